/*
 * Static helpers for object and primitive arrays: reverse, cast, filter, map, concatenate,
 * set-like difference, intersection and union, splitting into fixed-size groups, joining ints to a
 * string, and sorting. Most generic methods take a Class argument and build their result with
 * Array.newInstance, so the returned array has that runtime component type rather than Object.
 * Variable-size results are collected in an ArrayList first and then copied out through toArray.
 * The reflective sort reads a named field, or else a no-argument method, from each element and
 * compares the values by their declared type.
 */
package share.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import share.util.intf.ICompare;
import share.util.intf.IFilter;
import share.util.intf.IFilterMapper;
import share.util.intf.IMapper;
import share.util.intf.ISort;
import share.util.intf.MapResult;

public class ArrayUtil {

	/**
	 * 只能返回一维数组的单元类型
	 *
	 * @param aObj
	 * @return
	 */
	public static Class<?> getElementType(Object aObj) {
		// Class.getComponentType gives null when aObj is not an array; a null aObj throws
		// NullPointerException.
		return aObj.getClass().getComponentType();
	}

	/**
	 * 翻转数组
	 *
	 * @param ae
	 * @return
	 */
	public static <E> E[] reverse(Class<E> cls, E[] ae) {
		if (ae == null) {
			return null;
		}
		int nSize = ae.length;
		// The result is a new array, so the input is left unchanged; for [a, b, c], i = 0 reads
		// ae[2], giving [c, b, a].
		E[] ret = (E[]) Array.newInstance(cls, nSize);
		for (int i = 0; i < nSize; i++) {
			ret[i] = ae[nSize - i - 1];
		}
		return ret;
	}

	/**
	 * 数组类型转换
	 *
	 * @param ae
	 * @return
	 */
	public static <Src, Dest> Dest[] castTo(Class<Dest> cls, Src[] ae) {
		if (ae == null) {
			return null;
		}
		int nSize = ae.length;
		Dest[] ret = (Dest[]) Array.newInstance(cls, nSize);
		for (int i = 0; i < nSize; i++) {
			// Class.cast lets null elements through and throws ClassCastException for an element
			// that is not an instance of cls.
			ret[i] = cls.cast(ae[i]);
		}
		return ret;
	}

	/**
	 * 数组过滤
	 *
	 * @param <E>
	 * @param ae
	 * @param filter
	 * @param cls
	 * @return
	 */
	public static <E> E[] filter(E[] ae, IFilter<E> filter, Class<E> cls) {
		ArrayList<E> ret = new ArrayList<E>();
		// No null check here, unlike reverse and castTo: a null ae throws NullPointerException.
		// Kept elements stay in their input order.
		for (int i = 0; i < ae.length; i++) {
			if (filter.isOK(ae[i])) {
				ret.add(ae[i]);
			}
		}
		return toArray(cls, ret);
	}

	/**
	 * 数组映射
	 *
	 * @param <A>
	 * @param <B>
	 * @param aa
	 * @param mapper
	 * @return
	 */
	public static <A, B> B[] map(A[] aa, IFilterMapper<A, B> mapper, Class<B> clsB) {
		if (aa == null) {
			return null;
		}
		ArrayList<B> ret = new ArrayList<B>();
		for (A a : aa) {
			MapResult<B> result = mapper.map(a);
			// Elements whose result is marked as failed are dropped, so the returned array can be
			// shorter than aa.
			if (!result.isFail()) {
				ret.add(result.getResult());
			}
		}
		return toArray(clsB, ret);
	}

	/**
	 * 数组映射
	 *
	 * @param <A>
	 * @param <B>
	 * @param aa
	 * @param mapper
	 * @return
	 */
	public static <A, B> B[] map2(A[] aa, IMapper<A, B> mapper, Class<B> clsB) {
		if (aa == null) {
			return null;
		}
		int nSize = aa.length;
		B[] ret = (B[]) Array.newInstance(clsB, nSize);
		for (int i = 0; i < nSize; i++) {
			// Unlike map, every element produces exactly one output at the same index, so the
			// result has the same length as aa.
			ret[i] = mapper.map(aa[i]);
		}
		return ret;
	}

	/**
	 * 数组连接
	 *
	 * @param cls
	 * @param ab
	 * @return
	 */
	@SafeVarargs
	public static <E> E[] concate(Class<E> cls, E[]... ab) {
		int nSize = 0;
		for (int i = 0; i < ab.length; i++) {
			// Total length is summed first so the result is allocated once; a null component array
			// throws NullPointerException here.
			nSize += ab[i].length;
		}
		E[] ret = (E[]) Array.newInstance(cls, nSize);
		int nPos = 0;
		for (int i = 0; i < ab.length; i++) {
			System.arraycopy(ab[i], 0, ret, nPos, ab[i].length);
			// nPos advances by each copied length, so with lengths 2 and 3 the second array lands
			// at index 2 of a length-5 result.
			nPos += ab[i].length;
		}
		return ret;
	}

