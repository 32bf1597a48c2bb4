package share.threading;

import org.apache.log4j.Logger;

public class FJob {
	static final Logger sm_logger = Logger.getLogger(FJob.class);

	/**
	 * Logs and swallows whatever the job throws, so a periodic job is not cancelled by its
	 * executor and runs again on the next tick.
	 */
	public static Runnable getProtectJob(final Runnable job) {
		return new Runnable() {
			public void run() {
				try {
					job.run();
				}catch(Throwable t) {
					sm_logger.error("FJob: job " + job + " cause exception", t);
				}
			}
		};
	}
}
