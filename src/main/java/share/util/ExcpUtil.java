/*
 * Turns a throwable's printed stack trace into a String by printing it through a PrintWriter into
 * a StringWriter.
 */
package share.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExcpUtil {
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));

		String ret = sw.toString();

		boolean bNeedTraceCause = false;
		Throwable cause = t.getCause();
		if (bNeedTraceCause && cause != null) {
			return ret + "\r\nCaused by" + getStackTrace(cause);
		}
		return ret;
	}
}
