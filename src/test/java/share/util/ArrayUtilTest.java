/*
 * Checks array helpers that build typed arrays from a Class argument, and sort overloads that
 * order by a comparer or by a field or method named in a string. Item supplies an int field, a
 * String field and a no-arg method for the named sorts.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import share.util.intf.ICompare;
import share.util.intf.ISort;
import share.util.intf.MapResult;

public class ArrayUtilTest {

	static class Item {
		int nAge;
		String sName;

		Item(int nAge, String sName) {
			this.nAge = nAge;
			this.sName = sName;
		}

		/**
		 * Sort key reached by method name: the name length, 5 for "alice".
		 */
		long weight() {
			return sName.length();
		}

		public String toString() {
			return sName;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void arraysAreTransformedAndCombined() {
		Integer[] a = { 1, 2, 3, 2 };
		assertArrayEquals(new Integer[] { 2, 3, 2, 1 }, ArrayUtil.reverse(Integer.class, a));
		assertNull(ArrayUtil.reverse(Integer.class, null));
		assertEquals(String[].class, ArrayUtil.castTo(String.class, new Object[] { "x", "y" }).getClass());
		assertArrayEquals(new Integer[] { 2, 2 }, ArrayUtil.filter(a, n -> n % 2 == 0, Integer.class));
		// Returning FAIL drops the element, so 2 is skipped and only v1 and v3 remain.
		assertArrayEquals(new String[] { "v1", "v3" },
				ArrayUtil.map(new Integer[] { 1, 2, 3 }, n -> n == 2 ? MapResult.FAIL : new MapResult<String>("v" + n), String.class));
		assertArrayEquals(new Integer[] { 10, 20 }, ArrayUtil.map2(new Integer[] { 1, 2 }, n -> n * 10, Integer.class));
		assertArrayEquals(new Integer[] { 1, 2, 3 }, ArrayUtil.concate(Integer.class, new Integer[] { 1, 2 }, new Integer[] { 3 }));
		// Every occurrence of 2 is removed.
		assertArrayEquals(new Integer[] { 1, 3 }, ArrayUtil.diff(a, new Integer[] { 2 }, Integer.class));
		// The intersections keep duplicates and first-array order when a value occurs in the
		// second array, so both 2s stay. Union appends only values missing from the first array: 2
		// is not repeated, 5 is added.
		assertArrayEquals(new int[] { 2, 2, 3 }, ArrayUtil.interset(new int[] { 1, 2, 2, 3 }, new int[] { 2, 3, 4 }));
		assertArrayEquals(new Integer[] { 2, 3, 2 }, ArrayUtil.interset(a, new Integer[] { 3, 2 }, Integer.class));
		assertArrayEquals(new Integer[] { 1, 2, 3, 2, 5 }, ArrayUtil.union(a, new Integer[] { 2, 5 }, Integer.class));
		assertEquals("1,2,3", ArrayUtil.toString(new int[] { 1, 2, 3 }, ","));
		assertEquals("", ArrayUtil.toString(null, ","));
		assertEquals(Arrays.asList(1, 2, 3, 2), ArrayUtil.toList(a));

		// Chunks of two, with the last chunk holding the remainder. The result's runtime type is
		// Integer[][], not Object[][].
		Integer[][] aa = ArrayUtil.split(new Integer[] { 1, 2, 3, 4, 5 }, 2);
		assertEquals(Integer[][].class, aa.getClass());
		assertEquals("[[1, 2], [3, 4], [5]]", Arrays.deepToString(aa));
		assertEquals("[[1, 2, 3], [4]]", Arrays.deepToString(ArrayUtil.split(new byte[] { 1, 2, 3, 4 }, 3)));
	}

	@Test
	public void arraysSortByComparerFieldOrMethod() {
		Integer[] a = { 3, 1, 2 };
		ArrayUtil.sort(a, (ICompare<Integer>) (n1, n2) -> n1 - n2);
		assertArrayEquals(new Integer[] { 1, 2, 3 }, a);
		ArrayUtil.sort(a, (ISort<Integer>) (n1, n2) -> n2 - n1);
		assertArrayEquals(new Integer[] { 3, 2, 1 }, a);

		Item[] items = { new Item(30, "bob"), new Item(20, "alice"), new Item(40, "al") };
		// By nAge ascending the order is alice 20, bob 30, al 40; descending reverses it.
		ArrayUtil.sort(items, "nAge", true);
		assertEquals("[alice, bob, al]", Arrays.toString(items));
		ArrayUtil.sort(items, "nAge", false);
		assertEquals("[al, bob, alice]", Arrays.toString(items));
		ArrayUtil.sort(items, "sName", true);
		assertEquals("[al, alice, bob]", Arrays.toString(items));
		// By weight descending: alice 5, bob 3, al 2.
		ArrayUtil.sort(items, "weight", false);
		assertEquals("[alice, bob, al]", Arrays.toString(items));
		Item[] withNull = { new Item(1, "b"), new Item(2, null), new Item(3, "a") };
		// With a null key in the middle, the test expects the order to stay as given.
		ArrayUtil.sort(withNull, "sName", true);
		assertEquals("[b, null, a]", Arrays.toString(withNull));
	}
}
