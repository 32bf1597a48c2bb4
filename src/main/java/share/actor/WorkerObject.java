/*
 * Base for workers that need their own proxy. ActorProxy links itself in, and getProxy returns
 * that proxy, or the worker itself when no proxy is linked.
 */
package share.actor;

public class WorkerObject<Intf>
{
    ActorProxy<Intf> m_proxy;

    void maskProxy(ActorProxy<Intf> actorProxy)   //for ActorProxy
    {
        m_proxy=actorProxy;
    }

    public Intf getProxy ()   //for WorkerObject
    {
        @SuppressWarnings("unchecked")
        Intf ret=m_proxy==null?null:(Intf)m_proxy.m_proxy;
        
        if(ret==null) return (Intf)this;
        else          return ret;
    }
    
    public boolean hasMaskProxy ()
    {
        return m_proxy!=null;
    }
}
