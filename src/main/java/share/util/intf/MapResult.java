/*
 * The shared FAIL instance marks failure; isFail checks identity, so a null result still counts as
 * success.
 */
package share.util.intf;

public class MapResult <A>
{
	/** 当没有找到 A 应该返回的对儿就返回 FAIL */
	@SuppressWarnings("rawtypes")
	public static MapResult FAIL = new MapResult();

	A m_obj;

	public MapResult(A obj)
	{
		this.m_obj = obj;
	}

	private MapResult()
	{

	}

	public boolean isFail()
	{
		return this == FAIL;
	}

	public A getResult()
	{
		return m_obj;
	}
}
