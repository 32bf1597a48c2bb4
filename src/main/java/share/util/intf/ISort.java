package share.util.intf;

/**
 * Same shape as ICompare, but positive means e1 is greater than e2.
 */
public interface ISort<E>
{
	/** 判断 e1 - e2 的大小;
	 * 比如 e1 > e2 应该返回正数
	 * @param e1
	 * @param e2
	 * @return */
	int compare(E e1, E e2);
}
