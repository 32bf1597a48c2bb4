/*
 * Exercises ActorProxy, ActReturn and ActorCreator against one ActorSystem that is started before
 * all tests and shut down after them. Work holds its add calls behind a latch, so the tests can
 * see that void calls return at once and run later on an actor thread, while a call through
 * IDirect runs on the caller thread. The Node pairs check calls made from inside an actor: to its
 * own proxy, to another proxy and back, and two actors calling each other at the same time.
 */
package share.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.UntypedActor;
import akka.pattern.Patterns;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scala.concurrent.Await;
import scala.concurrent.duration.Duration;

import share.LogCapture;

public class ActorProxyTest
{
    static ActorSystem  sm_sys;
    static Logger       sm_logger=Logger.getLogger (ActorProxyTest.class);

    @BeforeClass
    public static void startSystem ()
    {
        sm_sys=ActorSystem.create ("test");
    }

    @AfterClass
    public static void stopSystem ()
    {
        sm_sys.shutdown ();
    }

    public interface IDirect
    {
        String threadName ();
    }

    public interface IWork extends IDirect
    {
        void add ( int n );
        String list ();
    }

    static class Work implements IWork
    {
        /**
         * A latch of zero lets add run straight through; the first test swaps in a count of one to
         * hold the worker.
         */
        CountDownLatch  m_gate=new CountDownLatch (0);
        List<Integer>   m_lst=new ArrayList<Integer> ();
        String          m_sThread;

        public void add ( int n )
        {
            // The wait is capped at five seconds and an interruption is ignored, so a missed
            // countDown only delays add.
            try { m_gate.await (5, TimeUnit.SECONDS); } catch ( InterruptedException e ) { }
            m_lst.add (n);
            m_sThread=Thread.currentThread ().getName ();
        }
        public String list () { return m_lst.toString (); }
        public String threadName () { return Thread.currentThread ().getName (); }
    }

    @Test ( timeout=10000 )
    public void proxyQueuesVoidCallsAndAnswersOthers ()
    {
        LogCapture log=new LogCapture (sm_logger);
        Work w=new Work ();
        w.m_gate=new CountDownLatch (1);
        // Passing IDirect as an extra interface makes threadName run on the calling thread, which
        // the last assertion of this block checks.
        IWork p=ActorProxy.createProxy (sm_logger, sm_sys, w, "a1", IWork.class, IDirect.class);

        for ( int i=0; i<4; i++ ) p.add (i);
        assertTrue (w.m_lst.isEmpty ());             // the calls returned while the worker is held
        w.m_gate.countDown ();
        // waitComplete blocks until the four queued adds have run, so the size and order checks
        // after it are stable.
        ActorProxy.waitComplete (p);
        assertEquals (4, w.m_lst.size ());
        assertEquals ("[0, 1, 2, 3]", p.list ());
        assertNotEquals (Thread.currentThread ().getName (), w.m_sThread);
        assertEquals (Thread.currentThread ().getName (), p.threadName ());

        // A second proxy under the live name a1 is refused with null.
        assertNull (ActorProxy.createProxy (sm_logger, sm_sys, new Work (), "a1", IWork.class));

        p.add (9);
        // The add queued just before freeProxy still runs, but the list call after the actor is
        // killed returns null, and the kill is logged under the logger given to createProxy.
        ActorProxy.freeProxy (p);
        ActorProxy.waitComplete (p);
        assertNull (p.list ());
        assertEquals ("[0, 1, 2, 3, 9]", w.m_lst.toString ());
        assertTrue (log.text ().contains ("Actor:a1 is killed"));
        log.close ();
    }

    /**
     * Carries the proxy made inside the actor back to the test thread.
     */
    static ActReturn<IWork> sm_child=new ActReturn<IWork> ();

    public static class Parent extends UntypedActor
    {
        public void onReceive ( Object obj )
        {
            // Passing getContext makes the proxy's actor a child of Parent, found at
            // user/parent/child.
            sm_child.setReturn (ActorProxy.createProxy (sm_logger, getContext (), new Work (), "child", IWork.class));
        }
    }

    @Test ( timeout=10000 )
    public void proxyAsChildActor ()
    {
        ActorRef parent=sm_sys.actorOf (Props.create (Parent.class), "parent");
        parent.tell ("go", ActorRef.noSender ());
        // Blocks until Parent has handled the message and set the proxy.
        IWork p=sm_child.waitReturn ();

        p.add (5);
        // list sees the add queued just before it, since both calls go through the same actor in
        // order.
        assertEquals ("[5]", p.list ());
        assertFalse (sm_sys.actorFor ("user/parent/child").isTerminated ());
    }

    public interface INode
    {
        Integer back ( int n );
        Integer self ( int n );
        Integer relay ( int n );
        Integer viaOther ( int n );
        String meet ( long lDelay );
    }

