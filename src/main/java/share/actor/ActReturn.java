/*
 * Holds one return value that one thread sets and another thread waits for, through a Waiter.
 */
package share.actor;

import share.util.Waiter;

public class ActReturn<T>
{
	Waiter<T> m_waiter=new Waiter<T>();
			
	public void setReturn ( T t ) {
		m_waiter.setObject(t);
	}

	public boolean isReady ()
	{
		return m_waiter.isComplete();
	}
	
	public T waitReturn ()
	{
		return m_waiter.waitObject();
	}

}