	/**
	 * difference array, the return all items belong array1 but not belong array2
	 *
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static <E> E[] diff(E[] array1, E[] array2, Class<E> cls) {
		ArrayList<E> al = new ArrayList<>();
		for (E e1 : array1) {
			boolean bFind = false;
			for (E e2 : array2) {
				// Each element of array1 is checked on its own, so duplicates in array1 that are
				// absent from array2 all appear in the result; a null element in array1 throws
				// here.
				if (e1.equals(e2)) {
					bFind = true;
					break;
				}
			}
			if (!bFind) {
				al.add(e1);
			}
		}
		E[] ary = (E[]) Array.newInstance(cls, al.size());
		return al.toArray(ary);
	}

	/**
	 * 智能化地把list转换为数组
	 *
	 * @param lst
	 * @return
	 */
	public static <E> E[] toArray(Class<? extends E> cls, ArrayList<E> lst) {
		// Sizing the target array to exactly lst.size() makes List.toArray fill it and return it,
		// instead of allocating a new Object-typed array.
		E[] ary = (E[]) Array.newInstance(cls, lst.size());
		return lst.toArray(ary);
	}

	/**
	 * 取两个数组的交集
	 *
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static int[] interset(int[] array1, int[] array2) {
		ArrayList<Integer> al = new ArrayList<>();
		for (int n1 : array1) {
			for (int n2 : array2) {
				if (n1 == n2) {
					al.add(n1);
					// The break adds each array1 element at most once, but repeats in array1 are
					// kept: [1, 1, 2] with [1] gives [1, 1].
					break;
				}
			}
		}
		int[] ret = new int[al.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = al.get(i);
		}
		return ret;
	}

	/**
	 * 取两个数组的交集
	 *
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static <E> E[] interset(E[] array1, E[] array2, Class<E> cls) {
		ArrayList<E> al = new ArrayList<>();
		for (E e1 : array1) {
			for (E e2 : array2) {
				// Same rule as the int version: order and duplicates follow array1, and matching
				// uses e1.equals, so a null e1 throws.
				if (e1.equals(e2)) {
					al.add(e1);
					break;
				}
			}
		}
		E[] ary = (E[]) Array.newInstance(cls, al.size());
		return al.toArray(ary);
	}

	/**
	 * 取两个数组的并集
	 *
	 * @param <E>
	 * @param array1
	 * @param array2
	 * @return
	 */
	public static <E> E[] union(E[] array1, E[] array2, Class<E> cls) {
		ArrayList<E> al = new ArrayList<>();
		for (E e1 : array1) {
			al.add(e1);
		}
		for (E e2 : array2) {
			// indexOf uses equals against everything added so far, so repeats inside array2 are
			// also skipped, while repeats in array1 stay: [1, 1] and [1, 2, 2] give [1, 1, 2].
			if (al.indexOf(e2) < 0) {
				al.add(e2);
			}
		}
		E[] ary = (E[]) Array.newInstance(cls, al.size());
		return al.toArray(ary);
	}

	/**
	 * 把int数组转换为以sSplitToken分隔的字符串
	 *
	 * @param arr
	 * @param sSplitToken
	 * @return
	 */
	public static String toString(int[] arr, String sSplitToken) {
		if (arr == null) {
			// A null array gives an empty string, the same as an empty array.
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			// The separator goes only between elements: [1, 2, 3] with "," gives "1,2,3".
			if (i != arr.length - 1) {
				builder.append(arr[i] + sSplitToken);
			} else {
				builder.append(arr[i]);
			}
		}
		return builder.toString();
	}

	/**
	 * 数组转换为List
	 *
	 * @param <E>
	 * @param ae
	 * @return
	 */
	public static <E> ArrayList<E> toList(E[] ae) {
		ArrayList<E> ret = new ArrayList<>();
		for (E e : ae) {
			ret.add(e);
		}
		return ret;
	}

