/*
 * Tests the string helpers. Lenient number parsing returns sentinel values, and strict parsers
 * throw. The rest covers splitting by markers and quotes, variable, date and escape replacement,
 * entity decoding, and conversion of full-width characters. assertRefused passes only when
 * fastParseInt2 throws NumberFormatException.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilTest {

	static void assertRefused(String s) {
		try {
			StringUtil.fastParseInt2(s);
			fail(s + " parsed");
		} catch(NumberFormatException e) {
		}
	}

	@Test
	public void numbersParseWithSeparatorsMarkersAndBounds() {
		// The delimiter string is a set of single characters; true drops empty tokens.
		assertEquals(Arrays.asList("a", "b", "c"), StringUtil.split("a,,b;c", ",;", true));
		assertEquals(Arrays.asList("a", "", "b"), StringUtil.split("a,,b", ",", false));
		assertArrayEquals(new int[] { 1, 2, 3 }, StringUtil.parseIntList("1,2;;3", ",;"));
		// Spaces and thousands commas are stripped before parsing.
		assertEquals(1234, StringUtil.parseInt(" 1,234 "));
		assertEquals(12345678901L, StringUtil.parseLong("12,345,678,901"));
		assertEquals(1234.5, StringUtil.parseDouble("1,234.5"), 0);
		// The lenient forms return the type's MIN_VALUE on bad or null input. For double and float
		// that is the smallest positive value, not a negative one.
		assertEquals(Integer.MIN_VALUE, StringUtil.fastParseInt("x"));
		assertEquals(Long.MIN_VALUE, StringUtil.fastParseLong(null));
		assertEquals(Double.MIN_VALUE, StringUtil.fastParseDouble("x"), 0);
		assertEquals(Float.MIN_VALUE, StringUtil.fastParseFloat("x"), 0);
		assertEquals(42, StringUtil.fastParseInt("42"));

		// The strict form accepts the full int range. It refuses one past either end, a leading
		// plus, a lone minus and trailing characters.
		assertEquals(Integer.MIN_VALUE, StringUtil.fastParseInt2("-2147483648"));
		assertEquals(Integer.MAX_VALUE, StringUtil.fastParseInt2("2147483647"));
		assertRefused("2147483648");
		assertRefused("-2147483649");
		assertRefused("+1");
		assertRefused("-");
		assertRefused("1x");
		assertEquals(Long.MIN_VALUE, StringUtil.fastParseLong2("-9223372036854775808"));
		assertEquals(-12L, StringUtil.fastParseLong2("-12"));
		try {
			StringUtil.fastParseLong2("9223372036854775808");
			fail("overflow parsed");
		} catch(NumberFormatException e) {
		}
	}

	@Test
	public void stringsAreCutAndSplit() {
		// The end marker is searched after the start marker, so the first "]" is skipped.
		assertEquals("c", StringUtil.midString("a]b[c]", "[", "]"));
		assertNull(StringUtil.midString("abc", "[", "]"));
		assertArrayEquals(new String[] { "12", "ab" }, StringUtil.regExp("12-ab", "(\\d+)-(\\w+)"));
		assertEquals("cba", StringUtil.reverse("abc"));
		assertArrayEquals(new String[] { "b", "a" }, StringUtil.reverse(new String[] { "a", "b" }));

		// Quoted fields keep their quotes, and a quote opened mid-field still protects the comma.
		assertArrayEquals(new String[] { "a", "'b,c'", "d" }, StringUtil.splitCSV("a,'b,c',d"));
		assertArrayEquals(new String[] { "a", "x\"y,z\"", "w" }, StringUtil.splitCSV("a,x\"y,z\",w"));
		// Parts around a quoted run keep their spaces.
		assertArrayEquals(new String[] { "a ", "\"b c\"", " d" }, StringUtil.splitByQuote("a \"b c\" d"));
		assertTrue(StringUtil.isQuoteString("'x'"));
		assertFalse(StringUtil.isQuoteString("'x\""));
		assertEquals("x", StringUtil.trimQuote(" \"x\" "));
		assertEquals("x", StringUtil.trimSurround("|x|", '|'));
		assertEquals("a\\\"b", StringUtil.escapeQuote("a\"b"));

		assertArrayEquals(new String[] { "abcd", "efgh", "ij" }, StringUtil.splitString("abcdefghij", 4));
		// Cuts into two-char pieces and groups two pieces per group; the last group holds the
		// remainder.
		assertEquals("[[ab, cd], [e]]", Arrays.deepToString(StringUtil.splitString("abcde", 2, 2)));
		// The short lines stay separate; only the six-char line, over the limit of five, is cut
		// into five and one.
		assertArrayEquals(new String[] { "aa", "bb", "ccccc", "c" }, StringUtil.groupLines(new String[] { "aa", "bb", "cccccc" }, 5));
		assertEquals("[[a, b], [c]]", Arrays.deepToString(StringUtil.splitGroupLines(new String[] { "a", "b", "c" }, 2)));
		// Both CRLF and LF end a line, and a trailing break gives a trailing empty line.
		assertArrayEquals(new String[] { "a", "b", "" }, StringUtil.splitLines("a\r\nb\n"));
		// The unclosed "[3" yields nothing. With a start index of 3 the "[1]" is skipped, and true
		// keeps the markers.
		assertArrayEquals(new String[] { "1", "2" }, StringUtil.split("x[1]y[2]z[3", "[", "]", false));
		assertArrayEquals(new String[] { "[2]" }, StringUtil.split("x[1]y[2]", 3, "[", "]", true));
	}

	@Test(timeout = 5000)
	public void variablesAndEscapesAreReplaced() {
		assertEquals("1 and 2", StringUtil.replaceVar("$a and $b", new String[] { "a", "1", "b", "2" }));
		// The replacement contains the target; the timeout guards against a replace that keeps
		// matching its own output.
		assertEquals("aa", StringUtil.replaceString("a", "a", "aa"));
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.MARCH, 5, 7, 8, 9);
		// $roc_yyyy is the year less 1911, so 2024 gives 113. Single M and d are not padded, and
		// the trailing "v","x" pair adds a custom variable.
		assertEquals("2024-03-05 3/5 07:08:09 113 x", StringUtil.replaceDateVar(cal.getTime(), "$yyyy-$MM-$dd $M/$d $hh:$mm:$ss $roc_yyyy $v", "v", "x"));

		String sEncoded = StringUtil.encode("a b\n\\\r");
		// Space, newline, backslash and CR each become a backslash escape, and decode reverses
		// them.
		assertEquals("a\\sb\\n\\\\\\r", sEncoded);
		assertEquals("a b\n\\\r", StringUtil.decode(sEncoded));
		assertNull(StringUtil.decode(StringUtil.encode(null)));
		String[] as = { "a b", "", "c", null, "" };
		String[] asBack = StringUtil.fromLine(StringUtil.toLine(as));
		// Empty strings and null must survive the join and the split.
		assertArrayEquals(as, asBack);

		// Entities decode only once, so "&amp;lt;" becomes "&lt;", not "<"; a bare & stays.
		assertEquals("a <b> &lt; \"' & x", StringUtil.xml2String("a &lt;b&gt; &amp;lt; &quot;&apos; & x"));
		assertEquals("<?xml version=\"1.0\"?>", StringUtil.xml2String("&lt;?xml version=&quot;1.0&quot;?&gt;"));
	}

	@Test
	public void textIsComparedConvertedAndMerged() {
		// Matching ignores case and the spaces around items, and it accepts the full-width
		// semicolon as a separator. It needs a whole item, so "to" does not match "tom".
		assertTrue(StringUtil.stringIn("Tom", "ann, tom\uff1bbob"));
		assertFalse(StringUtil.stringIn("to", "ann,tom"));
		// Matches ignore case, and the result keeps the first array's form.
		assertArrayEquals(new String[] { "B" }, StringUtil.interset(new String[] { "a", "B" }, new String[] { "b", "c" }));
		// abcd and abce share three of four characters, which meets 75.
		assertTrue(StringUtil.isSimilarContent("abcd", "abce", 75));
		assertFalse(StringUtil.isSimilarContent("abcd", "wxyz", 10));

		assertEquals("<1>(A)", StringUtil.replaceBig2Small("\uff1c\uff11\uff1e\uff08A\uff09"));
		// true also drops whitespace, including the newline.
		assertEquals("12", StringUtil.replaceDigit("\uff11 \uff12\n", true));
		assertEquals("ABc", StringUtil.replaceAlphabet("\uff21\uff22\uff43"));
		assertEquals("123", StringUtil.replaceChineseDigit("\u4e00\u4e8c\u4e09"));
		assertEquals("abc", StringUtil.trimSymbols("a, b!c\u3002"));
		// Characters passed in are kept.
		assertEquals("a,bc", StringUtil.trimSymbols("a, b!c", ","));

		assertEquals("a-b-c", StringUtil.merge(new String[] { "a", "b", "c" }, "-"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "1");
		map.put("b", "2");
		// A part without "=" is left out, and null gives an empty map.
		assertEquals(map, StringUtil.parseCommand("a=1&b=2&c"));
		assertTrue(StringUtil.parseCommand(null).isEmpty());
	}
}
