/*
 * Turns calls on a worker interface into messages to one Akka actor, so the worker handles them
 * one at a time in mailbox order. Each call goes through invoke and callProxy and is counted in
 * m_nMsgNumber. It then either runs at once on the caller's thread or becomes a WorkerMessage that
 * EmbedAkkaActor passes to workerRun. A blocking call carries a CallData that a ThreadLocal passes
 * along a chain of nested proxy calls. It records which proxies the chain is inside and which one
 * it waits on, and this drives self-call, loop and deadlock detection.
 */
package share.actor;

import akka.actor.ActorContext;
import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.PoisonPill;
import akka.actor.Props;
import akka.actor.UntypedActor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

import share.threading.ExecutorUtil;
import share.threading.IJobRunner;
import share.threading.JobList;
import share.util.FInt;
import share.util.GenStringUtil;
import share.util.Waiter;

//以 akka actor 將對 worker 物件的呼叫排入同一個 actor 依序執行
public class ActorProxy<E> implements InvocationHandler
{
    /**
     * The call chain of the blocking proxy call this thread is serving. It is null until workerRun
     * installs one for a result-returning message, and workerRun puts the previous value back
     * afterwards.
     */
    private static final ThreadLocal<CallData> sm_callData=new ThreadLocal<CallData> () {
        protected CallData initialValue () {
            return null;
        }
    };
    
    /**
     * When set, messages go to a JobList run on sm_executor instead of to the Akka actor. When
     * clear, both sm_executor and m_lstMsg are null.
     */
    static boolean sm_bUseSelfExecutor        =false;
    
    static ExecutorService sm_executor = sm_bUseSelfExecutor? ExecutorUtil.newCachedThreadPoolExecutor ("ActorProxy Exec %d"):null;

    Proxy                   m_proxy;
    Class<?>                m_clsEmbed;

    E                       m_objWorker;

    ActorRef                m_actRef;
    ActorSystem             m_sys;
    String                  m_sActorName;
    /**
     * Interfaces whose methods skip the actor and run on the caller's thread. isNSeqCall compares
     * them by identity with a method's declaring class.
     */
    Class<?>[]              m_aNSeqCallIntf;

    /**
     * Set when a queued freeProxy runs. After that, any call that would be queued is refused with
     * ActorTerminatedException.
     */
    boolean                 m_bActorDead=false;
    
    JobList<WorkerMessage> m_lstMsg = !sm_bUseSelfExecutor?null:new JobList<WorkerMessage> (sm_executor, new MsgExecutor (), WorkerMessage.class);
    
    Logger          m_logger;
    
    /**
     * Advanced once for each call that enters callProxy.
     */
    FInt        m_nCallTimes=new FInt ("");
    
    /**
     * Calls counted by pushMsg and not yet run or refused. _callMethod and the refusal paths lower
     * it, and checkComplete wakes waitComplete when it reaches zero.
     */
    FInt        m_nMsgNumber=new FInt ("");
    
    /**
     * The chain this proxy's worker is serving during a result-returning message, set and restored
     * by workerRun. checkDeadlock tests incoming chains against it.
     */
    CallData    m_proxyCallData;
    
    /**
     * Monitor for waitComplete. Waiters sleep on it, and it is notified when the count reaches
     * zero or the proxy is freed.
     */
    Object      m_objCompleteLock=new Object ();

    /**
     * The proxy object implements IActorProxyAction as well as clsReturnIntf, so freeProxy and
     * waitComplete can be reached through it. A WorkerObject worker gets a back link to this
     * handler.
     */
    private ActorProxy ( Class<E> clsReturnIntf, Class<?>[] aNSeqCallIntf, E objWorker, ActorSystem sys, ActorRef actRef, String sActorName, Logger logger )
    {
        m_proxy      =(Proxy) Proxy.newProxyInstance (clsReturnIntf.getClassLoader (), new Class[] { IActorProxyAction.class, clsReturnIntf }, this);

        m_objWorker  =objWorker;
        
        m_clsEmbed   =m_objWorker.getClass ();
        
        if(m_objWorker instanceof WorkerObject)
            ((WorkerObject)m_objWorker).maskProxy (this);
        
        m_sys        =sys;
        m_actRef     =actRef;
        
        m_sActorName =sActorName;
        
        m_aNSeqCallIntf=aNSeqCallIntf;
        
        m_logger=logger;
    }