	/**
	 * 把一个一维数组分成一个二维数组
	 *
	 * @param ae
	 * @param nGroupSize
	 * @return
	 */
	public static <E> E[][] split(E[] ae, int nGroupSize) {
		int nLength = ae.length;
		// Row count is rounded up: length 7 with group size 3 gives 7 / 3 = 2 plus 1 for the
		// remainder, so three rows of sizes 3, 3 and 1. A group size of zero throws
		// ArithmeticException.
		int nRow = nLength / nGroupSize;
		int nLastPartSize = nLength % nGroupSize;
		if (nLastPartSize > 0) {
			nRow++;
		}
		// The zero-length array exists only to get the class of E[], which becomes the component
		// type of the outer array so that the E[][] cast holds at run time.
		E[] aryRow = (E[]) Array.newInstance(ae.getClass().getComponentType(), 0);
		E[][] ret = (E[][]) Array.newInstance(aryRow.getClass(), nRow);
		for (int i = 0; i < nRow; i++) {
			int nRowSize = nGroupSize;
			if (i == nRow - 1 && nLastPartSize > 0) {
				nRowSize = nLastPartSize;
			}
			// Each row is a copy, so changing a row does not touch ae.
			E[] aRow = Arrays.copyOfRange(ae, i * nGroupSize, i * nGroupSize + nRowSize);
			ret[i] = aRow;
		}
		return ret;
	}

	/**
	 * 把byte[]分拆成byte[][]
	 *
	 * @param ab
	 * @param nGroupSize
	 * @return
	 */
	public static byte[][] split(byte[] ab, int nGroupSize) {
		int nLength = ab.length;
		int nRow = nLength / nGroupSize;
		int nLastPartSize = nLength % nGroupSize;
		if (nLastPartSize > 0) {
			nRow++;
		}
		// Rows are filled below, so the inner arrays are left null at this point; the row
		// arithmetic matches the generic split.
		byte[][] ret = new byte[nRow][];
		for (int i = 0; i < nRow; i++) {
			int nRowSize = nGroupSize;
			if (i == nRow - 1 && nLastPartSize > 0) {
				nRowSize = nLastPartSize;
			}
			ret[i] = Arrays.copyOfRange(ab, i * nGroupSize, i * nGroupSize + nRowSize);
		}
		return ret;
	}

	/**
	 * 对数组排序
	 *
	 * @param ae
	 * @param comp
	 */
	public static <E> void sort(E[] ae, final ICompare<E> comp) {
		// The adapter only forwards to ICompare, so the order and tie handling come entirely from
		// comp.
		Arrays.sort(ae, new Comparator<E>() {
			@Override
			public int compare(E e1, E e2) {
				return comp.compare(e1, e2);
			}

			@Override
			public boolean equals(Object obj) {
				return obj == this;
			}
		});
	}

	/**
	 * 对数组排序
	 *
	 * @param ae
	 */
	public static <E> void sort(E[] ae, final ISort<E> sort) {
		// Same adapter as the ICompare overload, forwarding to ISort.
		Arrays.sort(ae, new Comparator<E>() {
			@Override
			public int compare(E e1, E e2) {
				return sort.compare(e1, e2);
			}

			@Override
			public boolean equals(Object obj) {
				return obj == this;
			}
		});
	}

