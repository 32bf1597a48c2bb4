/*
 * Wraps an AtomicLong as a counter with pre- and post-step increment and decrement. nextOrClear
 * compares the new value with an int maximum and, once it is exceeded, resets the counter to an
 * int value, returning that value.
 */
package share.util;

import java.util.concurrent.atomic.AtomicLong;

public class FLong {
	AtomicLong m_lSeq;

	public FLong() {
		m_lSeq = new AtomicLong();
	}

	public FLong(long lValue) {
		m_lSeq = new AtomicLong(lValue);
	}

	public long getAndNext() {
		return m_lSeq.getAndIncrement();
	}

	public long next() {
		return m_lSeq.incrementAndGet();
	}

	public long getAndPrev() {
		return m_lSeq.getAndDecrement();
	}

	public long prev() {
		return m_lSeq.decrementAndGet();
	}

	public long get() {
		return m_lSeq.get();
	}

	public void set(long lValue) {
		m_lSeq.set(lValue);
	}

	public synchronized long nextOrClear(int nMax, int nClear) {
		long ret = next();
		if (ret > nMax) {
			set(nClear);
			ret = nClear;
		}
		return ret;
	}
}
