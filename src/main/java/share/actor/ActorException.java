/*
 * Unchecked error for a method that breaks the act_/nact_ naming rule.
 */
package share.actor;

public class ActorException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ActorException(String sMsg) { super(sMsg); }
}
