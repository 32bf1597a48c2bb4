package share.actor;

public interface IActorProxyAction
{
    /**
     * Runs on the caller thread, not through the actor, and blocks until the proxy's call counter
     * reaches zero.
     */
    @NonActorCall
    /**
     * get/call 端 主體 thread 會跑下去，需要確保都被執行完了才釋出
     */
    public abstract void waitComplete ();

    /**
     * Queued like any other call, so it runs only after every call made before it.
     */
    @ActorCall
    /**
     * get/call 端 主體 thread 會跑下去，會確保都被執行完了才釋出，如下列：<br>
     * <br>
     * Product p0 = createProduct(); <br>
     * p0.whatever(); <br>
     * p0.whatever1(); <br>
     * ActorProxy.freeProxy(p0); <br>
     *                 <p>不會形成：<br>
     *                  1. p0.whatever(); <br>
     *                  2. ActorProxy.freeProxy(p0); <br>
     *                  3. p0.whatever1(); <br>
     * 
     */
    public abstract void freeProxy ();
}
