package share.util.intf;

/** 映射接口,通过整理或者转换后返回指定泛型 <br>
 *
 *		<br>
 *  @param <A>
 *  @param <B>
 */
public interface IMapper <A, B>
{
	/** 将A 类型映射为 B 类型
	 * @param obj
	 * @return */
	B map(A obj);
}
