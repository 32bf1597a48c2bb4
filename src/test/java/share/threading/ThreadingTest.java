/*
 * Checks the threading helpers. The executor and timer factories must name their threads from a
 * format. Scheduled jobs must run on the job threads and keep running after a throw. JobList must
 * deliver every added element exactly once, in order per producer, in batches while its runner is
 * busy, and after an optional delay. Blocking queues and latches carry results from worker threads
 * to the test thread, always with a timeout so that a failure cannot hang.
 */
package share.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.log4j.Logger;
import org.jboss.netty.util.HashedWheelTimer;
import org.junit.Test;

import share.LogCapture;

public class ThreadingTest {

	/**
	 * Polls every 10 ms for at most five seconds, then asserts once more, so a timeout fails the
	 * test instead of passing silently.
	 */
	static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + 5000;
		while(!cond.getAsBoolean() && System.currentTimeMillis() < lEnd) {
			Thread.sleep(10);
		}
		assertTrue(cond.getAsBoolean());
	}

	/**
	 * Runs one task to read its thread's name, then shuts the executor down so its threads don't
	 * outlive the test.
	 */
	static String threadOf(ExecutorService exec) throws Exception {
		String sName = exec.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS);
		exec.shutdown();
		return sName;
	}

	@Test
	public void executorThreadsAreNamedByFormat() throws Exception {
		// Each factory is expected to number its first thread 0 in the given format.
		assertEquals("single-0", threadOf(ExecutorUtil.newSingleThreadExecutor("single-%d")));
		assertEquals("cached-0", threadOf(ExecutorUtil.newCachedThreadPoolExecutor("cached-%d")));
		assertEquals("fixed-0", threadOf(ExecutorUtil.newFixedThreadPoolExecutor(2, "fixed-%d")));
		assertEquals("sch-0", threadOf(ExecutorUtil.newSingleThreadScheduledExecutor("sch-%d")));
		assertEquals("pool-0", threadOf(ExecutorUtil.newScheduledExecutor(2, "pool-%d")));

		// The latch starts at two, one per timer, and both timers must fire within five seconds.
		CountDownLatch fired = new CountDownLatch(2);
		HashedWheelTimer timer1 = ExecutorUtil.newTimer("wheel-%d");
		HashedWheelTimer timer2 = ExecutorUtil.newTimer("wheel2-%d", 512);
		timer1.newTimeout(t -> fired.countDown(), 10, TimeUnit.MILLISECONDS);
		timer2.newTimeout(t -> fired.countDown(), 10, TimeUnit.MILLISECONDS);
		assertTrue(fired.await(5, TimeUnit.SECONDS));
		timer1.stop();
		timer2.stop();
	}

	@Test
	public void scheduledJobsRunOnJobExecutorAndSurviveThrows() throws Exception {
		LogCapture log = new LogCapture(Logger.getLogger(FJob.class));
		// Two name formats are passed; the assertions below only show that submitted and scheduled
		// jobs run on threads named by the second one.
		ScheduleSubmiter sub = new ScheduleSubmiter(1, "tick-%d", "job-%d");
		BlockingQueue<String> q = new LinkedBlockingQueue<String>();
		sub.submit(() -> q.add(Thread.currentThread().getName()));
		sub.schedule(() -> q.add(Thread.currentThread().getName()), 10, TimeUnit.MILLISECONDS);
		assertTrue(q.poll(5, TimeUnit.SECONDS).startsWith("job-"));
		assertTrue(q.poll(5, TimeUnit.SECONDS).startsWith("job-"));

		// A plain ScheduledExecutorService stops a periodic task after it throws. Reaching three
		// runs for both tasks therefore shows the first exception was caught, and the log check
		// shows it went to FJob's logger.
		AtomicInteger nRate = new AtomicInteger();
		sub.scheduleAtFixedRate(() -> {
			if(nRate.incrementAndGet() == 1) throw new IllegalStateException("rate boom");
		}, 0, 20, TimeUnit.MILLISECONDS);
		AtomicInteger nDelay = new AtomicInteger();
		new FScheduler(1, "fs-%d").scheduleAtFixedDelay(() -> {
			if(nDelay.incrementAndGet() == 1) throw new IllegalStateException("delay boom");
		}, 0, 20, TimeUnit.MILLISECONDS);

		waitUntil(() -> nRate.get() >= 3 && nDelay.get() >= 3);
		assertTrue(log.text().contains("rate boom"));
		assertTrue(log.text().contains("delay boom"));
		log.close();
	}

	@Test
	public void jobListDeliversEveryElementOnceInOrder() throws Exception {
		List<Integer> lstGot = Collections.synchronizedList(new ArrayList<Integer>());
		JobList<Integer> jl = new JobList<Integer>(Executors.newCachedThreadPool(), a -> lstGot.addAll(Arrays.asList(a)), Integer.class);
		Thread[] aThread = new Thread[4];
		for(int t = 0; t < aThread.length; t++) {
			// Producer t adds t*1000 to t*1000+499, so n/1000 identifies the producer and n%1000
			// gives its sequence.
			final int nBase = t * 1000;
			aThread[t] = new Thread(() -> {
				for(int i = 0; i < 500; i++) jl.add(nBase + i);
			});
			aThread[t].start();
		}
		for(Thread t : aThread) t.join();
		waitUntil(() -> lstGot.size() >= 2000);
		// The short pause lets any duplicate delivery arrive before the exact count is checked.
		Thread.sleep(50);
		assertEquals(2000, lstGot.size());
		assertEquals(2000, new HashSet<Integer>(lstGot).size());
		int[] aLast = { -1, -1, -1, -1 };
		// Per-producer order must hold across batches: each value's sequence part must exceed the
		// last one seen from the same producer.
		for(int n : lstGot) {
			assertTrue(n % 1000 > aLast[n / 1000]);
			aLast[n / 1000] = n % 1000;
		}
	}

	@Test
	public void jobListBatchesWhileRunnerIsBusyAndGoesOnAfterThrow() throws Exception {
		LogCapture log = new LogCapture(Logger.getLogger("joblist-test"));
		CountDownLatch gate = new CountDownLatch(1);
		BlockingQueue<String> q = new LinkedBlockingQueue<String>();
		IJobRunner<Integer> runner = a -> {
			q.add(Arrays.toString(a));
			// Only the first batch starts with 1. It blocks on the gate so that later adds pile
			// up, then it throws.
			if(a[0] == 1) {
				try { gate.await(5, TimeUnit.SECONDS); } catch(InterruptedException e) { }
				throw new IllegalStateException("runner boom");
			}
		};
		JobList<Integer> jl = new JobList<Integer>(Logger.getLogger("joblist-test"), Executors.newCachedThreadPool(), runner, Integer.class);
		jl.add(1);
		assertEquals("[1]", q.poll(5, TimeUnit.SECONDS));
		for(int i = 2; i <= 5; i++) jl.add(i);
		gate.countDown();
		// The four adds made while the runner was busy arrive as one batch. The add after the
		// throw is still delivered.
		assertEquals("[2, 3, 4, 5]", q.poll(5, TimeUnit.SECONDS));
		jl.add(6);
		assertEquals("[6]", q.poll(5, TimeUnit.SECONDS));
		assertTrue(log.text().contains("runner boom"));
		log.close();
	}

	@Test
	public void delayedJobListWaitsUnlessForced() throws Exception {
		BlockingQueue<String> q = new LinkedBlockingQueue<String>();
		ScheduleSubmiter sub = new ScheduleSubmiter(1, "jl-tick-%d", "jl-job-%d");
		JobList<String> jl = new JobList<String>(sub, a -> q.addAll(Arrays.asList(a)), String.class, 200, TimeUnit.MILLISECONDS);
		long lBegin = System.currentTimeMillis();
		jl.add("a");
		assertEquals("a", q.poll(5, TimeUnit.SECONDS));
		// 190 rather than 200 leaves slack for timer granularity.
		assertTrue(System.currentTimeMillis() - lBegin >= 190);

		// With a one-minute delay, only enforeRun can get "b" out within the five-second poll.
		jl.setDelay(60 * 1000);
		jl.add("b");
		jl.enforeRun();
		assertEquals("b", q.poll(5, TimeUnit.SECONDS));
	}
}
