/*
 * Wraps a ReentrantReadWriteLock behind a switch fixed at construction. When the switch is off,
 * every method returns without locking. Each lock call must be paired with the matching unlock
 * call.
 */
package share.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FLock {
	final boolean m_bEnableLock;

	public FLock(boolean bEnableLock) {
		m_bEnableLock = bEnableLock;
	}

	ReentrantReadWriteLock m_lock = new ReentrantReadWriteLock();

	public void readLock() {
		if (m_bEnableLock)
			m_lock.readLock().lock();
	}

	public void readUnlock() {
		if (m_bEnableLock)
			m_lock.readLock().unlock();
	}

	public void writeLock() {
		if (m_bEnableLock)
			m_lock.writeLock().lock();
	}

	public void writeUnlock() {
		if (m_bEnableLock)
			m_lock.writeLock().unlock();
	}
}
