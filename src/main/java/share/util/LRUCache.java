package share.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** 实现一个LRU算法的简单数据缓存容器, 支持的类型为 <?,?> 这样的 KEY, VALUE 结构的键值对儿
 *	用最大的缓存容器来限制容器里的数据大小 <br><br>
 */
public class LRUCache<K, V>
{
	/**
	 * All access goes through this wrapper's synchronized methods. The handler itself is a plain
	 * LinkedHashMap.
	 */
	protected SwapHandler<K, V> m_handler;

	public LRUCache(int nMaxCount)
	{
		m_handler = new SwapHandler<K, V>(nMaxCount);
	}

	public LRUCache()
	{
		m_handler = new SwapHandler<K, V>();
	}

	/***
	 * 获得当前cache的最大容量
	 * @return int cache的最大容量
	 */
	public synchronized int getMaxCapacity()
	{
		return m_handler.getMaxCapacity();
	}

	/***
	 * 修改当前cache的最大容量
	 * @param nMaxCapacity cache的最大容量
	 */
	public synchronized void setMaxCapacity(int nMaxCapacity)
	{
		// Lowering the capacity evicts nothing immediately. The excess is only trimmed, one entry
		// per put, by removeEldestEntry.
		m_handler.setMaxCapacity(nMaxCapacity);
	}

	/**
	 * 刷新cache中的键值对信息，被刷新的键值对条目会放在容器的尾部<br>
	 * @param key 当然要刷新的键值对应的Key
	 */
	public synchronized void flash(K key)
	{
		// The map keeps insertion order, so reads do not refresh an entry. Removing and re-putting
		// moves the key to the tail, the newest end.
		if (m_handler.containsKey(key))
		{
			V value = m_handler.remove(key);
			m_handler.put(key, value);
		}
	}

	/**
	 * 刷新cache中的键值对信息，被刷新的键值对条目会放在容器的尾部<br>
	 * @param key 当然要刷新的键值对应的Key
	 * @param value 新建立的键值对条目的Value 值
	 */
	public synchronized void flash(K key, V value)
	{
		// 如果有相同的Key 先移除原始条目, 使新条目位于尾部
		if (m_handler.containsKey(key))
		{
			// A put on an existing key would keep its old position, so the entry is removed first.
			m_handler.remove(key);
		}

		m_handler.put(key, value);
	}

	/***
	 * 获得当前Cache存储的键值对数量
	 * @return
	 */
	public synchronized int size()
	{
		return m_handler.size();
	}

	/***
	 * 判断 指定的 key 在此cache 容器中是否存在
	 * @param key 要被判断的键值对Key值
	 * @return boolean 目标键值对是否存在<br><br>
	 * true   存在 <br>
	 * false  不存在<br>
	 */
	public synchronized boolean containsKey(K key)
	{
		return m_handler.containsKey(key);
	}

	/**
	 * Returns a snapshot in eldest-first order.
	 */
	public synchronized <T> T[] values(T[] a)
	{
		return m_handler.values().toArray(a);
	}

	public synchronized <T> T[] keys(T[] a)
	{
		return m_handler.keySet().toArray(a);
	}

	public synchronized Object[] keys()
	{
		return m_handler.keySet().toArray();
	}

	public synchronized V get(K key)
	{
		// get does not mark the entry as used; call flash for that.
		return m_handler.get(key);
	}

	public synchronized V remove(K key)
	{
		return m_handler.remove(key);
	}

	/**
	 * 支持 LRU算法的扩展HashMap<br>
	 *<br><br>
	 */
	public static class SwapHandler<K,V> extends LinkedHashMap<K,V>
	{
		/** 保证其它框架编出来的类也支持顺序化既可 */
		private static final long serialVersionUID = -8100034860302167905L;

		/** 这个变量定义此MAP最大的容器时所使用的默认数值 */
		public static int DEFAULTCAPACITY = 75;

		/** 实际存储数据的大小 */
		protected int m_nMaxCapacity = DEFAULTCAPACITY;

		/**
		 * 构造函数
		 * @param nMaxCapacity   实际存储数据的大小
		 */
		public SwapHandler(int nMaxCapacity)
		{
			// The default super constructor gives insertion order, not access order.
			super();
			this.m_nMaxCapacity = nMaxCapacity;
		}

		/**
		 * 构造函数 默认大小 DEFAULTCAPACITY <br>
		 */
		public SwapHandler()
		{
			super();
		}

		/***
		 * 得到存储数据容器的大小
		 * @return
		 *  存储数据容器的大小
		 */
		public int getMaxCapacity()
		{
			return m_nMaxCapacity;
		}

		/***
		 * 设定存储数据容器的大小，现有数据不会受影响
		 * @param nMaxCapacity
		 *  准备好的存储数据大小
		 */
		public void setMaxCapacity(int nMaxCapacity)
		{
			this.m_nMaxCapacity = nMaxCapacity;
		}

		/***
		 * 删除老旧的 entries
		 */
		protected boolean removeEldestEntry(Map.Entry<K,V> eldest)
		{
			// This runs after every put. With a capacity of 75, the 76th put drops the oldest
			// entry.
			if (super.size() > m_nMaxCapacity) return true;
			return false;
		}

	}

}
