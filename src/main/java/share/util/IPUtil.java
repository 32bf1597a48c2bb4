package share.util;

/** 一个 IP 的工具库
 */
public class IPUtil
{

	/** 将 字符串 IP 解析为字节数组
	 * @param sIP 字符串格式的 IP 地址
	 * @return 解析获 4字节的IP字节数组 null 表示解析失败 */
	public static byte[] fromString(String sIP)
	{
		try
		{
			// Input with fewer than four parts gives null, as a non-numeric part does.
			String[] as = sIP.split("\\.");
			byte[] ret = new byte[4];
			// The cast keeps the low eight bits, so 192 is stored as -64.
			ret[0] = (byte) Integer.parseInt(as[0]);
			ret[1] = (byte) Integer.parseInt(as[1]);
			ret[2] = (byte) Integer.parseInt(as[2]);
			ret[3] = (byte) Integer.parseInt(as[3]);
			return ret;
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/** 将 4字节IP 字节数组转换无可读的字符串格式
	 * @param byIP
	 * @return */
	public static String toString(byte[] byIP)
	{
		String sPrefix = "";
		GenStringUtil ms = new GenStringUtil();
		for (int i = 0; i < byIP.length; i++)
		{
			// The & 0xff undoes the sign, turning -64 back into 192. Arrays of any length are
			// joined with dots.
			ms.print(sPrefix + (byIP[i] & 0xff));
			sPrefix = ".";
		}
		return ms.toString();
	}

}
