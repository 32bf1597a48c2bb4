/*
 * Unchecked error thrown when two proxies' call chains would wait on each other.
 */
package share.actor;

public class ActorDeadlockException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ActorDeadlockException(String sMsg) { super(sMsg); }
}
