/*
 * Covers byte helpers in four areas: hex and byte-string text, big-endian numbers and bit fields,
 * slicing, searching and joining arrays, and objects written to and read from streams. GzipCodec
 * is checked to round-trip and to refuse data that isn't gzip.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ByteUtilTest {

	@Test
	public void bytesConvertToTextAndNumbers() {
		byte[] by = { 0x01, (byte) 0xab, 0x00, 0x7f };
		assertEquals("01ab007f", ByteUtil.toHex(by));
		// An odd-length hex string reads as if led by a zero: "1ab007f" gives 01 ab 00 7f.
		assertArrayEquals(by, ByteUtil.fromHex("1ab007f"));
		assertEquals("80ff", ByteUtil.toHex(new byte[] { (byte) 0x80, (byte) 0xff }));
		assertArrayEquals(new byte[] { 0x00, 0x01, (byte) 0x80 }, ByteUtil.fromHex("000180"));
		assertEquals("01ab007f", ByteUtil.toHexString(by));
		assertEquals("01 ab 00 7f", ByteUtil.toHexString(by, true));
		assertEquals("01ab007f", ByteUtil.toByteString(by));
		assertArrayEquals(by, ByteUtil.fromByteString("01ab007f"));
		assertNull(ByteUtil.fromByteString("0g"));

		// Big-endian: the most significant byte comes first.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xfe, 0x01, 0x02 }, ByteUtil.getBytes(0xfffe0102));
		assertEquals(0xfffe0102, ByteUtil.getInt(ByteUtil.getIntBytes(0xfffe0102)));
		assertEquals(-2L << 40, ByteUtil.getLong(ByteUtil.getBytes(-2L << 40)));
		// Reads three bytes from offset 1, ab 00 7f, giving 0xab007f.
		assertEquals(0xab007f, ByteUtil.getIntValue(by, 1, 3));

		byte[] byBits = new byte[2];
		// Bits count from the top bit of byte 0. 0x2d in six bits is 101101, so bits 4..7 of byte
		// 0 get 1011 (0x0b) and bits 0..1 of byte 1 get 01 (0x40).
		ByteUtil.setBits(byBits, 4, 6, 0x2d);
		assertArrayEquals(new byte[] { 0x0b, 0x40 }, byBits);
		assertEquals(0x2d, ByteUtil.getBits(byBits, 4, 6));
		// 4 has no bit set within two bits, so the first two bits stay zero and the array is
		// unchanged.
		ByteUtil.setBits(byBits, 0, 2, 4);
		assertArrayEquals(new byte[] { 0x0b, 0x40 }, byBits);
	}

	@Test
	public void bytesAreCutSearchedAndJoined() {
		byte[] by = "hello world".getBytes();
		assertArrayEquals("world".getBytes(), ByteUtil.sub(by, 6));
		// sub takes an exclusive end, so 3..5 gives "lo". getBytes takes a length clipped at the
		// array's end: 10 bytes from 9 give "ld", and an offset past the end gives an empty array.
		assertArrayEquals("lo".getBytes(), ByteUtil.sub(by, 3, 5));
		assertArrayEquals("ld".getBytes(), ByteUtil.getBytes(by, 9, 10));
		assertArrayEquals(new byte[0], ByteUtil.getBytes(by, 20, 2));
		assertEquals(6, ByteUtil.indexOf(by, "wor".getBytes()));
		// The search starts at index 7, past the match at 6.
		assertEquals(-1, ByteUtil.indexOf(by, 7, "wor".getBytes()));
		assertEquals(9, ByteUtil.indexOf(by, "ld".getBytes()));
		assertArrayEquals("abc".getBytes(), ByteUtil.concate("a".getBytes(), "bc".getBytes()));
		// Each part is an offset plus a length, clipped like getBytes, so 5 bytes from offset 10
		// yield only "d".
		assertArrayEquals("elwor".getBytes(), ByteUtil.concateBytes(by, 1, 2, by, 6, 3));
		assertArrayEquals("dx".getBytes(), ByteUtil.concateBytes(by, 10, 5, "x".getBytes(), 0, 1));
		assertTrue(ByteUtil.equals(null, null));
		assertFalse(ByteUtil.equals(by, null));
		assertTrue(ByteUtil.equals("ab".getBytes(), "ab".getBytes()));
		// Compares two bytes from offset 3 of by with two bytes from offset 1 of "xlo"; both are
		// "lo".
		assertTrue(ByteUtil.equals(by, 3, "xlo".getBytes(), 1, 2));
	}

	@Test
	public void objectsGoThroughBytesAndStreams() throws Exception {
		assertEquals("value", ByteUtil.bytes2Object(ByteUtil.object2Bytes("value")));
		assertArrayEquals("data".getBytes(), ByteUtil.readStream(new ByteArrayInputStream("data".getBytes())));
		// Asking for more bytes than remain returns null.
		assertNull(ByteUtil.readBytes(new ByteArrayInputStream("ab".getBytes()), 3));
		assertArrayEquals("ab".getBytes(), ByteUtil.readBytes(new ByteArrayInputStream("abc".getBytes()), 2));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteUtil.writeObject(out, "first");
		ByteUtil.writeObject(out, 42);
		byte[] byAll = out.toByteArray();
		ByteArrayInputStream in = new ByteArrayInputStream(byAll);
		assertEquals("first", ByteUtil.readObject(in));
		assertEquals(42, ByteUtil.readObject(in));

		// Drops the last three bytes so that the second object is cut short.
		ByteArrayInputStream inPart = new ByteArrayInputStream(byAll, 0, byAll.length - 3);
		assertEquals("first", ByteUtil.readObject(inPart, false));
		int nLeft = inPart.available();
		// With false, a short read returns null and leaves the stream where it was, as the equal
		// available counts show.
		assertNull(ByteUtil.readObject(inPart, false));
		assertEquals(nLeft, inPart.available());
	}

	@Test
	public void gzipRoundTripsAndRefusesOtherData() {
		byte[] by = "zip me zip me zip me".getBytes();
		byte[] byZip = GzipCodec.gzip(by);
		// 0x1f is the first byte of the gzip header; plain data gunzips to null.
		assertEquals((byte) 0x1f, byZip[0]);
		assertArrayEquals(by, GzipCodec.gunzip(byZip));
		assertNull(GzipCodec.gunzip(by));
	}
}
