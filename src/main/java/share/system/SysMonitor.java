/*
 * Watches the JVM from a daemon timer, logs what it finds at debug level, and can pass readings to
 * a SystemLoadingHandler. When start runs with debug logging on, it schedules three repeating
 * tasks. A deadlock check runs every second and logs each newly deadlocked thread's stack once; a
 * CPU and memory check runs every ten seconds; a heartbeat line is logged every five minutes. The
 * checks log a reading only when it beats the highest seen so far, but every reading goes to the
 * handler through an executor rather than being handled on the timer thread.
 */
package share.system;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

import share.threading.ExecutorUtil;

public class SysMonitor {
	private final Logger log;
	
	/**
	 * One timer thread runs all three tasks in turn, so a slow task delays the others; being a
	 * daemon, it does not keep the JVM alive.
	 */
	protected final Timer m_threadCheck =  new Timer( "System Monitor", true);
	protected ExecutorService m_scheduler = ExecutorUtil.newSingleThreadExecutor( "System Monitor");
	protected boolean m_bStop = false;
	
	protected final MemoryMXBean m_memoryBean = ManagementFactory.getMemoryMXBean();
	protected final ThreadMXBean m_threadBean = ManagementFactory.getThreadMXBean();
	protected final java.lang.management.OperatingSystemMXBean m_sysBean = ManagementFactory.getOperatingSystemMXBean();
	/**
	 * The com.sun.management view is needed for getProcessCpuLoad, which the standard interface
	 * lacks.
	 */
	protected final OperatingSystemMXBean m_sunBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
	
	protected final static int DEADLOCK_CHECK_PERIOD = 1 * 1000;
	protected final static int MEMORY_CHECK_PERIOD = 10 * 1000;
	protected final static int CPU_CHECK_PERIOD = 10 * 1000;
	protected final static int MONITOR_CHECK_PERIOD = 300*1000;

	protected final static int MAX_CHECK_DEPTH = 30;
	
	protected final static String m_strLine = "--------------------";
	/**
	 * Ids of deadlocked threads already logged; the set is never cleared, so a thread that stays
	 * deadlocked is reported once.
	 */
	protected HashSet<Long> m_SetLocked = new HashSet<Long>();
	protected Runtime m_runtime = Runtime.getRuntime();
	/**
	 * Peak values logged so far; a new reading is logged only if it is strictly higher.
	 */
	protected long m_nUseMemory = 0;
	protected double m_dCPU = 0.0f;
	protected SystemLoadingHandler m_handler = null;
	
	public SysMonitor( Logger logger){
		log = logger;
	}
	public SysMonitor( Logger logger, SystemLoadingHandler handler){
		log = logger;
		m_handler = handler;
	}
	
	/**
	 * Debug level is checked once here; if it is off now, nothing is scheduled even if it is
	 * turned on later. Each task first runs 10 ms after this call.
	 */
	public void start(){
		if( log.isDebugEnabled()){
			m_threadCheck.schedule( new TimerTask(){
				@Override
				public void run() {
					// Returns null when no thread is deadlocked, which is why both checks are
					// needed.
					long[] ids = m_threadBean.findDeadlockedThreads();
					if (ids != null && ids.length > 0){
						for (long id : ids){
							if( false == m_SetLocked.contains(id)) {
								m_SetLocked.add(id);
								displayLockedThread(id);
							}
						}
					}
				}
			}, 10, DEADLOCK_CHECK_PERIOD);

			m_threadCheck.schedule( new TimerTask(){
				@Override
				public void run() {
					displayCPU();
					displayMemory();
				}
			}, 10, CPU_CHECK_PERIOD);
			
			m_threadCheck.schedule( new TimerTask(){
				@Override
				public void run() {
		    		log.debug( "monitoring..." + Calendar.getInstance().getTime().toString());
				}
			}, 10, MONITOR_CHECK_PERIOD);
		}
	}
	
	protected void displayLockedThread( long id){
		log.debug( String.format( "%s %s %s", m_strLine, "Locked Thread", m_strLine));
	    ThreadInfo info = m_threadBean.getThreadInfo(id, MAX_CHECK_DEPTH);
 	    log.debug(info);
	    for (StackTraceElement stack : info.getStackTrace()){
	    	log.debug( "\t" + stack);
	    }
	}

	protected void displayMemory(){
		if( !log.isDebugEnabled()) return;
		
		// Values are whole MiB, so a total of 512 and free of 100 give a use of 412, reported
		// against the max from maxMemory.
		long nUse = getTotalMemory() - getFreeMemory();
		long nMax = getMaxMemory();
		if( m_handler != null)
			m_scheduler.submit( new MEM( nMax, nUse));
		
		if( nUse > m_nUseMemory){
			m_nUseMemory = nUse;
			log.debug( String.format( "[Memory] use=[%dm] max=[%dm]", m_nUseMemory, nMax));
		}
	}
	
	protected void displayCPU(){
		if( !log.isDebugEnabled()) return;
		
		// Process load is a fraction from 0.0 to 1.0, or negative if unavailable; a load of 0.25
		// logs as 0.250000.
		double dCPU = getCPULoad();
		if( m_handler != null)
			m_scheduler.submit( new CPU(dCPU));

		if( dCPU > m_dCPU){
			m_dCPU = dCPU;
			log.debug( String.format( "[CPU] use=[%f] processors=[%d]", 
				m_dCPU, m_sysBean.getAvailableProcessors()));
		}
		
	}
    /**
     * Integer division truncates: 1,610,612,735 bytes gives 1535, not 1536.
     */
    public long getTotalMemory(){
        return m_runtime.totalMemory() / 1024 / 1024;
    }

    public long getFreeMemory(){
        return m_runtime.freeMemory() / 1024 / 1024;
    }

    public long getMaxMemory(){
        return m_runtime.maxMemory() / 1024 / 1024;
    }
    
    public long[] findDeadlockedThreads(){
    	return m_threadBean.findDeadlockedThreads();
    }
    
    public double getCPULoad(){
    	return m_sunBean.getProcessCpuLoad();
    }
    public long getProcessMemory(){
    	return (m_memoryBean.getHeapMemoryUsage().getUsed() + m_memoryBean.getNonHeapMemoryUsage().getUsed()) / 1024 / 1024;
    }
    
    
	/**
	 * Holds the reading taken at submit time, so the handler gets that value even if it runs
	 * later.
	 */
	private class CPU implements Runnable {
		double m_dCPU;
		public CPU( double dCPU){
			m_dCPU =dCPU;
		}
		@Override
		public void run(){
			if( m_handler != null)
				m_handler.onCPUCheck( m_dCPU);
		}
	}

	private class MEM implements Runnable {
		long m_lTotal, m_lUse;
		public MEM( long lTotal, long lUse){
			m_lTotal = lTotal;
			m_lUse = lUse;
		}
		@Override
		public void run(){
			if( m_handler != null)
				m_handler.onMemoryCheck( m_lTotal, m_lUse);
		}
	}
}
