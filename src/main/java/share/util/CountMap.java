package share.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * Keeps a thread-safe counter per element.
 */
public class CountMap<E> {
	ConcurrentHashMap<E,CountElement> m_hm = new ConcurrentHashMap<E,CountElement>();
	ArrayList<E> m_lstKeyCache = null;				//keys in insertion order, when enabled

	
	/**
	 * @param bUseKeyCache if true, keys are also kept in a list
	 */
	public CountMap(boolean bUseKeyCache) {
		if (bUseKeyCache)
			m_lstKeyCache = new ArrayList<E>();
	}
	
	class CountElement {
		volatile int m_nCount = 0;
	}

	/** Returns the counter of e, creating it when bAutoCreate is set. */
	private synchronized CountElement getElement(E e, boolean bAutoCreate){
		CountElement ret = m_hm.get(e);
		if (ret==null && bAutoCreate){
			ret = new CountElement();
			if (m_lstKeyCache!=null)
				m_lstKeyCache.add(e);
			m_hm.put(e, ret);
		}
		return ret;
	}

	public synchronized void remove(E e){
		m_hm.remove(e);
		if (m_lstKeyCache!=null)
			m_lstKeyCache.remove(e);
	}
	
	public synchronized E[] keys(Class<E> cls){
		if (m_lstKeyCache!=null)
			return ArrayUtil.toArray(cls, m_lstKeyCache);
		else
			synchronized(this){
			Set<E> set = m_hm.keySet();
			E[] ary = (E[]) Array.newInstance(cls, set.size());
			return set.toArray(ary);		
			}
	}
	

	public void incCount(E e){
		incCount(e, Integer.MAX_VALUE);
	}
	
	/**
	 * Increments the count if it is below nMaxValue.
	 * @return true if the count was incremented
	 */
	public boolean incCount(E e, int nMaxValue){
		CountElement elm = getElement(e, true);
		synchronized (elm){
			// removed by decCount meanwhile: count on the one now in the map
			if (m_hm.get(e) != elm) return incCount(e, nMaxValue);
			if (elm.m_nCount < nMaxValue){
				elm.m_nCount++;
				return true;
			}else{
				return false;
			}
		}
	}
	
	
	
	public void decCount(E e){
		decCount(e, Integer.MIN_VALUE, false);
	}
	
	/**
	 * Decrements the count if it is above nMinValue.
	 * @return true if the count was decremented
	 * @param bRemoveWhenMin remove the element once its count reaches nMinValue
	 */
	public boolean decCount(E e, int nMinValue, boolean bRemoveWhenMin){
		CountElement elm = getElement(e, false);
		if (elm==null) return false;
		synchronized (elm){
			if (m_hm.get(e) != elm) return decCount(e, nMinValue, bRemoveWhenMin);
			if (elm.m_nCount>nMinValue){
				elm.m_nCount--;
				if (bRemoveWhenMin && elm.m_nCount==nMinValue)
					remove(e);
				return true;
			}else{
				return false;
			}
			
		}
	}
	
	/** Current count of e, 0 if unknown. */
	public int getCount(E e){
		
		CountElement elm = getElement(e, false);
		if (elm==null) return 0;
		else return elm.m_nCount;
	}
	
	
}
