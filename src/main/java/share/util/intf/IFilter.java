package share.util.intf;

/**
 * A predicate with a single method over one element, so it can be given as a lambda.
 */
public interface IFilter<E>
{
	/** @param e
	 * @return true) OK or false) Ignore this value then
	 */
	boolean isOK(E e);

}
