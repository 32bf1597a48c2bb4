/*
 * Stores values by key in a ConcurrentHashMap: add, update and remove take the FLock write lock,
 * while get, size and keys take its read lock. With the key cache on, an ArrayList records each
 * key once, in first-add order, and keys(cls) returns that order instead of the map's hash order.
 * The filtering keys overload builds on the unfiltered one.
 */
package share.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import share.util.intf.IFilter;
import share.util.intf.IKVFilter;
import share.util.intf.IMapper;

public class DataMgr<K, V> {
	/**
	 * Created enabled, so each map write and its key-cache change happen together, since the
	 * ArrayList has no locking of its own.
	 */
	FLock m_lock = new FLock(true);
	ConcurrentHashMap<K, V> m_hm = new ConcurrentHashMap<K, V>();
	ArrayList<K> m_lstKeyCache = null;

	public DataMgr(boolean bUseKeyCache) {
		if (bUseKeyCache)
			m_lstKeyCache = new ArrayList<K>();
	}

	public void add(K k, V v) {
		m_lock.writeLock();
		try {
			V vOld = m_hm.get(k);
			if (vOld != null) {
				// A key that is already present is refused rather than overwritten; update is the
				// method that replaces values.
				throw new DataMgrException("Key [" + k + "] already exists before add!");
			}
			m_hm.put(k, v);
			if (m_lstKeyCache != null) {
				m_lstKeyCache.add(k);
			}

		} finally {
			m_lock.writeUnlock();
		}
	}

	public void update(K k, V v) {
		m_lock.writeLock();
		try {
			V vOld = m_hm.get(k);

			m_hm.put(k, v);

			// Only a key not seen before is appended, so the cache holds each key once.
			if (vOld == null) {
				if (m_lstKeyCache != null)
					m_lstKeyCache.add(k);
			}

		} finally {
			m_lock.writeUnlock();
		}
	}

	public V remove(K k) {
		V ret = null;
		m_lock.writeLock();
		try {
			ret = m_hm.remove(k);
			if (ret != null) {
				if (m_lstKeyCache != null) {
					// Removes the first element equal to k, scanning the whole list.
					m_lstKeyCache.remove(k);
				}
			}
		} finally {
			m_lock.writeUnlock();
		}
		return ret;
	}

	public V get(K k) {
		m_lock.readLock();
		try {
			return m_hm.get(k);
		} finally {
			m_lock.readUnlock();
		}
	}

	public int size() {
		m_lock.readLock();
		try {
			return m_hm.size();
		} finally {
			m_lock.readUnlock();
		}
	}

	@SuppressWarnings("unchecked")
	public K[] keys(Class<K> cls) {
		m_lock.readLock();
		try {
			if (m_lstKeyCache != null) {
				return ArrayUtil.toArray(cls, m_lstKeyCache);
			}

			Set<K> set = m_hm.keySet();
			K[] ary = (K[]) Array.newInstance(cls, set.size());
			return set.toArray(ary);
		} finally {
			m_lock.readUnlock();
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public KV<K, V>[] kvs() {
		Set<Map.Entry<K, V>> set = m_hm.entrySet();
		// Reads the entry set without taking the FLock, then maps each Map.Entry to a new KV.
		Map.Entry[] ary = (Map.Entry[]) Array.newInstance(Map.Entry.class, set.size());
		IMapper<Map.Entry, KV> mapper = new IMapper<Map.Entry, KV>() {
			@Override
			public KV<K, V> map(Map.Entry entry) {
				return new KV<K, V>((K) entry.getKey(), (V) entry.getValue());
			}
		};
		return ArrayUtil.map2(set.toArray(ary), mapper, KV.class);
	}

	public K[] keys(Class<K> cls, final IKVFilter<K, V> filter) {
		K[] ks = keys(cls);
		return ArrayUtil.filter(ks, new IFilter<K>() {
			@Override
			public boolean isOK(K k) {
				// Values are looked up after keys(cls) has released the read lock, so a key
				// removed in between reaches the filter with a null value.
				return filter.isOK(k, m_hm.get(k));
			}
		}, cls);
	}

	public static void main(String[] args) {
		DataMgr<String, String> mgr = new DataMgr<String, String>(false);
		mgr.add("a1", "a1-v");
		mgr.add("a2", "a2-v");
		mgr.add("b1", "b1-v");

		mgr.update("a1", "a-v2");
		mgr.remove("a2");

		String[] asKey = mgr.keys(String.class);
		for (String s : asKey) {
			System.err.println("s=" + s);
		}

		for (String s : mgr.keys(String.class, new IKVFilter<String, String>() {
			@Override
			public boolean isOK(String k, String v) {
				// Keeps a1, whose value is now a-v2, and drops b1.
				return v.startsWith("a");
			}
		})) {
			System.err.println("s2=" + s);
		}

		KV<String, String>[] kvs = mgr.kvs();
		for (KV<String, String> kv : kvs) {
			System.out.println("kv=" + kv);
		}

		ArrayList<String> lst = new ArrayList<String>();
		lst.add("a1");
		String[] a2 = new String[2];
		// The array has room for two, so toArray fills a2[0] and sets a2[1] to null. The printed
		// length is 2, and size prints 2 once a2 has been removed.
		lst.toArray(a2);
		System.err.println(a2.length);
		System.err.println(mgr.size());

	}
}
