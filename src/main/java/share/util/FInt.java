/*
 * Wraps an AtomicInteger as a counter that can step up or down and return the value either before
 * or after the step. dec and prev both decrement and return the new value. nextOrClear wraps the
 * counter back to a reset value once it passes a maximum.
 */
package share.util;

import java.util.concurrent.atomic.AtomicInteger;

public class FInt {
	AtomicInteger m_nSeq;

	public FInt(String nnn) {
		m_nSeq = new AtomicInteger();
	}

	public FInt(int nValue, String nnn) {
		m_nSeq = new AtomicInteger(nValue);
	}

	public int getAndNext() {
		return m_nSeq.getAndIncrement();
	}

	public int getAndPrev() {
		return m_nSeq.getAndDecrement();
	}

	public int dec() {
		return m_nSeq.decrementAndGet();
	}

	public int prev() {
		return m_nSeq.decrementAndGet();
	}

	public int inc() {
		return m_nSeq.incrementAndGet();
	}

	public int next() {
		return m_nSeq.incrementAndGet();
	}

	public int get() {
		return m_nSeq.get();
	}

	public void set(int nValue) {
		m_nSeq.set(nValue);
	}

	/**
	 * Example with nMax 3 and nClear 0: at value 3, next gives 4, which is above 3, so the counter
	 * is set to 0 and 0 is returned. At value 2 it returns 3 unchanged.
	 */
	public synchronized int nextOrClear(int nMax, int nClear) {
		int ret = next();
		if (ret > nMax) {
			set(nClear);
			ret = nClear;
		}
		return ret;
	}
}