    /**
     * Prints each public method, and throws ActorException for any non-void method whose name
     * starts with neither act_ nor nact_.
     */
    static void checkMethods ( Class<?> cls )
    {
        System.out.println ( "cls=" + cls );
        
        Method[] aMethods=cls.getMethods ();
        
        for ( Method m : aMethods )
        {
            Class<?> retType=m.getReturnType ();
            
            System.out.println ( "m=" + m );
            System.out.println ( "ret_type=" + retType );
            
            if ( retType == void.class ) continue;
            
            String sName=m.getName ();
            
            if(!sName.startsWith ( "nact_" ) && !sName.startsWith ( "act_" ))
            {
                throw new ActorException( sName + " return type is " + retType + ", not satrts with act_ or nact_" );
            }
            
            System.out.println ( sName + " --> " + retType );
        }
    }

    /**
     * Starts an EmbedAkkaActor named sActorName in sys and returns a proxy implementing
     * clsReturnIntf. If actor creation fails, for example because the name is already taken, the
     * error is logged and null is returned.
     */
    public static <T> T createProxy (Logger logger, ActorSystem sys, T objWorker, String sActorName, Class<T> clsReturnIntf, Class<?>... aNSeqCallIntf)
    {
        boolean bCheckInterface=false;   // 顯示 Return 型態有以 act_ nact_ 定義
        boolean bCheckVoid=false;
        
        if (bCheckInterface)
        {
            checkMethods (clsReturnIntf);
            for ( Class<?> cls:aNSeqCallIntf ) checkMethods (cls);
        }
        
        //檢查 clsReturnIntf 內是不是都是 void 函式
        if(bCheckVoid)
        {
            Method[] aMethod=clsReturnIntf.getDeclaredMethods ();
            
            for ( Method m:aMethod )
            {
                Class<?> retType=m.getReturnType ();
                
                if ( retType != void.class )
                {
                    logger.error ( "createProxy 錯誤！ " + clsReturnIntf + "  包含不是 void 的 method:" + m );
                }
            }
        }
        
        try
        {
            ActorRef actRef=sys.actorOf (Props.create (EmbedAkkaActor.class), sActorName);

            ActorProxy<T> ph=new ActorProxy<T> (clsReturnIntf, aNSeqCallIntf, objWorker, sys, actRef, sActorName, logger);

            return (T) ph.m_proxy;
        }
        catch ( Exception e )
        {
            logger.error ( "ActorProxy", e );
        }

        return null;
    }

    /**
     * Same as the ActorSystem form, except the actor is created as a child of ctx and the handler
     * keeps ctx's system.
     */
    public static<T> T createProxy ( Logger logger, ActorContext ctx, T objWorker, String sActorName, Class<T> clsReturnIntf, Class<?>... aNSeqCallIntf)
    {
        boolean bCheckInterface=false;   // 顯示 Return 型態有以 act_ nact_ 定義
        boolean bCheckVoid=false;
        
        if (bCheckInterface)
        {
            checkMethods (clsReturnIntf);
            for ( Class<?> cls:aNSeqCallIntf ) checkMethods (cls);
        }
        
        if(bCheckVoid)    //檢查 clsReturnIntf 內是不是都是 void 函式
        {
            Method[] aMethod=clsReturnIntf.getDeclaredMethods ();
            
            for ( Method m:aMethod )
            {
                Class<?> retType=m.getReturnType ();
                
                if ( retType != void.class )
                {
                    logger.error ( "createProxy 錯誤！ " + clsReturnIntf + "  包含不是 void 的 method:" + m );
                }
            }
        }
        
        try
        {
            ActorRef actRef=ctx.actorOf (Props.create (EmbedAkkaActor.class), sActorName);

            ActorProxy<T> ph=new ActorProxy<T> (clsReturnIntf, aNSeqCallIntf, objWorker, ctx.system (), actRef, sActorName, logger);

            return (T) ph.m_proxy;
        }
        catch ( Exception e )
        {
            logger.error ( "ActorProxy", e );
        }

        return null;
    }

