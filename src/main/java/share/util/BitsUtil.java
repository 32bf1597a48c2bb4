/*
 * Converts ints, shorts, chars and longs to and from byte arrays. Every method goes through wrap,
 * which wraps the array in a new ByteBuffer set to the requested order, so calls share no buffer
 * state.
 */
package share.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Values to and from bytes in big-endian or little-endian order.
 */
public class BitsUtil {

	static ByteBuffer wrap(byte[] buf, boolean bBigEndian) {
		return ByteBuffer.wrap(buf).order(bBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * nPos is a byte offset; getInt throws IndexOutOfBoundsException unless nPos+4 fits in buf.
	 */
	public static int bytes2Int(byte[] buf, int nPos, boolean bBigEndian) {
		return wrap(buf, bBigEndian).getInt(nPos);
	}

	public static short bytes2Short(byte[] buf, int nPos, boolean bBigEndian) {
		return wrap(buf, bBigEndian).getShort(nPos);
	}

	public static char bytes2Char(byte[] buf, int nPos, boolean bBigEndian) {
		return wrap(buf, bBigEndian).getChar(nPos);
	}

	public static long bytes2Long(byte[] buf, int nPos, boolean bBigEndian) {
		return wrap(buf, bBigEndian).getLong(nPos);
	}

	/**
	 * Big-endian puts the high byte first: 1 gives {0,0,0,1}, and little-endian gives {1,0,0,0}.
	 */
	public static byte[] int2Bytes(int nValue, boolean bBigEndian) {
		return wrap(new byte[4], bBigEndian).putInt(nValue).array();
	}

	public static byte[] short2Bytes(short sValue, boolean bBigEndian) {
		return wrap(new byte[2], bBigEndian).putShort(sValue).array();
	}

	public static byte[] char2Bytes(char cValue, boolean bBigEndian) {
		return wrap(new byte[2], bBigEndian).putChar(cValue).array();
	}

	public static byte[] long2Bytes(long lValue, boolean bBigEndian) {
		return wrap(new byte[8], bBigEndian).putLong(lValue).array();
	}
}
