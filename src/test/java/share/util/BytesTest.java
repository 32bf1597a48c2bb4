/*
 * Round-trips primitive values, Date and UUID through big-endian byte arrays. The readers take an
 * offset, so a UUID led by three padding bytes reads back from offset 3.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;

public class BytesTest {

	@Test
	public void valuesRoundTripBigEndian() {
		assertArrayEquals(new byte[] { 0x01, 0x02, 0x03, 0x04 }, Bytes.int2Bytes(0x01020304));
		// A negative value checks that the sign survives the trip.
		assertEquals(-5, Bytes.bytes2Int(Bytes.int2Bytes(-5), 0));
		assertEquals((short) -2, Bytes.bytes2Short(Bytes.short2Bytes((short) -2), 0));
		assertEquals('\u4e2d', Bytes.bytes2Char(Bytes.char2Bytes('\u4e2d'), 0));
		assertEquals(Long.MIN_VALUE + 7, Bytes.bytes2Long(Bytes.long2Bytes(Long.MIN_VALUE + 7), 0));
		Date d = new Date(1700000000123L);
		assertEquals(d, Bytes.bytes2Date(Bytes.date2Bytes(d)));
	}

	@Test
	public void uuidRoundTripsAtAnOffset() {
		UUID u = UUID.randomUUID();
		assertEquals(u, Bytes.bytes2Uuid(Bytes.uuid2Bytes(u), 0));
		assertEquals(u, Bytes.bytes2Uuid(ByteUtil.concate(new byte[3], Bytes.uuid2Bytes(u)), 3));
	}
}
