/*
 * Converts UUIDs, dates and primitives to and from byte arrays, passing each primitive conversion
 * to BitsUtil with its flag set to true. UUIDs and dates are built on the long conversions, so
 * their byte layout follows long2Bytes and bytes2Long.
 */
package share.util;

import java.util.Date;
import java.util.UUID;

/**
 * Big endian conversions between values and byte arrays.
 */
public class Bytes {
	
	/** UUID to 16 bytes: most significant bits first. */
	public static byte[] uuid2Bytes(UUID uuid){
		long lMostBits = uuid.getMostSignificantBits();
		long lLeastBits = uuid.getLeastSignificantBits();
		// Sixteen bytes: the eight from the most significant half first, then the eight from the
		// least, the order bytes2Uuid reads back.
		return ByteUtil.concate(long2Bytes(lMostBits), long2Bytes(lLeastBits));
	}
	
	public static UUID bytes2Uuid(byte[]buf, int nPos){
		long lMostBits = bytes2Long(buf, nPos);
		long lLeastBits = bytes2Long(buf, nPos + 8);
		return new UUID(lMostBits, lLeastBits);
	}
	
	
	public static byte[] date2Bytes(Date d){
		// Stores the time as milliseconds since the epoch, so bytes2Date rebuilds the same
		// instant.
		return long2Bytes(d.getTime());
	}
	
	public static Date bytes2Date(byte[]buf, int nPos){
		long lTime = bytes2Long(buf, nPos);
		return  new Date(lTime);
	}
	public static Date bytes2Date(byte[]buf){
		return  bytes2Date(buf, 0);
	}
	public static int bytes2Int(byte[] buf, int nPos){
		return BitsUtil.bytes2Int(buf, nPos, true);
	}
	public static short bytes2Short(byte[]buf, int nPos){
		return BitsUtil.bytes2Short(buf, nPos, true);
	}
	public static byte[] short2Bytes(short sValue){
		return BitsUtil.short2Bytes(sValue, true);
	}
	
	public static char bytes2Char(byte[]buf, int nPos){
		return BitsUtil.bytes2Char(buf, nPos, true);
	}
	public static byte[] char2Bytes(char cValue){
		return BitsUtil.char2Bytes(cValue, true);
	}
	
	public static byte[] int2Bytes(int nValue) {
		return BitsUtil.int2Bytes(nValue, true);
	}	
	
	public static long bytes2Long(byte[] buf, int nPos){
		return BitsUtil.bytes2Long(buf, nPos, true);
	}
	
	public static byte[] long2Bytes(long lValue) {
		return BitsUtil.long2Bytes(lValue, true);
	}
	
}
