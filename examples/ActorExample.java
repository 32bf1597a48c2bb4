/*
 * Builds a dated log file appender for the root logger, wraps a Counter in an actor proxy named
 * counter, queues four adds and reads the total. Teardown runs in a set order: wait for the queued
 * calls, free the proxy, stop the actor system, then shut log4j down so the appender is closed.
 */
import akka.actor.ActorSystem;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import share.actor.ActorProxy;
import share.log.DateFileAppender;
import share.log.FLog;

// Queues calls on a worker through an actor proxy and logs into target/example-log/example-<date>.log.
public class ActorExample
{
    public interface ICounter
    {
        void add ( int n );
        Integer getTotal ();
    }

    static class Counter implements ICounter
    {
        int m_nTotal=0;

        public void add ( int n ) { m_nTotal+=n; }
        public Integer getTotal () { return m_nTotal; }
    }

    public static void main ( String[] args )
    {
        DateFileAppender appender=new DateFileAppender ("target/example-log", "example-", "yyyyMMdd", ".log", 0);
        appender.setLayout (new PatternLayout ("%d %-5p %c - %m%n"));
        Logger.getRootLogger ().addAppender (appender);
        Logger.getRootLogger ().setLevel (Level.INFO);

        ActorSystem sys=ActorSystem.create ("example");
        ICounter counter=ActorProxy.createProxy (Logger.getLogger (ActorExample.class), sys, new Counter (), "counter", ICounter.class);

        for ( int i=1; i<=4; i++ ) counter.add (i);
        // getTotal returns a value, so it runs on the actor after the four queued adds and sees
        // 1+2+3+4 = 10.
        Integer nTotal=counter.getTotal ();

        FLog.info ("total=" + nTotal);
        System.out.println ("total=" + nTotal);

        ActorProxy.waitComplete (counter);
        ActorProxy.freeProxy (counter);
        sys.shutdown ();
        sys.awaitTermination ();
        LogManager.shutdown ();
    }
}
