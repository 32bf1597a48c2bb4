/*
 * Receives SysMonitor readings: maximum and used memory in MiB, and process CPU load.
 */
package share.system;

public interface SystemLoadingHandler {

	void onMemoryCheck( long nTotal, long nUse);
	void onCPUCheck( double dCPU);
}
