/*
 * Batches items added from any thread and hands them to an IJobRunner as arrays, with at most one
 * drain running at a time. add enqueues and, when it newly claims m_bMark, starts a run either
 * after a delay through ScheduleSubmiter or at once on an executor; later adds only flag another
 * pass. A run drains until the queue is empty and no pass is pending, then releases m_bMark so the
 * next add starts a fresh run.
 */
package share.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class JobList<E>{
	MyListQueue<E> m_q = new MyListQueue<E>();
	 
	volatile JobMark m_bMark = new JobMark();
	
	volatile JobMark m_bRunning = new JobMark();

	IJobRunner<E> m_runner;
	Class<E> m_clsElement;
	
	private int m_nDelay = -1;
	private TimeUnit m_timeUnit = null;
	private ScheduleSubmiter m_scheduler;
	Executor m_exec = null;
	
	long m_lPrevCheck = 0;
	Logger m_logger;
	  
	public JobList(Logger logger, ScheduleSubmiter scheduler, IJobRunner<E> runner, Class<E> clsElement, int nDelay, TimeUnit timeUnit) {
		m_scheduler = scheduler;
		m_runner = runner;
		m_clsElement = clsElement;
		m_nDelay = nDelay;
		m_timeUnit = timeUnit;
		m_logger = logger;
	}
	
	public JobList(Logger logger, Executor exec, IJobRunner<E> runner, Class<E> clsElement) {
		m_exec = exec;
		m_runner = runner;
		m_clsElement = clsElement;
		m_logger = logger;
	}
	
	public JobList(Logger logger, ScheduleSubmiter scheduler, IJobRunner<E> runner, Class<E> clsElement){
		this(logger, scheduler.m_jobExecutor, runner, clsElement);
	}
	
	public JobList(ScheduleSubmiter scheduler, IJobRunner<E> runner, Class<E> clsElement, int nDelay, TimeUnit timeUnit) {
		this(null, scheduler, runner, clsElement, nDelay, timeUnit);
	}
	
	public JobList(Executor exec, IJobRunner<E> runner, Class<E> clsElement) {
		this(null, exec, runner, clsElement);
	}
	
	/**
	 * Passes the job executor as exec, so m_scheduler stays null and items always run without
	 * delay.
	 */
	public JobList(ScheduleSubmiter scheduler, IJobRunner<E> runner, Class<E> clsElement) {
		this(null, scheduler.m_jobExecutor, runner, clsElement);
	}

	
	public void setDelay(int nDelay) {
		m_nDelay = nDelay;
	}
	
	public void enforeRun() {
		executeNow();
	}
	
	public int size() {
		return m_q.size();
	}
	
	boolean isExceedSize() {
		return false;
	}
	
	void executeNow() {
		if(m_exec != null) {
			m_exec.execute(getRunJob());
			
		}else if(m_scheduler.m_jobExecutor != null) {
			m_scheduler.m_jobExecutor.execute(getRunJob());
		}
	}
	
	public void add(E e) {
		add(e, false, null);
	}
	
	public void add(E e, boolean bCheckSize, String sName) {
		m_q.add(e);
		if(bCheckSize && m_logger != null) {
			int nSize = m_q.size();			
			long lNow = System.currentTimeMillis();
			int nMs = 5 * 1000;
			// With bCheckSize and a logger, logs at most once per 5 seconds while the queue holds
			// 100 or more items.
			if(nSize >= 100 && lNow - m_lPrevCheck > nMs ) {
				m_lPrevCheck = lNow;
				m_logger.error(sName + ".add  JobList.size: " + nSize);
			}
		}
		// Example: add(a) while idle claims the mark and starts a run; add(b) from another thread
		// before that run drains sees the mark held, sets its again flag and starts nothing, and
		// the run then picks up b.
		if(m_bMark.checkUsing()) {
			if(m_scheduler != null && m_nDelay > 0) {
				m_scheduler.schedule(getRunJob(), m_nDelay, m_timeUnit);
			}else {
				executeNow();
			}
		}else if(isExceedSize()){
			executeNow();
		}
	}

	
	private void doRun() {
		// only one thread drains the queue at a time; others just flag another pass
		m_bMark.checkUsing();
		// A second run, such as one started by a repeated add from the claiming thread, fails this
		// claim but sets the again flag, so the active run calls realRun once more.
		if(m_bRunning.checkUsing()) {
			do {
				realRun();
			}while(m_bRunning.checkAgain());
		}
	}
	
	private void doJobs(E[] ary) {
		try {
			m_runner.run(ary);
		}catch(Throwable t) {
			if(m_logger != null) {
				m_logger.error("JobList.doJobs: cause exception: " + t);
			}
		}
	}
	
	private void realRun() {
		do {
			try {
				E[] ary = m_q.removeAll(m_clsElement);
				if(ary.length > 0) {
					doJobs(ary);
				}
			}catch(Throwable e) {
				if(m_q.size() == 0 && !m_bMark.checkAgain()) {
					return;
				}
				throw e;
			}
		}while(m_q.size() != 0 || m_bMark.checkAgain());
	}
	
	Runnable getRunJob() {
		return new Runnable() {
			public void run() {
				doRun();
			}
		};
	}
	
}