    /**
     * Objects that do not implement IActorProxyAction are ignored. On a proxy, the call goes
     * through callProxy like any other interface call.
     */
    public static void freeProxy (Object obj)
    {
        if ( obj instanceof IActorProxyAction )
        {
            IActorProxyAction p=(IActorProxyAction) obj;
            
            p.freeProxy ();
        }
    }

    /**
     * Blocks the caller until the proxy has no unfinished calls. Objects that are not proxies are
     * ignored.
     */
    public static void waitComplete (Object obj)
    {
        if ( obj instanceof IActorProxyAction )
        {
            IActorProxyAction p=(IActorProxyAction) obj;
            
            p.waitComplete ();
        }
    }
    
    /**
     * The PoisonPill is queued after messages already in the mailbox, so those still run before
     * the actor stops.
     */
    private void _releaseActor ()
    {
        m_bActorDead=true;
        m_actRef.tell(PoisonPill.getInstance(),ActorRef.noSender ());
    }

    private void _wakeupWaitComplete ()
    {
        synchronized ( m_objCompleteLock )
        {
            m_objCompleteLock.notifyAll ();
        }
    }

    /**
     * Waits in 500 ms slices rather than on a single notify, so a wakeup sent before this thread
     * starts waiting costs at most one slice. Interrupts are swallowed and the loop goes on until
     * the count is zero.
     */
    private void _waitComplete ()
    {
        synchronized ( m_objCompleteLock )
        {
            while(m_nMsgNumber.get ()!=0)
            {
                try
                {
                    m_objCompleteLock.wait (500);
                }
                catch ( InterruptedException e )
                {
                    continue;
                }
            }
        }
    }

    static void setThreadCallData ( CallData callData )
    {
        sm_callData.set (callData);
    }

    static CallData getThreadCallData ()
    {
        return sm_callData.get ();
    }

    boolean isNSeqCall ( Class<?> clsMethod )   //是否為 createProxy 指定不需排序的接口
    {
        for ( Class<?> c:m_aNSeqCallIntf )
        {
            if ( c == clsMethod ) return true;
        }
        
        return false;
    }

    /**
     * True when the thread's chain holds exactly this proxy, meaning the worker is calling its own
     * proxy from inside a blocking call. Queuing that call would make the actor wait on itself.
     */
    boolean isSelfCall ()      //自 proxy 端呼叫
    {
        CallData callData=getThreadCallData ();
        
        if ( callData == null ) return false;
        
        return callData.ownOnlyContains (this);
    }

    /**
     * True when this proxy is anywhere in the current chain, for example A calls B and B calls
     * back into A. A's actor is blocked inside that chain, so a queued call to A would never run.
     */
    boolean isLoopCall ()      //呼叫鏈中已包含此 proxy
    {
        CallData callData=getThreadCallData ();
        
        if ( callData == null ) return false;
        
        
        // Chains that touch three or more distinct proxies only log a warning. The result does not
        // change.
        if(callData.diffOwnProxies ().length >= 3)
        {
            GenStringUtil ms=new GenStringUtil ();
        
            for(ActorProxy<?> p:callData.diffOwnProxies ())
            {
                ms.print ("  "+p.m_clsEmbed );
            }

            m_logger.warn ( "Actor 間呼叫過於複雜，包含在內的 actor 有："+ms.toString ()+"，若有兩個以上相同的 class 名稱，可能的原因是不同的 instance" );   
        }
        

        return callData.isProxyOwned (this);
    }

    public static boolean isActorCall ( Method m )
    {
        return m.isAnnotationPresent ( ActorCall.class );
    }

    public static boolean isNonActorCall ( Method m )
    {
        return m.isAnnotationPresent ( NonActorCall.class );
    }

    /**
     * Example: chain 1 runs in A and waits on B, while chain 2 runs in B and now calls A. Chain 1
     * owns A, chain 2's wait target, and chain 2 owns B, chain 1's wait target, so both would
     * block forever.
     */
    boolean isDeadlock (CallData callData1, CallData callData2)   //在 callData 內判斷两個 proxy 是否有 互 wait 的狀況
    {
        if ( callData1 == null || callData2 == null ) return false;
        
        return callData1.isProxyOwned (callData2.m_waitProxy) && callData2.isProxyOwned (callData1.m_waitProxy);
    }

