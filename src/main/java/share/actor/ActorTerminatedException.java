/*
 * Unchecked error raised when a call reaches a proxy whose actor was freed.
 */
package share.actor;

public class ActorTerminatedException extends RuntimeException
{
    public ActorTerminatedException ( String sMsg )
    {
        super ( sMsg );
    }
}
