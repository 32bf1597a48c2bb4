package share.util;

/** 一个 Thread 相关的工具类
 *	 <pre> 支持 <br>
 * 			ThreadUtil.printStackTrace(""); 	打印堆栈信息<br>
 * 			ThreadUtil.sleep(10000);
 * </pre>
 *         <br>
 */
public class ThreadUtil
{
	public static void sleep(int nMilliSec)
	{
		try
		{
			// An interrupt ends the sleep early without throwing, and the interrupt status stays
			// cleared.
			Thread.sleep(nMilliSec);
		} catch (InterruptedException e) {}
	}

	/** 打印的堆栈信息是:<br>
	 * java.lang.Exception: HOHO
	 * 	at share.net.Test.sum(Test.java:24) <br>
	 * 	在Test 这个类里面,调用了 ThreadUtil.printStackTrace("HOHO"); <br>
	 * 	at share.net.Test.main(Test.java:7)
	 * @param sMsg */
	public static void printStackTrace(String sMsg)
	{
		try
		{
			// Throwing and catching captures the caller's current stack, with this method as the
			// top frame, and prints it to stderr.
			throw new Exception(sMsg);

		} catch (Exception e)
		{
			e.printStackTrace(System.err);
		}
	}
}