    /**
     * Called on the target proxy before a blocking call is posted. It throws instead of letting
     * the caller block.
     */
    void checkDeadlock ( CallData callData ) throws ActorDeadlockException
    {
        boolean bDeadlock=isDeadlock (m_proxyCallData, callData);
        
        if ( bDeadlock )
        {
            // The refused call leaves the count, as on the terminated path, so waitComplete returns.
            decMsg ();

            checkComplete ();

            throw new ActorDeadlockException ( callData.m_waitMethod + ", and, " + m_proxyCallData.m_waitMethod + "  cause deadlock!!!" );
        }
    }

    /**
     * The target object for IActorProxyAction methods, so reflection runs them against this
     * handler instead of the worker.
     */
    class ActorActionRunner implements IActorProxyAction
    {
        @Override
        public void waitComplete ()    //等待所有訊息處理完
        {
            _waitComplete ();
        }
        
        @Override
        public void freeProxy ()   //釋放 actor 並喚醒正在等待的人
        {
            _releaseActor ();
           
            _wakeupWaitComplete ();
        }
    }

    private Object callActionMethod ( Method method, Object[] args ) throws Throwable
    {
        return _callMethod (true, method, args);
    }

    private Object callMethod ( Method method, Object[] args ) throws Throwable
    {
        return _callMethod (false, method, args);
    }
    
    /**
     * Lowers the count before invoking, so a waitComplete running here does not count itself and
     * wait forever. checkComplete after the call wakes waiters if this call was the last one.
     */
    private Object _callMethod ( boolean bActorAction, Method method, Object[] args ) throws Throwable
    {
        decMsg ();

        Object   objTarget=m_objWorker;

        if ( bActorAction ) objTarget=new ActorActionRunner ();
        
        Object ret=method.invoke (objTarget, args);
        
        checkComplete ();
        
        return ret;
    }
    
    public int getMsgNumber ()
    {
        return m_nMsgNumber.get ();
    }



    void decMsg ()
    {
        m_nMsgNumber.dec ();
    }
    
    /**
     * Increments under the same monitor that checkComplete uses, so a zero check cannot slip
     * between another thread's read and increment.
     */
    void pushMsg ()
    {
        synchronized ( m_nMsgNumber )
        {
            m_nMsgNumber.inc ();
        }
    }
    
    void checkComplete ()
    {
        synchronized ( m_nMsgNumber )
        {
            if ( getMsgNumber () == 0 ) _wakeupWaitComplete ();
        }
    }

    /**
     * The order of the tests matters. Direct routes are chosen before the dead-actor check, so
     * Object methods, aNSeqCallIntf methods, self calls, loop calls and NonActorCall actions still
     * run after freeProxy. Only calls that would be queued are refused.
     */
    private Object callProxy (Object proxy, Method method, Object[] args) throws Throwable
    {       
        m_nCallTimes.next ();

        pushMsg ();

        boolean bActorAction=false;
        Class<?> cls=method.getDeclaringClass ();
            
        if ( cls == Object.class )
        {
            return callMethod (method, args);
        }
        
        if ( isNSeqCall (cls) )        //寫在 createProxy 最後一個參數的 interface 直接呼叫
        {
            return callMethod (method, args);
        }
        if ( isSelfCall () )
        {
            return callMethod (method, args);
        }

        if ( isLoopCall () )
        {
            return callMethod (method, args);
        }

        // ActorCall actions such as freeProxy are queued like worker calls but run against
        // ActorActionRunner. This makes them wait behind calls sent earlier.
        if ( cls == IActorProxyAction.class )
        {
            if ( isNonActorCall (method) ) return callActionMethod (method, args);

            bActorAction=true;
        }

        if ( m_bActorDead )
        {
            m_logger.error ( "Actor:" + m_sActorName + " is killed, cannot call again!" );
            
            decMsg ();

            checkComplete ();

            throw new ActorTerminatedException ( "Actor:" + m_sActorName + " is killed, cannot call again!" );
        }

        Class<?> retType=method.getReturnType ();
            
        CallData callData=null;
            
        // Reuses the thread's chain when this call comes from inside another proxy's blocking
        // call, so the new wait is recorded on the same CallData the deadlock check reads.
        if ( retType != void.class )
        {
            callData=getThreadCallData ();

            if ( callData == null ) callData=new CallData ();

            callData.setWait (this, method);
            
            checkDeadlock (callData);
            
            WorkerMessage msg=new WorkerMessage (this, method, callData, bActorAction, args);
            
            if(sm_bUseSelfExecutor)
                m_lstMsg.add (msg);
            else
                m_actRef.tell (msg, ActorRef.noSender ());
            
            
            // Blocks until workerRun sets the result. The result is null if the worker method
            // threw.
            return msg.waitObject ();
        }

        // Void calls carry no CallData, so the caller never waits and the call never joins a
        // chain.
        WorkerMessage msg=new WorkerMessage (this, method, bActorAction, args);
            
        if(sm_bUseSelfExecutor)
            m_lstMsg.add (msg);
        else
            m_actRef.tell (msg, ActorRef.noSender ());
            
        return null;
    }

