/*
 * Passes one value from one thread to others. setObject stores it, marks the waiter complete and
 * wakes all waiters, while waitObject blocks until that happens or the timeout runs out.
 */
package share.util;

/***
 * 实现了一个类似于另外一个线程函数返回值的结构.<br>
 */
public class Waiter <T>
{
	private T m_obj = null;
	private boolean m_bComplete = false;

	public Waiter()
	{

	}

	public synchronized T getObject()
	{
		return m_obj;
	}

	/**
	 * @param obj
	 *            设定要传递的内容
	 */
	public synchronized void setObject(T obj)
	{
		m_obj = obj;
		m_bComplete = true;

		notifyAll();
	}

	public synchronized T waitObject()
	{
		return waitObject(0);
	}

	public synchronized T waitObject(int nMilliSec)
	{
		long lBegin = System.currentTimeMillis();

		while (!m_bComplete)
		{
			try {
				if (nMilliSec == 0)
				{
					// With no timeout, the loop waits in 100 ms slices and checks m_bComplete
					// again each time.
					wait(100);
				}
				else
				{
					// Example: 500 ms requested and 320 ms elapsed leaves 180; at zero or below
					// the loop ends, and m_obj may still be null.
					long lLeft = (nMilliSec - (System.currentTimeMillis() - lBegin));
					if (lLeft > 0)
					{
						wait(lLeft);
					}
					else
					{
						break;
					}
				}
			} catch (InterruptedException e) {

			}
		}

		return m_obj;
	}

	public synchronized boolean isComplete()
	{
		return m_bComplete;
	}


}