    static class Node extends WorkerObject<INode> implements INode
    {
        INode           m_other;
        CountDownLatch  m_latch=new CountDownLatch (2);

        public Integer back ( int n ) { return n*10; }
        /**
         * A call back into its own proxy from inside a call runs directly, so self(2) gives 2*10+1
         * = 21.
         */
        public Integer self ( int n ) { return getProxy ().back (n)+1; }
        public Integer relay ( int n ) { return m_other.back (n)+2; }
        /**
         * viaOther(1) on A calls B.relay, which calls A.back while A is still busy: 1*10 = 10, +2
         * = 12, +3 = 15.
         */
        public Integer viaOther ( int n ) { return m_other.relay (n)+3; }

        /**
         * Both nodes share one latch of two, so each meet waits until the other has started before
         * calling its peer, and each peer is then busy inside its own meet.
         */
        public String meet ( long lDelay )
        {
            m_latch.countDown ();
            try
            {
                m_latch.await (5, TimeUnit.SECONDS);
                Thread.sleep (lDelay);
            }
            catch ( InterruptedException e ) { }
            return ""+m_other.back (1);
        }
    }

    @Test ( timeout=20000 )
    public void nestedCallsRunDirectlyAndDeadlockIsRefused () throws Exception
    {
        Node a=new Node (), b=new Node ();
        // Before any proxy exists, getProxy returns the object itself.
        assertSame (a, a.getProxy ());

        INode pa=ActorProxy.createProxy (sm_logger, sm_sys, a, "nodeA", INode.class);
        INode pb=ActorProxy.createProxy (sm_logger, sm_sys, b, "nodeB", INode.class);
        assertSame (pa, a.getProxy ());
        a.m_other=pb;
        b.m_other=pa;
        // Sharing A's latch makes the two meet calls meet at the same point.
        b.m_latch=a.m_latch;

        assertEquals (Integer.valueOf (21), pa.self (2));
        assertEquals (Integer.valueOf (15), pa.viaOther (1));

        LogCapture log=new LogCapture (sm_logger);
        ExecutorService exec=Executors.newFixedThreadPool (2);
        Future<String> fa=exec.submit (() -> pa.meet (0));
        // A's call to B waits while B sleeps 300 ms inside its own meet; B then calls A, which is
        // blocked on B, and that call is refused with ActorDeadlockException and yields null,
        // after which A's call gets 10.
        Future<String> fb=exec.submit (() -> pb.meet (300));
        assertEquals ("10", fa.get (10, TimeUnit.SECONDS));
        assertEquals ("null", fb.get (10, TimeUnit.SECONDS));
        assertTrue (log.text ().contains ("ActorDeadlockException"));
        ActorProxy.waitComplete (pa);           // the refused call is no longer counted
        log.close ();
        exec.shutdown ();
    }

    @Test ( timeout=10000 )
    public void actReturnHandsValueAcrossThreads () throws Exception
    {
        ActReturn<String> ret=new ActReturn<String> ();
        // isReady is false until setReturn runs, and true afterwards.
        assertFalse (ret.isReady ());
        new Thread (() -> ret.setReturn ("done")).start ();
        assertEquals ("done", ret.waitReturn ());
        assertTrue (ret.isReady ());
    }

    public static class Echo extends UntypedActor
    {
        public void onReceive ( Object obj )
        {
            // Replies with the same message, so the ask below gets back what it sent.
            getSender ().tell (obj, getSelf ());
        }
    }

    @Test ( timeout=10000 )
    public void creatorKeepsOneLiveActorPerName () throws Exception
    {
        // An unterminated akka block in conf/akka.conf makes the first getCreator, run on its own
        // thread, throw; the file and its folder are removed afterwards.
        File fConf=new File ("conf/akka.conf");
        fConf.getParentFile ().mkdirs ();
        Files.write (fConf.toPath (), "akka {".getBytes ());
        Thread t=new Thread (() -> { try { ActorCreator.getCreator (); } catch ( RuntimeException e ) { } });
        t.start ();
        t.join ();
        fConf.delete ();
        fConf.getParentFile ().delete ();

        ActorCreator creator=ActorCreator.getCreator ();  // the failed first build left the lock free
        assertSame (creator, ActorCreator.getCreator ());

        // The names "7" and 7 give the same actor, named after the class, a dash and the name, so
        // getActor reuses a live actor instead of making another.
        ActorRef act=creator.getActor (Echo.class, "7");
        assertEquals (act, creator.getActor (Echo.class, 7));
        assertEquals (Echo.class.getName ()+"-7", act.path ().name ());
        assertEquals ("hi", Await.result (Patterns.ask (act, "hi", 5000), Duration.create (5, TimeUnit.SECONDS)));
    }
}
