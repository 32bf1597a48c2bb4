package share.util.intf;

/** 拥有 KV 的移除判断
 *
 *
 */
public interface IKVFilter<K, V>
{
	/**
	 * One predicate that judges a key and its value together.
	 */
	boolean isOK(K key, V value);
}
