/*
 * Maps one value to a MapResult, which can report MapResult.FAIL.
 */
package share.util.intf;

public interface IFilterMapper <A,B>
{
	MapResult<B> map(A e);
}
