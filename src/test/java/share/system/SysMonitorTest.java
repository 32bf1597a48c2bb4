/*
 * Drives the monitor against a real deadlock. Two helper threads lock a pair of monitors in
 * opposite order, and the test waits until the JVM's thread bean sees the cycle. It then starts
 * the monitor with a DEBUG logger and a handler that queues each callback. The queue carries the
 * load readings and the captured log carries the deadlock report. A second test checks that an
 * INFO logger yields no callbacks.
 */
package share.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import share.LogCapture;

public class SysMonitorTest {

	/**
	 * Turns each callback into one line, such as "mem" followed by total and use, on an unbounded
	 * queue, so the test thread can poll with a timeout.
	 */
	static class Handler implements SystemLoadingHandler {
		BlockingQueue<String> m_q = new LinkedBlockingQueue<String>();

		public void onMemoryCheck(long nTotal, long nUse) {
			m_q.add("mem " + nTotal + " " + nUse);
		}

		public void onCPUCheck(double dCPU) {
			m_q.add("cpu " + dCPU);
		}
	}

	/**
	 * The latch makes both threads hold their first lock before either asks for its second, so the
	 * cycle always forms. They are daemon threads so the JVM can exit even though they never
	 * finish.
	 */
	static void lockBoth(Object lock1, Object lock2, CountDownLatch latch) {
		Thread t = new Thread(() -> {
			synchronized(lock1) {
				latch.countDown();
				try { latch.await(); } catch(InterruptedException e) { }
				synchronized(lock2) { }
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test(timeout = 20000)
	public void monitorReportsLoadAndEachDeadlockOnce() throws Exception {
		Object lock1 = new Object(), lock2 = new Object();
		CountDownLatch latch = new CountDownLatch(2);
		lockBoth(lock1, lock2, latch);
		lockBoth(lock2, lock1, latch);
		while(ManagementFactory.getThreadMXBean().findDeadlockedThreads() == null) Thread.sleep(10);

		Logger logger = Logger.getLogger("sysmon-debug");
		logger.setLevel(Level.DEBUG);
		LogCapture log = new LogCapture(logger);
		Handler h = new Handler();
		new SysMonitor(logger, h).start();

		// Callback order is not fixed, so the memory line is picked by its prefix. as[1] is the
		// total in MiB and as[2] is the use.
		String s1 = h.m_q.poll(5, TimeUnit.SECONDS), s2 = h.m_q.poll(5, TimeUnit.SECONDS);
		String sMem = s1.startsWith("mem") ? s1 : s2;
		assertTrue((s1 + s2).contains("cpu "));
		String[] as = sMem.split(" ");
		assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 1024, Long.parseLong(as[1]));
		assertTrue(Long.parseLong(as[2]) <= Long.parseLong(as[1]));

		Thread.sleep(2500);
		String sLog = log.text();
		// Counts matches of the marker. Two matches fit the two deadlocked threads, and a repeated
		// report during the wait would raise the count.
		assertEquals(2, sLog.split("Locked Thread").length - 1);
		assertTrue(sLog.contains("[Memory] use="));
		log.close();
	}

	@Test
	public void monitorWithoutDebugSchedulesNothing() throws Exception {
		Logger logger = Logger.getLogger("sysmon-info");
		logger.setLevel(Level.INFO);
		Handler h = new Handler();
		new SysMonitor(logger, h).start();
		assertNull(h.m_q.poll(300, TimeUnit.MILLISECONDS));
	}
}