    /**
     * Any Throwable from routing or the direct call is logged and not rethrown, including
     * ActorTerminatedException and ActorDeadlockException. The caller gets null instead.
     */
    @Override
    public Object invoke (Object proxy, Method method, Object[] args) throws Throwable
    {
        try
        {
            return callProxy (proxy, method, args);
        }
        catch(Throwable t)
        {
            m_logger.error ( "Exception: e=" + t );
        }
        
        return null;
    }

    /**
     * Runs each WorkerMessage in the order the actor's mailbox delivers it and passes other
     * objects to unhandled.
     */
    static class EmbedAkkaActor extends UntypedActor
    {
        public void onReceive ( Object obj ) throws Exception
        {
            if ( obj instanceof WorkerMessage )
            {
                ((WorkerMessage) obj).workerRun ();
            }
            else
            {
                unhandled (obj);
            }
        }
    }

    /**
     * Runs a batch that JobList supplies, in array order.
     */
    static class MsgExecutor implements IJobRunner<WorkerMessage>
    {
        @Override
        public void run ( WorkerMessage[] aMsg )
        {
            for ( WorkerMessage msg:aMsg )
            {
                msg.workerRun ();
            }
        }
    }

    /**
     * One queued call. A non-null CallData makes it a blocking call with its own Waiter.
     */
    static class WorkerMessage
    {
        ActorProxy<?>   m_proxy;
        Method          m_method;
        Object[]        m_args;
        Waiter<Object>  m_waiter;
        boolean         m_bWaitForResult;
        CallData        m_callData;
        boolean         m_bActorAction;

        WorkerMessage ( ActorProxy<?> proxy, Method method, CallData callData, Boolean bActorAction, Object[] args )
        {
            m_proxy    =proxy;
            m_method   =method;
            m_args     =args;
            m_callData =callData;
            m_bActorAction =bActorAction;
            
            if ( m_callData != null )
            {
                m_bWaitForResult=true;
                m_waiter=new Waiter<Object> ();
            }
        }

        WorkerMessage ( ActorProxy<?> proxy, Method method, boolean bActorAction, Object[] args )
        {
            this(proxy, method, null, bActorAction, args);
        }
        
        Object waitObject ()
        {
            return m_waiter.waitObject ();
        }

        /**
         * For blocking calls, pushes this proxy onto the chain and makes the chain both the
         * proxy's and the thread's current CallData while the worker runs, so nested proxy calls
         * from the worker can see it. The finally block pops the proxy and restores the old values
         * before it releases the caller, so the caller never resumes with a half-updated chain.
         */
        void workerRun ()
        {
            CallData oldProxyCallData=null;
            CallData oldThreadCallData=null;
            
            Object ret=null;

            if ( m_bWaitForResult )
            {
                oldProxyCallData=m_proxy.m_proxyCallData; //is for record old wait data
                oldThreadCallData=getThreadCallData ();
                
                m_callData.addProxy_intoOwn (m_proxy, m_method);
                
                m_proxy.m_proxyCallData=m_callData;
                
                setThreadCallData (m_callData);
            }
            try
            {
                if(m_bActorAction)
                    ret=m_proxy.callActionMethod (m_method, m_args);
                else
                    ret=m_proxy.callMethod (m_method, m_args);
            }
            catch ( InvocationTargetException e )
            {
                m_proxy.m_logger.error ( "actor call: " + m_method + " 產生 Exception: e=" + e.getTargetException () );
                e.printStackTrace ();
            }
            catch ( IllegalAccessException e )
            {
                m_proxy.m_logger.error ( "actor call: " + m_method + " 產生 Exception: e=" + e );
                e.printStackTrace ();
            }
            catch ( IllegalArgumentException e )
            {
                m_proxy.m_logger.error ( "actor call: " + m_method + " 產生 Exception: e=" + e );
                e.printStackTrace ();
            }
            catch ( Throwable e )
            {
                m_proxy.m_logger.error ( "actor call: " + m_method + " 產生 Exception: e=" + e );
                e.printStackTrace ();
            }
            finally
            {
                if ( m_bWaitForResult )
                {
                    m_callData.removeLastOwnProxy (Thread.currentThread (), m_method);
                    
                    m_proxy.m_proxyCallData=oldProxyCallData;
                    setThreadCallData (oldThreadCallData);
                    m_waiter.setObject (ret);
                }
            }
        }
    }
    
