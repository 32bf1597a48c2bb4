/*
 * Checks the counting map's bounded increments and decrements, its key removal, and its count
 * under a race. It also checks the ordered key-value manager and its demo main, and the LRU
 * cache's eviction order. Each case traces a short sequence of calls, so each assertion relies on
 * the calls made before it.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class MapsTest {

	@Test
	public void countMapCountsWithinBounds() throws Exception {
		// Keys come back in first-insert order here, b before a.
		CountMap<String> cm = new CountMap<String>(true);
		cm.incCount("b");
		cm.incCount("a");
		cm.incCount("b");
		assertEquals(2, cm.getCount("b"));
		// b is already at 2, so a bound of 2 refuses it and returns false; a goes from 1 to 2.
		assertFalse(cm.incCount("b", 2));
		assertTrue(cm.incCount("a", 2));
		assertArrayEquals(new String[] { "b", "a" }, cm.keys(String.class));

		// A decrement is refused at the bound, so a stays at 2. b goes 2, 1, 0 and, with the flag,
		// is removed at 0. getCount then reports 0 and a further decrement is refused.
		assertFalse(cm.decCount("a", 2, true));
		assertTrue(cm.decCount("b", 0, true));
		assertTrue(cm.decCount("b", 0, true));
		assertEquals(0, cm.getCount("b"));
		assertArrayEquals(new String[] { "a" }, cm.keys(String.class));
		assertFalse(cm.decCount("b", 0, true));
		// The unbounded form goes below zero: a goes 2, 1, 0, -1.
		cm.decCount("a");
		cm.decCount("a");
		cm.decCount("a");
		assertEquals(-1, cm.getCount("a"));

		CountMap<String> cmRace = new CountMap<String>(true);
		AtomicInteger nDec = new AtomicInteger();
		// Decrements race the 200000 increments and each success takes one count away, so the
		// final value must equal the increments minus the successful decrements.
		Thread t = new Thread(() -> { for (int i = 0; i < 200000; i++) if (cmRace.decCount("k", 0, true)) nDec.incrementAndGet(); });
		t.start();
		for (int i = 0; i < 200000; i++) cmRace.incCount("k");
		t.join();
		assertEquals(200000 - nDec.get(), cmRace.getCount("k"));     // no increment lands on a removed counter
	}

	@Test
	public void dataMgrKeepsKeysInOrderAndRefusesDuplicates() {
		DataMgr<String, String> dm = new DataMgr<String, String>(true);
		dm.add("k2", "v2");
		dm.add("k1", "v1");
		try {
			// A duplicate add throws, with the key in the message.
			dm.add("k1", "again");
			fail("duplicate added");
		} catch(DataMgrException e) {
			assertTrue(e.getMessage().contains("k1"));
		}
		// update replaces a value in place, so k1 keeps its slot, and it appends an absent key
		// such as k3.
		dm.update("k1", "v1b");
		dm.update("k3", "v3");
		assertArrayEquals(new String[] { "k2", "k1", "k3" }, dm.keys(String.class));
		assertEquals("v2", dm.remove("k2"));
		assertNull(dm.remove("none"));
		assertEquals("v1b", dm.get("k1"));
		assertEquals(2, dm.size());
		assertArrayEquals(new String[] { "k1", "k3" }, dm.keys(String.class));
		// The filter sees each key and value; only v3 passes.
		assertArrayEquals(new String[] { "k3" }, dm.keys(String.class, (k, v) -> v.equals("v3")));
		assertEquals(2, dm.kvs().length);
	}

	@Test
	public void dataMgrDemoPrintsWhatRemains() {
		// The demo prints to the standard streams, so both are swapped for buffers and restored in
		// finally even if main throws.
		PrintStream outOld = System.out, errOld = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		try {
			DataMgr.main(new String[0]);
		} finally {
			System.setOut(outOld);
			System.setErr(errOld);
		}
		String sErr = err.toString();
		assertTrue(sErr.contains("s=a1\n") && sErr.contains("s=b1\n") && !sErr.contains("s=a2"));
		assertTrue(sErr.contains("s2=a1\n") && !sErr.contains("s2=b1"));
		assertTrue(sErr.endsWith("\n2\n"));
		assertTrue(out.toString().contains("kv=K=a1 V=a-v2\n"));
	}

	@Test
	public void lruCacheDropsEldestAndFlashMovesToNewest() {
		LRUCache<String, Integer> cache = new LRUCache<String, Integer>(3);
		cache.flash("a", 1);
		cache.flash("b", 2);
		cache.flash("c", 3);
		// flash with only a key moves a to the newest slot, so adding d evicts b and leaves c, a,
		// d.
		cache.flash("a");
		cache.flash("d", 4);
		assertFalse(cache.containsKey("b"));
		assertArrayEquals(new String[] { "c", "a", "d" }, cache.keys(new String[0]));
		assertArrayEquals(new Integer[] { 3, 1, 4 }, cache.values(new Integer[0]));
		// Re-adding c replaces its value and moves it last.
		cache.flash("c", 30);
		assertEquals(Integer.valueOf(30), cache.get("c"));
		assertArrayEquals(new Object[] { "a", "d", "c" }, cache.keys());

		// After lowering the capacity, the next insert drops only one eldest entry (a), leaving
		// three entries above the new capacity of two.
		cache.setMaxCapacity(2);
		cache.flash("e", 5);
		assertArrayEquals(new Object[] { "d", "c", "e" }, cache.keys());
		assertEquals(Integer.valueOf(4), cache.remove("d"));
		assertEquals(2, cache.size());
	}
}
