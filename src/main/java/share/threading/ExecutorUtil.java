/*
 * Creates JDK executors and Netty hashed-wheel timers whose threads are named by a Guava
 * ThreadFactoryBuilder format, so a pattern such as "io-%d" yields threads io-0, io-1 and so on.
 * Every method builds a fresh factory and returns a new, independent pool or timer that the caller
 * must shut down or stop.
 */
package share.threading;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.util.HashedWheelTimer;

public class ExecutorUtil {	
	public static ExecutorService newSingleThreadExecutor(String sNameFormat){
		return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat(sNameFormat).build());
	}
	
	public static ExecutorService newCachedThreadPoolExecutor(String sNameFormat){
		return Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat(sNameFormat).build());
	}
	
	public static ExecutorService newFixedThreadPoolExecutor(int nThread, String sNameFormat){
		return Executors.newFixedThreadPool(nThread, new ThreadFactoryBuilder().setNameFormat(sNameFormat).build());
	}
	
	public static ScheduledExecutorService newSingleThreadScheduledExecutor(String sNameFormat) {
		return Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder().setNameFormat(sNameFormat).build());
	}
	
	public static ScheduledExecutorService newScheduledExecutor(int nSchedulePool, String sNameFormat){
		return Executors.newScheduledThreadPool(nSchedulePool, new ThreadFactoryBuilder().setNameFormat(sNameFormat).build());
	}
	
	public static HashedWheelTimer newTimer(String sNameFormat) {
		return new HashedWheelTimer(new ThreadFactoryBuilder().setNameFormat(sNameFormat).build()); 
	}
	
	/**
	 * Ticks every 100 ms, so with ticksPerWheel of 512 one turn of the wheel covers 51.2 seconds
	 * and longer timeouts wait extra rounds.
	 */
	public static HashedWheelTimer newTimer(String sNameFormat, int ticksPerWheel) {
		return new HashedWheelTimer(new ThreadFactoryBuilder().setNameFormat(sNameFormat).build(), 100L, TimeUnit.MILLISECONDS, ticksPerWheel); 
	}
	
}
