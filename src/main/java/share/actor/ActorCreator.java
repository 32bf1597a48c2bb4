/*
 * Builds one shared Akka actor system named "actor" from conf/akka.conf on first use, and hands
 * out actors in it by a name made from the actor class and an ID. An actor is created when no live
 * one is found under that name.
 */
package share.actor;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.File;

import share.util.FLock;

public class ActorCreator
{
    private final ActorSystem    m_actorSystem;

    private final String        m_sSystem="actor";

    private static ActorCreator sm_creator = null;

    private static FLock m_lock = new FLock (true);

    private ActorCreator ()
    {
        Config cfg=ConfigFactory.parseFile (new File ("conf/akka.conf"));

        m_actorSystem=ActorSystem.create (m_sSystem, cfg);
    }

    /**
     * The null check and the creation both run under the write lock, so concurrent first callers
     * build only one system.
     */
    public static ActorCreator getCreator ()
    {
        m_lock.writeLock();
        
        try
        {
            if (sm_creator == null)
            {
                sm_creator = new ActorCreator ();
            }
        }
        finally
        {
            m_lock.writeUnlock();
        }

        return sm_creator;
    }

    public synchronized ActorRef getActor (Class<? extends UntypedActor> clsActor, String sID)
    {
        String sName=clsActor.getName () + "-" + sID;
        
        ActorRef actRef = m_actorSystem.actorFor ("user/"+sName);
                
        // A reference that reports terminated is replaced by a new actor of that name, with at
        // most three tries. The last reference is returned even if it still reports terminated.
        for (int i=0; i<3; i++)
        {
            if (actRef.isTerminated ()) actRef=m_actorSystem.actorOf (Props.create (clsActor), sName);

            if (!actRef.isTerminated ()) break;
        }
        
        return actRef;
    }

    public synchronized ActorRef getActor (Class<? extends UntypedActor> clsActor, int nID)
    {
        return getActor (clsActor, Integer.toString (nID));
    }
}
