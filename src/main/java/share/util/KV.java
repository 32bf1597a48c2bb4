/*
 * Holds one key and one value, read through k() and v(); toString gives "K=key V=value".
 */
package share.util;

/** 一个Key Value 对儿(编码Java 泛型)
 *
 */
public class KV <K,V>
{
	K m_k;
	V m_v;

	public KV(K k, V v)
	{
		m_k = k;
		m_v = v;
	}

	public K k()
	{
		return m_k;
	}

	public V v()
	{
		return m_v;
	}

	public String toString()
	{
		return "K="+m_k+" V="+m_v;
	}
}
