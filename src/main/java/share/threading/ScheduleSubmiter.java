/*
 * Pairs a scheduled pool used only for timing with a job executor that does the work: timed
 * callbacks merely submit the job wrapped by FJob.getProtectJob, so slow jobs never occupy
 * scheduler threads.
 */
package share.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduleSubmiter {
	ScheduledExecutorService  m_schExcutor;
	public  ExecutorService m_jobExecutor;

	public ScheduleSubmiter(int nSchedulePool, String sScheduleName, ExecutorService exec){
		m_schExcutor = ExecutorUtil.newScheduledExecutor(nSchedulePool, sScheduleName);
		m_jobExecutor = exec;
	}

	public ScheduleSubmiter(int nSchedulePool, String sScheduleName, String sExecutorName){
		this(nSchedulePool, sScheduleName, ExecutorUtil.newCachedThreadPoolExecutor(sExecutorName));
	}
	
	/**
	 * The scheduled pool is supplied and may be shared; the job executor is always a new cached
	 * pool.
	 */
	public ScheduleSubmiter(ScheduledExecutorService schExecutor, String sExecutorName){
		m_schExcutor = schExecutor;
		m_jobExecutor = ExecutorUtil.newCachedThreadPoolExecutor(sExecutorName);
	}
	
	public void submit(final Runnable job){
		m_jobExecutor.submit(FJob.getProtectJob(job));
	}
	
	/**
	 * The period governs submissions, not completions, so a job slower than the period can have
	 * several runs in the job executor at once.
	 */
	public ScheduledFuture<?> scheduleAtFixedRate(final Runnable job, int nInitDelay, int nPeriod, TimeUnit timeUnit){
		return m_schExcutor.scheduleAtFixedRate(submitJob(job), nInitDelay, nPeriod, timeUnit);
	}
	
	public ScheduledFuture<?> schedule(final Runnable job, int nDelay, TimeUnit timeUnit){
		return m_schExcutor.schedule(submitJob(job), nDelay, timeUnit);
	}
	
	Runnable submitJob(final Runnable job){
		return  new Runnable() {
			public void run() {
				m_jobExecutor.submit(FJob.getProtectJob(job));
			}
		};
	}
	
}
