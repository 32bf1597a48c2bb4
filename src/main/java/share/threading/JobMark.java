/*
 * Synchronized two-flag latch: checkUsing claims it for the calling thread or, if it is already
 * held, records a request for another pass; checkAgain consumes that request or, when none is
 * pending, releases the latch.
 */
package share.threading;

public class JobMark {
	volatile boolean m_bUsing;
	volatile boolean m_bAgain;
	Thread m_usingThread;

	 public synchronized boolean checkUsing() {
		 if(m_bUsing) {
			 m_bAgain = true;
			 if(m_usingThread == Thread.currentThread()) {
				 return true;
			 }
			 return false;
		 }
		 m_usingThread = Thread.currentThread();
		 m_bUsing = true;
		 return true;
	 }
	 
	 public synchronized boolean isRunning() {
		 return m_bUsing;
	 }

	 public synchronized boolean checkAgain() {
		 if(m_bAgain) {
			 m_bAgain = false;
			 return true;
		 }
		 m_bUsing = false;
		 return false;
	 }
}
