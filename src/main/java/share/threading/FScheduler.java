/*
 * Runs jobs repeatedly on its own named scheduled pool, each wrapped by FJob.getProtectJob, with
 * the delay counted from the end of one run to the start of the next.
 */
package share.threading;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FScheduler {
	ScheduledExecutorService m_sch;
	
	public FScheduler(int nSchedulePool, String sScheduleName){
		m_sch = ExecutorUtil.newScheduledExecutor(nSchedulePool, sScheduleName);
	}
	
	public ScheduledFuture<?> scheduleAtFixedDelay(final Runnable job, int nInitDelay, int nPeriod, TimeUnit timeUnit){
		return m_sch.scheduleWithFixedDelay(FJob.getProtectJob(job), nInitDelay, nPeriod, timeUnit);
	}
	
}