	/**
	 * 对对象数组进行排序，有效场景是此数组的单元必须是同一个类创建的。
	 * 排序依据是sField（字段名，找不到字段时按同名无参方法的返回值排序）。
	 *
	 * @param at
	 * @param sField
	 * @param bAscend
	 */
	public static void sort(Object[] at, final String sField, final boolean bAscend) {
		Arrays.sort(at, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				try {
					// The field is looked up on o1's class for both objects, which is why every
					// element must come from the same class. getDeclaredField sees only fields
					// declared on that class itself, not inherited ones.
					Class<?> cls = o1.getClass();
					Field f = null;
					try {
						f = cls.getDeclaredField(sField);
						f.setAccessible(true);
					} catch (NoSuchFieldException e) {
						// Any class lacking the field falls back to a no-argument method with the
						// same name.
						return compareByMethod(o1, o2);
					}
					Class<?> clsField = f.getType();
					int ret;
					if (clsField == int.class) {
						int n1 = f.getInt(o1);
						int n2 = f.getInt(o2);
						// For descending order the operands are swapped instead of negating the
						// result.
						ret = bAscend ? Integer.compare(n1, n2) : Integer.compare(n2, n1);
					} else if (clsField == long.class) {
						long l1 = f.getLong(o1);
						long l2 = f.getLong(o2);
						if (l1 > l2) {
							ret = 1;
						} else if (l1 == l2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsField == boolean.class) {
						boolean b1 = f.getBoolean(o1);
						boolean b2 = f.getBoolean(o2);
						// Ascending puts false before true; two equal booleans compare as 0.
						if (!b1 && !b2) {
							return 0;
						} else if (b1 && b2) {
							ret = 0;
						} else if (!b1 && b2) {
							ret = bAscend ? -1 : 1;
						} else if (b1 && !b2) {
							ret = bAscend ? 1 : -1;
						} else {
							ret = 0;
						}
					} else if (clsField == byte.class) {
						byte b1 = f.getByte(o1);
						byte b2 = f.getByte(o2);
						// byte, char and short values are widened to int before subtracting, so
						// the difference cannot overflow.
						ret = bAscend ? b1 - b2 : b2 - b1;
					} else if (clsField == char.class) {
						char c1 = f.getChar(o1);
						char c2 = f.getChar(o2);
						ret = bAscend ? c1 - c2 : c2 - c1;
					} else if (clsField == double.class) {
						double d1 = f.getDouble(o1);
						double d2 = f.getDouble(o2);
						if (d1 > d2) {
							ret = 1;
						} else if (d1 == d2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsField == float.class) {
						float f1 = f.getFloat(o1);
						float f2 = f.getFloat(o2);
						if (f1 > f2) {
							ret = 1;
						} else if (f1 == f2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsField == short.class) {
						short s1 = f.getShort(o1);
						short s2 = f.getShort(o2);
						ret = bAscend ? s1 - s2 : s2 - s1;
					} else {
						Object value1 = f.get(o1);
						Object value2 = f.get(o2);
						// Reference-typed fields are compared only when value1 is Comparable and
						// value2 is non-null; any other pair is logged and treated as equal, so
						// those elements keep no defined order between them.
						if (value1 instanceof Comparable && value2 != null) {
							ret = bAscend ? ((Comparable<Object>) value1).compareTo(value2) : ((Comparable<Object>) value2).compareTo(value1);
						} else {
							System.out.println("ListUtil.sort error, field not Comparable, field=" + sField);
							return 0;
						}
					}
					return ret;
				} catch (IllegalAccessException e) {
					// An inaccessible field also makes the two elements compare as equal rather
					// than failing the sort.
					return 0;
				}
			}

			int compareByMethod(Object o1, Object o2) {
				try {
					Class cls = o1.getClass();
					Method m = cls.getDeclaredMethod(sField);
					m.setAccessible(true);
					Class clsReturn = m.getReturnType();
					// invoke returns boxed results, which the casts below unbox according to the
					// declared return type; a method that throws surfaces as
					// InvocationTargetException.
					Object oValue1 = m.invoke(o1);
					Object oValue2 = m.invoke(o2);
					int ret;
					if (clsReturn == int.class) {
						int n1 = (int) oValue1;
						int n2 = (int) oValue2;
						ret = bAscend ? Integer.compare(n1, n2) : Integer.compare(n2, n1);
					} else if (clsReturn == long.class) {
						long l1 = (long) oValue1;
						long l2 = (long) oValue2;
						if (l1 > l2) {
							ret = 1;
						} else if (l1 == l2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsReturn == boolean.class) {
						boolean b1 = (boolean) oValue1;
						boolean b2 = (boolean) oValue2;
						if (!b1 && !b2) {
							return 0;
						} else if (b1 && b2) {
							ret = 0;
						} else if (!b1 && b2) {
							ret = bAscend ? -1 : 1;
						} else if (b1 && !b2) {
							ret = bAscend ? 1 : -1;
						} else {
							ret = 0;
						}
					} else if (clsReturn == byte.class) {
						byte b1 = (byte) oValue1;
						byte b2 = (byte) oValue2;
						ret = bAscend ? b1 - b2 : b2 - b1;
					} else if (clsReturn == char.class) {
						char c1 = (char) oValue1;
						char c2 = (char) oValue2;
						ret = bAscend ? c1 - c2 : c2 - c1;
					} else if (clsReturn == double.class) {
						double d1 = (double) oValue1;
						double d2 = (double) oValue2;
						if (d1 > d2) {
							ret = 1;
						} else if (d1 == d2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsReturn == float.class) {
						float f1 = (float) oValue1;
						float f2 = (float) oValue2;
						if (f1 > f2) {
							ret = 1;
						} else if (f1 == f2) {
							ret = 0;
						} else {
							ret = -1;
						}
						ret = bAscend ? ret : -ret;
					} else if (clsReturn == short.class) {
						short s1 = (short) oValue1;
						short s2 = (short) oValue2;
						ret = bAscend ? s1 - s2 : s2 - s1;
					} else {
						if (oValue1 instanceof Comparable && oValue2 != null) {
							ret = bAscend ? ((Comparable<Object>) oValue1).compareTo(oValue2) : ((Comparable<Object>) oValue2).compareTo(oValue1);
						} else {
							System.out.println("ListUtil.sort error, method return not Comparable, method=" + sField);
							return 0;
						}
					}
					return ret;
				} catch (NoSuchMethodException e) {
					System.out.println("NoSuchMethodException=" + e.getMessage());
					return 0;
				} catch (InvocationTargetException e) {
					System.out.println("InvocationTargetException=" + e.getMessage());
					return 0;
				} catch (IllegalAccessException e) {
					System.out.println("IllegalAccessException=" + e.getMessage());
					return 0;
				}
			}

			@Override
			public boolean equals(Object obj) {
				return obj == this;
			}
		});
	}

}
