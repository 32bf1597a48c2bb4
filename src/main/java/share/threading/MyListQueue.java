/*
 * Synchronized list behind JobList, which adds items one at a time and drains them all at once in
 * arrival order.
 */
package share.threading;

import java.lang.reflect.Array;
import java.util.ArrayList;

class MyListQueue<E>{
	ArrayList<E> m_lst  = new ArrayList<E>();

	synchronized void add(E e) {
		m_lst.add(e);
	}
	
	synchronized int  size() {
		return m_lst.size();
	}

	/**
	 * Sized exactly to the list, so an empty queue yields a zero-length array.
	 */
	@SuppressWarnings("unchecked")
	synchronized E[] removeAll(Class<E> cls){
		E[] ary = (E[])Array.newInstance(cls, m_lst.size());
		m_lst.toArray(ary);
		m_lst.clear();
		return ary;
	}
	
	synchronized E poll() {
		if(m_lst.size() > 0) {
			return m_lst.remove(0);
		}
		return null;
	}
}
