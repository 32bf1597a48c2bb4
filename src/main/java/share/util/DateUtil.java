package share.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** sFormat is a SimpleDateFormat pattern, such as "yyyy" or "MM". */
	public static String getDateString(Date d, String sFormat) {
		return new SimpleDateFormat(sFormat).format(d);
	}
}
