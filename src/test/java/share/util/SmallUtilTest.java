/*
 * Covers small value types: IPPort parsing, equality and socket reading, byte conversion of dotted
 * addresses, the cross-thread Waiter, wrapping counters, the indenting string builder and
 * stack-trace text.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SmallUtilTest {

	@Test
	public void ipPortParsesComparesAndReadsSockets() throws Exception {
		// Spaces around the host and port are trimmed.
		IPPort ip = new IPPort(" 10.1.2.3 : 80");
		assertEquals("10.1.2.3:80", ip.toString());
		assertEquals(new IPPort("10.1.2.3", 80), ip);
		assertEquals(new IPPort("10.1.2.3", 80).hashCode(), ip.hashCode());
		assertNotEquals(new IPPort("10.1.2.3", 81), ip);
		assertEquals(new IPPort("host", 1234), IPPort.fromURI("socket://host:1234"));
		// A URI without a port gives port -1.
		assertEquals(-1, IPPort.fromURI("socket://host").getPort());
		assertTrue(IPPort.getLocal().isLocal());
		assertFalse(new IPPort(null, 0).isLocal());

		// Port 0 picks a free port on loopback. The IPPort built from the client socket equals the
		// server's address, so it describes the remote end.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				Socket sck = new Socket("127.0.0.1", server.getLocalPort())) {
			assertEquals(new IPPort("127.0.0.1", server.getLocalPort()), new IPPort(sck));
		}

		byte[] by = IPUtil.fromString("192.168.0.1");
		// Bytes are signed, so 192 and 168 read as -64 and -88.
		assertArrayEquals(new byte[] { -64, -88, 0, 1 }, by);
		assertEquals("192.168.0.1", IPUtil.toString(by));
		// Non-numeric parts, or fewer than four parts, give null.
		assertNull(IPUtil.fromString("a.b.c.d"));
		assertNull(IPUtil.fromString("1.2.3"));
	}

	@Test(timeout = 5000)
	public void waiterHandsValueAcrossThreadsOrTimesOut() throws Exception {
		Waiter<String> w = new Waiter<String>();
		new Thread(() -> w.setObject("ready")).start();
		assertEquals("ready", w.waitObject());
		assertTrue(w.isComplete());

		Waiter<String> wNever = new Waiter<String>();
		long lBegin = System.currentTimeMillis();
		// Times out after 100 ms with null and leaves the waiter incomplete.
		assertNull(wNever.waitObject(100));
		assertTrue(System.currentTimeMillis() - lBegin >= 100);
		assertFalse(wNever.isComplete());
	}

	@Test
	public void countersTextAndStackTraces() {
		FInt n = new FInt("");
		// Past the limit, the counter resets to the clear value and returns it: 1, 2, then 0; and
		// from 99, 100 then 1.
		assertEquals(1, n.nextOrClear(2, 0));
		assertEquals(2, n.nextOrClear(2, 0));
		assertEquals(0, n.nextOrClear(2, 0));
		FLong l = new FLong(99);
		assertEquals(100, l.nextOrClear(100, 1));
		assertEquals(1, l.nextOrClear(100, 1));

		GenStringUtil ms = new GenStringUtil();
		ms.println("a");
		ms.tab2("b");
		ms.print(3);
		// println ends with "\r\n", tab2 indents by eight spaces, and tab3 by twelve.
		assertEquals("a\r\n        b3", ms.toString());
		assertEquals("            x", Tab.tab3("x"));
		assertEquals("", Tab.tab(0));

		String s = ExcpUtil.getStackTrace(new IllegalStateException("outer", new RuntimeException("inner")));
		assertTrue(s.startsWith("java.lang.IllegalStateException: outer"));
		assertTrue(s.contains("Caused by: java.lang.RuntimeException: inner"));
		assertTrue(s.contains("at share.util.SmallUtilTest.countersTextAndStackTraces"));
	}
}