    /**
     * Shared by one chain of blocking calls. m_lstOwnProxy is a stack of proxies whose workers are
     * running for this chain, and m_waitProxy names the proxy the chain is currently blocked on.
     */
    private static class CallData
    {
        private ArrayList<ActorProxy<?>>    m_lstOwnProxy=new ArrayList<ActorProxy<?>> ();
        
        private ActorProxy<?>   m_waitProxy;                                 //避免 deadlock
        private Method          m_waitMethod;                               //方便 debug 找出 waiting 的方法
        
        /**
         * Normally p is the proxy the chain was waiting on, and entering it clears the wait. If p
         * is a different proxy, the mismatch is only logged and p is still pushed.
         */
        void addProxy_intoOwn ( ActorProxy<?> p, Method method )        //用來檢查 calledProxy 會 loop
        {
            if ( m_waitProxy != p ) p.m_logger.debug("addProxy_intoOwn error! 新加入的 proxy 必需是 wait 的 proxy");
            else m_waitProxy=null;
            
            m_lstOwnProxy.add (p);
        }

        ActorProxy<?>[] diffOwnProxies()  //不重複的 proxy
        {
            HashSet<ActorProxy<?>> set=new HashSet<ActorProxy<?>>();
            set.addAll (m_lstOwnProxy);
            return set.toArray (new ActorProxy[0]);
        }

        int ownSize()
        {
            return m_lstOwnProxy.size ();
        }

        boolean ownOnlyContains ( ActorProxy<?> p )
        {
            return m_lstOwnProxy.size () == 1 && m_lstOwnProxy.get (0) == p;
        }

        /**
         * Pops the top entry, which is the one the matching addProxy_intoOwn pushed in workerRun.
         */
        void removeLastOwnProxy ( Thread thread, Method method )
        {
            m_lstOwnProxy.remove (m_lstOwnProxy.size ()-1);
        }


        boolean isProxyOwned ( ActorProxy<?> p )
        {
            return m_lstOwnProxy.contains (p);
        }

        void setWait ( ActorProxy<?> proxy, Method method )
        {
            this.m_waitProxy=proxy;
            this.m_waitMethod=method;
        }
        
        @Override
        public String toString ()
        {
            GenStringUtil ret = new GenStringUtil();
            
            ret.println ( "own:" );
            
            for(ActorProxy<?> p:m_lstOwnProxy)
                ret.println ( p.toString () );
            
            ret.println ( "wait:" );
            
            ret.println ( m_waitProxy + "   " + m_waitMethod );
            
            return ret.toString ();
        }
    }

    /**
     * A per-thread map from enum keys to values. Each thread gets its own empty HashMap on first
     * use.
     */
    static class ThreadData
    {
        private static final ThreadLocal<HashMap<Enum<?>, Object>> sm_threadData=new ThreadLocal<HashMap<Enum<?>, Object>> ()
        { 
           protected HashMap<Enum<?>, Object> initialValue ()
           {
               return new HashMap<Enum<?>, Object> ();
           }
        };

        static void set ( Enum<?> enKey, Object obj )
        {
            sm_threadData.get ().put (enKey, obj);
        }

        static Object get ( Enum<?> enKey )
        {
            return sm_threadData.get ().get (enKey);
        }
    }
}
