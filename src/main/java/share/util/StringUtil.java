/*
 * Static, stateless string helpers: splitting (on separator characters, around quotes, as CSV, by
 * fixed width, by line breaks and between delimiter pairs), number parsing, token and character
 * replacement, escaping, charset conversion and case-insensitive membership tests. There are no
 * fields, so no state is shared between calls. replaceString is the core most replacement helpers
 * build on: replaceVar, replaceDateVar, trimSymbols and the character-mapping methods all call it
 * in fixed orders. splitByQuote feeds splitCSV, and encode/decode form the field escaping under
 * toLine/fromLine.
 */
package share.util;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.NumberUtils;

public class StringUtil {
	/**
	 * Every character of separators is a separator of its own, not the whole sequence; for example
	 * split("a,,b", ",;", true) gives [a, b], and with removeEmpty false it gives [a, "", b].
	 */
	public static List<String> split(String strText, CharSequence separators, boolean removeEmpty) {
		Splitter splitter = Splitter.on(CharMatcher.anyOf(separators));
		if(removeEmpty) {
			splitter = splitter.omitEmptyStrings();
		}
		Iterable<String> tokens = splitter.split(strText);		
		return Lists.newArrayList(tokens);
	}
	
	public static int[] parseIntList(String strText, CharSequence chSepList) {
		// Empty tokens are dropped, so "1,,2" gives [1, 2], but tokens are not trimmed, so " 2"
		// makes Integer.parseInt throw NumberFormatException.
		List<String> tokens = split(strText, chSepList, true);
		int arrValue[] = new int[tokens.size()];
		int idx = 0;
		for(String token : tokens) {
			arrValue[idx++] = Integer.parseInt(token);
		}
		return arrValue;
	}

	public static boolean existsIn(String s, String as[]) {
		// The comparison is case-sensitive, unlike stringIn, which uses equalsIgnoreCase.
		for (String sNow : as) {
			if (s.equals(sNow))
				return true;
		}
		return false;
	}

	public static int parseInt(String sValue) {
		// Surrounding whitespace and every comma are removed before parsing, so " 1,234 " parses
		// as 1234.
		return Integer.parseInt(replaceString(sValue.trim(), ",", ""));
	}

	public static int fastParseInt(String s) {
		// NumberUtils.toInt returns the default for null or unparsable input, so Integer.MIN_VALUE
		// is the failure result and cannot be told apart from a parsed "-2147483648".
		return NumberUtils.toInt(s, Integer.MIN_VALUE);
	}

	/**
	 * The value is built as a negative number and the sign is flipped at the end, because the
	 * negative range reaches Integer.MIN_VALUE, which has no positive counterpart; any character
	 * other than a leading '-' and the digits 0-9, including '+' or spaces, throws
	 * NumberFormatException.
	 */
	public static int fastParseInt2(String s) {
		// Check for a null string
		if (s == null) {
			throw new NumberFormatException("Null string");
		}
		if (s.isEmpty()) {
			throw new NumberFormatException("Empty string");
		}

		// Check for a sign.
		int num = 0;
		// sign is -1 for a positive input and 1 for a negative one, because num holds the negated
		// value; "123" builds num = -1, -12, -123 and returns -1 * -123 = 123.
		int sign = -1;
		final int len = s.length();
		final char ch = s.charAt(0);
		if (ch == '-') {
			if (len == 1) {
				throw new NumberFormatException("Missing digits:  " + s);
			}
			sign = 1;
		} else {
			final int d = ch - '0';
			if (d < 0 || d > 9) {
				throw new NumberFormatException("Malformed:  " + s);
			}
			num = -d;
		}

		// Build the number.
		final int max = (sign == -1) ? -Integer.MAX_VALUE : Integer.MIN_VALUE;
		// The bound is -Integer.MAX_VALUE for positive input and Integer.MIN_VALUE for negative
		// input; multmax tells whether multiplying by 10 would already pass that bound.
		final int multmax = max / 10;
		int i = 1;
		while (i < len) {
			final int d = s.charAt(i++) - '0';
			if (d < 0 || d > 9) {
				throw new NumberFormatException("Malformed:  " + s);
			}
			if (num < multmax) {
				throw new NumberFormatException("Over/underflow:  " + s);
			}
			num *= 10;
			// This checks num - d >= max without computing num - d, which could overflow; for
			// "2147483648" num reaches -2147483640, and -2147483640 < -2147483647 + 8 throws.
			if (num < max + d) {
				throw new NumberFormatException("Over/underflow:  " + s);
			}
			num -= d;
		}

		// For "-2147483648", num ends at Integer.MIN_VALUE and sign is 1, so no negation of
		// MIN_VALUE is needed.
		return sign * num;
	}

	public static long fastParseLong(String s) {
		// Long.MIN_VALUE is the result for null or unparsable input.
		return NumberUtils.toLong(s, Long.MIN_VALUE);
	}

	/**
	 * Same algorithm as fastParseInt2, with long arithmetic and Long.MAX_VALUE/Long.MIN_VALUE
	 * bounds.
	 */
	public static long fastParseLong2(String s) {
		// Check for a null string
		if (s == null) {
			throw new NumberFormatException("Null string");
		}
		if (s.isEmpty()) {
			throw new NumberFormatException("Empty string");
		}

		// Check for a sign.
		long num = 0;
		long sign = -1;
		final int len = s.length();
		final char ch = s.charAt(0);
		if (ch == '-') {
			if (len == 1) {
				throw new NumberFormatException("Missing digits:  " + s);
			}
			sign = 1;
		} else {
			final int d = ch - '0';
			if (d < 0 || d > 9) {
				throw new NumberFormatException("Malformed:  " + s);
			}
			num = -d;
		}

		// Build the number.
		final long max = (sign == -1) ? -Long.MAX_VALUE : Long.MIN_VALUE;
		final long multmax = max / 10;
		int i = 1;
		while (i < len) {
			final int d = s.charAt(i++) - '0';
			if (d < 0 || d > 9) {
				throw new NumberFormatException("Malformed:  " + s);
			}
			if (num < multmax) {
				throw new NumberFormatException("Over/underflow:  " + s);
			}
			num *= 10;
			if (num < max + d) {
				throw new NumberFormatException("Over/underflow:  " + s);
			}
			num -= d;
		}

		return sign * num;
	}

	public static double fastParseDouble(String s) {
		// On failure this returns Double.MIN_VALUE, the smallest positive double, not a negative
		// value.
		return NumberUtils.toDouble(s, Double.MIN_VALUE);
	}

	public static float fastParseFloat(String s) {
		// On failure this returns Float.MIN_VALUE, the smallest positive float.
		return NumberUtils.toFloat(s, Float.MIN_VALUE);
	}

	public static long parseLong(String sValue) {
		// Like parseInt, this trims the text and removes all commas before parsing.
		return Long.parseLong(replaceString(sValue.trim(), ",", ""));
	}

	public static double parseDouble(String sValue) {
		return Double.parseDouble(replaceString(sValue.trim(), ",", ""));
	}

	public static String midString(String sValue, String sBegin, String sEnd) {
		// Only the first sBegin counts; sEnd is searched after it, so midString("a[b]c[d]", "[",
		// "]") gives "b". The result is null if either marker is missing.
		int n1 = sValue.indexOf(sBegin);
		if (n1 < 0)
			return null;

		int n2 = sValue.indexOf(sEnd, n1 + sBegin.length());
		if (n2 < 0)
			return null;

		return sValue.substring(n1 + sBegin.length(), n2);
	}

	public static String[] regExp(String sValue, String sPattern) {
		Pattern p = Pattern.compile(sPattern);
		Matcher m = p.matcher(sValue);
		// Groups are read after matches(), so sValue must match the whole pattern; otherwise
		// Matcher.group throws IllegalStateException. An optional group that did not take part in
		// the match comes back as null.
		m.matches();
		int nGroup = m.groupCount();
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 1; i <= nGroup; i++) {
			ret.add(m.group(i));
		}
		return ret.toArray(new String[ret.size()]);
	}

	public static String reverse(String s) {
		GenStringUtil ret = new GenStringUtil();

		int nSize = s.length();
		for (int i = nSize - 1; i >= 0; i--) {
			ret.print("" + s.charAt(i));
		}

		return ret.toString();
	}

	public static String[] reverse(String as[]) {
		// This returns a new array in reverse order and leaves the input array as it is.
		int nLength = as.length;
		String ret[] = new String[nLength];
		for (int i = 0; i < nLength; i++) {
			ret[i] = as[nLength - i - 1];
		}
		return ret;
	}

	public static String getEmailPrefix(String sEmail) {
		// Everything before the first '@' is returned; text without '@' is returned whole.
		int nIndex = sEmail.indexOf("@");
		if (nIndex >= 0)
			return sEmail.substring(0, nIndex);
		else
			return sEmail;
	}

	/* 把每几行bind成一个block, Block的大小看你的设定 */
	public static String[] groupLines(String asLine[], int nMaxSize) {
		ArrayList<String> ret = new ArrayList<String>();
		GenStringUtil msBlock = new GenStringUtil();
		int nBlockSize = 0;
		int nLine = 0;
		String sLine;
		for (int nSize = asLine.length; nLine < nSize;) {
			sLine = asLine[nLine];
			// Lines are joined with "\r\n", and the two separator chars are added to nBlockSize and
			// counted in the fit. A line that does not fit flushes the current block, and the same
			// line is retried, because nLine is not advanced.
			if (nBlockSize + sLine.length() + (nBlockSize == 0 ? 0 : 2) <= nMaxSize) {
				if (nBlockSize == 0) {
					nBlockSize += sLine.length();
					msBlock.print(sLine);
				} else {
					nBlockSize += (sLine.length() + 2);
					msBlock.print("\r\n" + sLine);
				}
				nLine++;
			} else if (nBlockSize == 0) {
				// This branch is reached only for a line longer than nMaxSize while the block is
				// empty. Its full-size pieces become blocks at once, and the last, shorter piece
				// starts the new block so later lines can join it.
				String as[] = StringUtil.splitString(sLine, nMaxSize);
				for (int i = 0; i < as.length - 1; i++) {
					ret.add(as[i]);
				}

				String sLast = as[as.length - 1];
				msBlock.print(sLast);
				nBlockSize = sLast.length();
				nLine++;
			} else {
				ret.add(msBlock.toString());
				nBlockSize = 0;
				msBlock = new GenStringUtil();
			}
		}
		if (nBlockSize > 0)
			ret.add(msBlock.toString());
		return ret.toArray(new String[ret.size()]);
	}

	/* 去掉字串前後的雙引號 */
	public static String trimQuote(String s) {
		// Whitespace is trimmed first, and only one pair of quotes is removed when both the first
		// and last characters are '"'; quotes inside the text stay.
		String ret = s.trim();
		if (ret.equals(""))
			return ret;

		if (ret.charAt(0) == '"' && ret.charAt(ret.length() - 1) == '"') {
			ret = ret.substring(1, ret.length() - 1);
		}
		return ret;
	}

	/* 去掉字串前後的特定字元 */
	public static String trimSurround(String s, char c) {
		String ret = s.trim();
		if (ret.equals(""))
			return ret;

		if (ret.charAt(0) == c && ret.charAt(ret.length() - 1) == c) {
			ret = ret.substring(1, ret.length() - 1);
		}
		return ret;
	}

	/* 把字串中的雙引號前加 \, 保留字 */
	public static String escapeQuote(String s) {
		if (s == null)
			return s;

		int nPos = 0;
		for (int nIndex; true;) {
			nIndex = s.indexOf("\"", nPos);
			if (nIndex < 0)
				break;

			s = s.substring(0, nIndex) + "\\" + s.substring(nIndex);
			// The index moves past both the inserted backslash and the quote, so the same quote is
			// not found again; a"b becomes a\"b.
			nPos = nIndex + 2;
		}
		return s;
	}

	/* 把字串拆開成多個不含雙引號和多個含雙引號的部分 */
	public static String[] splitByQuote(String s) {
		// Splits the text into alternating plain and quoted pieces, with the quote characters
		// kept. For example x,'a,b',y gives [x, , 'a,b', ,y]. An unclosed quote leaves the rest of
		// the text as one final piece.
		ArrayList<String> ret = new ArrayList<String>();
		int nIndex1_1, nIndex1_2, nIndexLeft, nIndexRight;

		while (true) {
			nIndexLeft = -1;
			nIndex1_1 = s.indexOf("'");
			nIndex1_2 = s.indexOf("\"");
			if (nIndex1_1 < 0 && nIndex1_2 < 0) {
				ret.add(s);
				break;
			} else if (nIndex1_1 < 0)
				nIndexLeft = nIndex1_2;
			else if (nIndex1_2 < 0)
				nIndexLeft = nIndex1_1;
			else if (nIndex1_1 < nIndex1_2)
				nIndexLeft = nIndex1_1;
			else
				nIndexLeft = nIndex1_2;

			// The closing quote must be the same character as the opening one, so a " inside '...'
			// is ordinary text.
			nIndexRight = s.indexOf(s.charAt(nIndexLeft), nIndexLeft + 1);
			// The search starts at nIndexLeft + 1, so any hit is greater than 0 and this acts as a
			// found/not-found test. When the text starts with a quote, an empty prefix is added.
			if (nIndexRight > 0) {
				ret.add(s.substring(0, nIndexLeft));
				ret.add(s.substring(nIndexLeft, nIndexRight + 1));
				s = s.substring(nIndexRight + 1);
			} else {
				ret.add(s);
				break;
			}
		}
		return ret.toArray(new String[0]);
	}

	public static boolean isQuoteString(String s) {
		// A string needs at least two characters, and the same quote character (' or ") at both
		// ends.
		int nLength = s.length();
		if (nLength == 0 || nLength == 1)
			return false;
		return s.charAt(0) == '\'' && s.charAt(nLength - 1) == '\''
				|| s.charAt(0) == '"' && s.charAt(nLength - 1) == '"';
	}

	/**
	 * Commas inside quoted pieces do not split fields, and quotes stay in the output; x,'a,b',y
	 * gives [x, 'a,b', y].
	 */
	public static String[] splitCSV(String sLine) {
		String as[] = splitByQuote(sLine);
		ArrayList<String> ret = new ArrayList<String>();
		String sPrev = "";
		for (int i = 0; i < as.length; i++) {
			if (isQuoteString(as[i])) {
				// sPrev holds the last, unfinished field of the previous plain piece, so text
				// placed directly before a quote joins it; x,p'a' gives [x, p'a'].
				ret.add(sPrev + as[i]);
				sPrev = "";
			} else {
				String s = sPrev + as[i];
				if (s.equals(","))
					sPrev = "";
				else {
					// A plain piece that follows a quoted one starts with the comma that ended the
					// quoted field, so that comma is dropped before splitting.
					if (s.startsWith(","))
						s = s.substring(1);

					// String.split drops trailing empty strings, so "a," yields only [a] and no
					// empty field.
					String asNow[] = s.split(",");
					if (asNow.length == 1)
						ret.add(asNow[0]);
					else if (asNow.length > 1) {
						for (int j = 0; j < asNow.length - 1; j++)
							ret.add(asNow[j]);
						// The last field is held back because the next piece may be a quoted
						// continuation of it.
						sPrev = asNow[asNow.length - 1];
					}
				}
			}
		}

		if (!sPrev.equals(""))
			ret.add(sPrev);

		return ret.toArray(new String[0]);
	}

	/* 把字串中的連續空白都當成同一個來處理 */
	public static String[] splitBySpace(String sData) {
		// Whitespace runs of any length count as one separator. Leading whitespace yields an empty
		// first element, and trailing whitespace yields nothing.
		return sData.split("(\\s)+");
	}

	/*
	 * 把一個字串用固定長度nBlockSize切割成多個字串
	 */
	public static String[] splitString(String sData, int nBlockSize) {
		int nLength = sData.length();
		// The count is rounded up, so "abcdefg" with size 3 gives [abc, def, g], and an empty
		// string gives an empty array. nBlockSize must be positive, or the division throws
		// ArithmeticException.
		int nBlockNumber = nLength / nBlockSize;
		if (nLength % nBlockSize != 0)
			nBlockNumber++;

		String ret[] = new String[nBlockNumber];
		for (int i = 0; i < nBlockNumber; i++) {
			if (i == nBlockNumber - 1)
				ret[i] = sData.substring(i * nBlockSize);
			else
				ret[i] = sData.substring(i * nBlockSize, (i + 1) * nBlockSize);
		}
		return ret;
	}

	/*
	 * 把一個字串用固定長度nBlockSize切割成多個字串, 然後再nGroupBlocks個一群bind
	 * 起來
	 */
	public static String[][] splitString(String sData, int nGroupBlocks, int nBlockSize) {
		// The text is cut into groups of nGroupBlocks * nBlockSize characters, and each group into
		// blocks; "abcdefg" with 2 and 3 gives [[abc, def], [g]].
		int nGroupSize = nBlockSize * nGroupBlocks;
		String asGroup[] = StringUtil.splitString(sData, nGroupSize);

		String ret[][] = new String[asGroup.length][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = StringUtil.splitString(asGroup[i], nBlockSize);
		}
		return ret;
	}

	// array shape each row has nLinesEachGroup rows
	public static String[][] splitGroupLines(String asValue[], int nLinesEachGroup) {
		ArrayList<String[]> ret = new ArrayList<String[]>();
		int nSize = asValue.length;
		// Rows are rounded up, so 5 values with 2 per row give 3 rows, and the last row holds only
		// 1 value.
		int nRow = nSize / nLinesEachGroup;
		if (nSize % nLinesEachGroup > 0)
			nRow++;

		for (int i = 0; i < nRow; i++) {
			ArrayList<String> alRow = new ArrayList<String>();
			for (int j = 0; j < nLinesEachGroup; j++) {
				int nIndex = i * nLinesEachGroup + j;
				if (nIndex >= nSize)
					break;

				alRow.add(asValue[nIndex]);
			}

			ret.add(alRow.toArray(new String[alRow.size()]));
		}
		return ret.toArray(new String[ret.size()][]);
	}

	/* 把一個字串用換行字元切割成好幾行 */
	public static String[] splitLines(String sValue) {
		ArrayList<String> ret = new ArrayList<String>();
		int nPos = 0;
		for (int nIndex; true;) {
			nIndex = sValue.indexOf("\n", nPos);
			if (nIndex < 0)
				break;

			// Both "\n" and "\r\n" end a line, while a '\r' without '\n' stays in the text;
			// "a\r\nb\n" gives [a, b, ""], because text after the final newline is always added,
			// even when empty.
			if (nIndex > 0 && sValue.charAt(nIndex - 1) == '\r')
				ret.add(sValue.substring(nPos, nIndex - 1));
			else
				ret.add(sValue.substring(nPos, nIndex));

			nPos = nIndex + 1;
		}

		ret.add(sValue.substring(nPos));
		return ret.toArray(new String[ret.size()]);
	}

	/* 把一個字串用sLeft 和 sRight 當成切割的邊界 */
	public static String[] split(String sValue, String sLeft, String sRight, boolean bIncludeDelimiter) {
		// Pairs do not nest and their contents are not split further: split("x[a]y[b]z", "[", "]",
		// false) gives [a, b], and with true it gives [[a], [b]].
		return split(sValue, 0, sLeft, sRight, bIncludeDelimiter);
	}

	public static String[] split(String sValue, int nStart, String sLeft, String sRight, boolean bIncludeDelimiter) {
		ArrayList<String> ret = new ArrayList<String>();
		int nPos = nStart;
		for (int nLeft, nRight; true;) {
			nLeft = sValue.indexOf(sLeft, nPos);
			if (nLeft < 0)
				break;

			// sRight is searched only after the whole sLeft, and an sLeft with no matching sRight
			// ends the scan, so any later pairs are ignored.
			nRight = sValue.indexOf(sRight, nLeft + sLeft.length());
			if (nRight < 0)
				break;

			if (bIncludeDelimiter)
				ret.add(sValue.substring(nLeft, nRight + sRight.length()));
			else
				ret.add(sValue.substring(nLeft + sLeft.length(), nRight));

			// Scanning goes on after the closing delimiter, so pairs never overlap.
			nPos = nRight + sRight.length();
		}
		return ret.toArray(new String[ret.size()]);
	}

	public static boolean stringEquals(String s1, String s2) {
		// Two nulls count as equal, and a single null counts as unequal.
		if (s1 == null && s2 == null)
			return true;
		else if (s1 == null || s2 == null)
			return false;

		return s1.equals(s2);
	}

	public static String replaceVar(String sData, String sVar, String sValue) {
		// Each occurrence of "$" plus the name is replaced. Names are not checked for word
		// boundaries, so replacing "a" also changes the start of "$ab".
		return replaceString(sData, "$" + sVar, sValue);
	}

	public static String replaceVar(String sData, String asParam[]) {
		// asParam holds name, value, name, value in turn, so it must have even length, or
		// asParam[i + 1] goes out of bounds. The pairs are applied in order.
		for (int i = 0; i < asParam.length; i += 2) {
			String sVar = asParam[i];
			String sValue = asParam[i + 1];
			sData = replaceVar(sData, sVar, sValue);
		}
		return sData;
	}

	public static String replaceVar(String sData, String asVar[], String asValue[]) {
		for (int i = 0; i < asVar.length; i++)
			sData = replaceVar(sData, asVar[i], asValue[i]);

		return sData;
	}

	public static String replaceString(String sValue, String sOld, String sNew) {
		int nPos = 0;
		for (int nIndex; true;) {
			nIndex = sValue.indexOf(sOld, nPos);
			/* 如果找不到下一個要debind的字串, 則離開迴圈 */
			if (nIndex < 0)
				break;

			sValue = sValue.substring(0, nIndex) + sNew + sValue.substring(nIndex + sOld.length());
			// The search resumes after the inserted text, so the replacement is never rescanned;
			// replaceString("aa", "a", "aa") gives "aaaa" and stops.
			nPos = nIndex + sNew.length();
		}
		return sValue;
	}

	public static String replaceDateVar(Date d, String sOriginal, String sVar, String sValue) {
		return replaceDateVar(d, sOriginal, new String[] { sVar }, new String[] { sValue });
	}

	public static String replaceDateVar(Date d, String sOriginal, String asVar[], String asValue[]) {
		// Date tokens are replaced before the caller's variables, so a "$" token inside a
		// variable's value is not expanded as a date.
		String ret = replaceDateVar(d, sOriginal);
		return replaceVar(ret, asVar, asValue);
	}

	public static String replaceDateVar(Date d, String sOriginal) {
		String ret = sOriginal;
		// Longer tokens come before their prefixes ("$MM" before "$M", "$dd" before "$d"), so
		// "$MM" is not consumed as "$M" followed by a literal 'M'. The format passed to
		// DateUtil.getDateString is the token without its '$'.
		String as[] = new String[] { "$yyyy", "$MM", "$dd", "$M", "$d", "$hh", "$mm", "$ss", "$roc_yyyy" };
		for (String s : as) {
			String sFormat = s.substring(1);
			if (!sFormat.equals("roc_yyyy")) {
				String sValue = DateUtil.getDateString(d, sFormat);
				ret = replaceString(ret, s, sValue);

			} else {
				String sYear = DateUtil.getDateString(d, "yyyy");
				// The four-digit year minus 1911 is written as a decimal string; a year of 2020
				// gives "109".
				sYear = Integer.parseInt(sYear) - 1911 + "";
				ret = replaceString(ret, s, sYear);

			}
		}
		return ret;
	}

	public static String getHexString(byte by[]) {
		StringBuffer ret = new StringBuffer();
		for (byte b : by)
			ret.append(getHexString(b));

		return ret.toString();
	}

	public static String getHexString(byte b) {
		// Masking with 0xff turns negative bytes into 0-255 before formatting. The output is
		// always two lowercase digits: -1 gives "ff" and 10 gives "0a".
		int n = b & 0xff;
		if (n < 16)
			return "0" + Integer.toHexString(n);
		else
			return Integer.toHexString(n);
	}

	public static byte[] getUTF8Bytes(String s) {
		try {
			// If the named charset is not supported, the platform default charset is used instead
			// of throwing.
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static byte[] getBig5Bytes(String s) {
		try {
			return s.getBytes("Big5");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static String getUTF8String(byte by[]) {
		try {
			return new String(by, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(by);
		}
	}

	public static boolean isHexDigitString(String s) {
		// An empty string has no characters to reject, so it returns true.
		int nSize = s.length();
		for (int i = 0; i < nSize; i++) {
			char c = s.charAt(i);
			if (!_isHexChar(c))
				return false;
		}
		return true;
	}

	static boolean _isHexChar(char c) {
		if (c >= '0' && c <= '9')
			return true;

		if (c >= 'A' && c <= 'F')
			return true;

		if (c >= 'a' && c <= 'f')
			return true;

		return false;
	}

	public static String xml2String(String sContent) {
		// asEntity[i] decodes to sChars.charAt(i), so both must keep the same order. Numeric
		// character references are left as they are.
		String asEntity[] = { "&lt;", "&gt;", "&amp;", "&quot;", "&apos;" };
		String sChars = "<>&\"'";
		int nPos = 0;
		while (true) {
			int nIndex = sContent.indexOf("&", nPos);
			if (nIndex < 0)
				break;
			// Goes on after the replaced char, so "&amp;lt;" gives "&lt;"; an unknown '&' stays.
			nPos = nIndex + 1;
			for (int i = 0; i < asEntity.length; i++) {
				if (sContent.startsWith(asEntity[i], nIndex)) {
					sContent = sContent.substring(0, nIndex) + sChars.charAt(i) + sContent.substring(nIndex + asEntity[i].length());
					break;
				}
			}
		}
		return sContent;
	}

	static boolean startsWithIgnoreCase(String s, String sStart) {
		return s.toLowerCase().startsWith(sStart.toLowerCase());
	}

	/* 把字串中包含\r\n等特殊字元的字串作脫逸 */
	public static String encode(String sValue) {
		// null is encoded as the marker \NULL, which decode turns back into null.
		if (sValue == null) {
			return "\\NULL";
		}

		int nSize = sValue.length();
		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < nSize; i++) {
			char c = sValue.charAt(i);
			switch (c) {
			// Spaces are escaped as \s, so an encoded value never contains a space; toLine relies
			// on this to use the space as its field separator.
			case ' ':
				ret.append("\\s");
				break;
			case '\n':
				ret.append("\\n");
				break;
			case '\r':
				ret.append("\\r");
				break;
			case '\\':
				ret.append("\\\\");
				break;
			default:
				ret.append(c);
				break;
			}
		}

		return ret.toString();
	}

	/* 把原來脫逸後的字串還原成原來的字串 */
	public static String decode(String sValue) {
		StringBuffer ret = new StringBuffer();
		char c, cNext;
		int nSize = sValue.length();
		for (int i = 0; i < nSize; i++) {
			c = sValue.charAt(i);
			if (c == '\\') {
				// Each backslash consumes the character after it, and i++ below skips that
				// character. A pair not listed here produces no output, and \N makes the whole
				// result null.
				cNext = sValue.charAt(i + 1);
				switch (cNext) {
				case 'n':
					ret.append('\n');
					break;
				case 'N':
					return null;
				case 'r':
					ret.append('\r');
					break;
				case 's':
					ret.append(' ');
					break;
				case '\\':
					ret.append('\\');
					break;
				}
				i++;

			} else
				ret.append(c);
		}
		return ret.toString();
	}

	public static String toLine(String asValue[]) {
		StringBuffer ret = new StringBuffer();
		// Values are joined with one space and no space before the first; an empty array gives "".
		boolean bFirst = true;
		for (String sValue : asValue) {
			if (!bFirst)
				ret.append(" ");

			ret.append(StringUtil.encode(sValue));
			bFirst = false;
		}
		return ret.toString();
	}

	/**
	 * Fields are separated by single spaces, which encode never emits inside a value, so
	 * fromLine(toLine(x)) reproduces x, empty fields included.
	 */
	public static String[] fromLine(String sLine) {
		// The limit -1 keeps trailing empty fields, which a plain split(" ") would drop.
		String as[] = sLine.split(" ", -1);
		ArrayList<String> ret = new ArrayList<String>();
		for (String sValue : as) {
			ret.add(StringUtil.decode(sValue));
		}
		return ret.toArray(new String[ret.size()]);
	}

	public static String[] interset(String as1[], String as2[]) {
		ArrayList<String> ret = new ArrayList<String>();
		// The order and duplicates of as1 are kept; membership in as2 is case-insensitive through
		// stringIn.
		for (String s1 : as1) {
			if (isStringIn(s1, as2))
				ret.add(s1);
		}

		return ret.toArray(new String[ret.size()]);
	}

	public static boolean isStringInterset(String as1[], String as2[]) {
		for (String s1 : as1) {
			if (isStringIn(s1, as2))
				return true;
		}
		return false;
	}

	public static boolean isStringIn(String sValue, String sCompare) {
		return stringIn(sValue, sCompare);
	}

	/* 檢查 sValue 是否在 sCompare 字串中, sCompare中各字元以台灣鍵盤中的標點符號作區隔 */
	public static boolean stringIn(String sValue, String sCompare) {
		// Fields are split on comma, semicolon and the escaped characters in the class, then
		// trimmed, and compared with equalsIgnoreCase; stringIn("b", "a, B") is true.
		String as[] = sCompare.split("[,;\u3001\uff0c\uff1b]");
		for (String s : as) {
			if (s.trim().equalsIgnoreCase(sValue))
				return true;
		}
		return false;
	}

	public static boolean isStringIn(String sData, String asData[]) {
		return stringIn(sData, asData);
	}

	public static boolean stringIn(String sData, String asData[]) {
		for (String s : asData) {
			// Elements are not trimmed here, unlike the String overload; asData must not contain
			// null.
			if (s.equalsIgnoreCase(sData))
				return true;
		}
		return false;
	}

	public static String[] getAllChar(String s) {
		ArrayList<String> ret = new ArrayList<String>();

		int nSize = s.length();
		for (int i = 0; i < nSize; i++) {
			ret.add(s.charAt(i) + "");
		}
		return ret.toArray(new String[ret.size()]);
	}

	/*
	 * 把字串中所有單一字元取出來
	 */
	public static String[] getAllChar(String s, boolean bTrimDup, boolean bIgnoreCase) {
		ArrayList<String> ret = new ArrayList<String>();

		int nSize = s.length();
		for (int i = 0; i < nSize; i++) {
			// Each char becomes a one-character string; with bTrimDup, first occurrences are kept
			// in order, using a linear list search.
			String sNow = s.charAt(i) + "";
			if (bIgnoreCase)
				sNow = sNow.toLowerCase();

			if (bTrimDup) {
				if (ret.indexOf(sNow) < 0)
					ret.add(sNow);
			} else
				ret.add(sNow);
		}
		return ret.toArray(new String[ret.size()]);
	}

	public static boolean isDigit(char c) {
		return '0' <= c && c <= '9';
	}

	public static boolean isSymbol(String s) {
		// This is true only when s equals exactly one character from the getAllSymbol list.
		return isStringIn(s, getAllSymbol());
	}

	/*
	 * sSymbol 裡為表現在網頁上看到的各種符號
	 */
	public static String[] getAllSymbol() {
		String sSymbol = " \t\r\n,.?/';:<>{}[]|\\~`!@#$%^&*()-_=+\uff1c\uff1e\uff0c\u3002\uff1f\uff0f\u201d\u2019\uff1a\uff1b\uff5b\uff5d\u3014\u3015\uff5c\uff3c\uff0b\uff1d\ufe4d\uff0d\uff09\uff08\uff0a\uff06\ufe3f\uff05\uff04\uff03\uff20\uff01\uff5e\u2035\u300c\u300d\u300e\u300f\u3000";
		return getAllChar(sSymbol);
	}

	public static String trimSymbols(String s, String sReserve) {
		String as[] = getAllSymbol();
		for (String sNow : as) {
			// A symbol is removed unless it appears anywhere in sReserve; for example
			// trimSymbols("a-b c", "-") gives "a-bc".
			if (sReserve.indexOf(sNow) < 0)
				s = replaceString(s, sNow, "");
		}

		return s;
	}

	public static String trimSymbols(String s) {
		String as[] = getAllSymbol();
		for (String sNow : as) {
			s = replaceString(s, sNow, "");
		}

		return s;
	}

	/* 把全形數字轉化成半形數字 */
	public static String replaceDigit(String s, boolean bTrimSpace) {
		// Each escaped character is replaced by the digit written after it, one full pass per
		// character.
		s = replaceString(s, "\uff10", "0");
		s = replaceString(s, "\uff11", "1");
		s = replaceString(s, "\uff12", "2");
		s = replaceString(s, "\uff13", "3");
		s = replaceString(s, "\uff14", "4");
		s = replaceString(s, "\uff15", "5");
		s = replaceString(s, "\uff16", "6");
		s = replaceString(s, "\uff17", "7");
		s = replaceString(s, "\uff18", "8");
		s = replaceString(s, "\uff19", "9");

		// With bTrimSpace, ASCII space, CR, LF and tab are also removed.
		if (bTrimSpace) {
			s = replaceString(s, " ", "");
			s = replaceString(s, "\r", "");
			s = replaceString(s, "\n", "");
			s = replaceString(s, "\t", "");
		}

		return s;
	}

	public static String replaceChineseDigit(String s) {
		// Each listed escaped character is mapped to the digit after it. One character maps to 0,
		// and two characters map to each of 1 through 9.
		s = replaceString(s, "\u96f6", "0");
		s = replaceString(s, "\u4e00", "1");
		s = replaceString(s, "\u4e8c", "2");
		s = replaceString(s, "\u4e09", "3");
		s = replaceString(s, "\u56db", "4");
		s = replaceString(s, "\u4e94", "5");
		s = replaceString(s, "\u516d", "6");
		s = replaceString(s, "\u4e03", "7");
		s = replaceString(s, "\u516b", "8");
		s = replaceString(s, "\u4e5d", "9");
		s = replaceString(s, "\u58f9", "1");
		s = replaceString(s, "\u8cb3", "2");
		s = replaceString(s, "\u53c3", "3");
		s = replaceString(s, "\u8086", "4");
		s = replaceString(s, "\u4f0d", "5");
		s = replaceString(s, "\u9678", "6");
		s = replaceString(s, "\u67d2", "7");
		s = replaceString(s, "\u634c", "8");
		s = replaceString(s, "\u7396", "9");
		return s;
	}

	public static String replaceAlphabet(String s) {
		s = replaceString(s, "\uff21", "A");
		s = replaceString(s, "\uff22", "B");
		s = replaceString(s, "\uff23", "C");
		s = replaceString(s, "\uff24", "D");
		s = replaceString(s, "\uff25", "E");
		s = replaceString(s, "\uff26", "F");
		s = replaceString(s, "\uff27", "G");
		s = replaceString(s, "\uff28", "H");
		s = replaceString(s, "\uff29", "I");
		s = replaceString(s, "\uff2a", "J");
		s = replaceString(s, "\uff2b", "K");
		s = replaceString(s, "\uff2c", "L");
		s = replaceString(s, "\uff2d", "M");
		s = replaceString(s, "\uff2e", "N");
		s = replaceString(s, "\uff2f", "O");
		s = replaceString(s, "\uff30", "P");
		s = replaceString(s, "\uff31", "Q");
		s = replaceString(s, "\uff32", "R");
		s = replaceString(s, "\uff33", "S");
		s = replaceString(s, "\uff34", "T");
		s = replaceString(s, "\uff35", "U");
		s = replaceString(s, "\uff36", "V");
		s = replaceString(s, "\uff37", "W");
		s = replaceString(s, "\uff38", "X");
		s = replaceString(s, "\uff39", "Y");
		s = replaceString(s, "\uff3a", "Z");
		s = replaceString(s, "\uff41", "a");
		s = replaceString(s, "\uff42", "b");
		s = replaceString(s, "\uff43", "c");
		s = replaceString(s, "\uff44", "d");
		s = replaceString(s, "\uff45", "e");
		s = replaceString(s, "\uff46", "f");
		s = replaceString(s, "\uff47", "g");
		s = replaceString(s, "\uff48", "h");
		s = replaceString(s, "\uff49", "i");
		s = replaceString(s, "\uff4a", "j");
		s = replaceString(s, "\uff4b", "k");
		s = replaceString(s, "\uff4c", "l");
		s = replaceString(s, "\uff4d", "m");
		s = replaceString(s, "\uff4e", "n");
		s = replaceString(s, "\uff4f", "o");
		s = replaceString(s, "\uff50", "p");
		s = replaceString(s, "\uff51", "q");
		s = replaceString(s, "\uff52", "r");
		s = replaceString(s, "\uff53", "s");
		s = replaceString(s, "\uff54", "t");
		s = replaceString(s, "\uff55", "u");
		s = replaceString(s, "\uff56", "v");
		s = replaceString(s, "\uff57", "w");
		s = replaceString(s, "\uff58", "x");
		s = replaceString(s, "\uff59", "y");
		s = replaceString(s, "\uff5a", "z");
		return s;
	}

	/* 把全形字元轉化成半形字元 */
	public static String replaceBig2Small(String s) {
		// Digits are converted first through replaceDigit without space trimming, then each listed
		// escaped character is mapped to its ASCII counterpart. Several characters can map to the
		// same target, such as '[' or ']'.
		s = replaceDigit(s, false);
		s = replaceString(s, "\uff1c", "<");
		s = replaceString(s, "\uff1e", ">");
		s = replaceString(s, "\uff5b", "{");
		s = replaceString(s, "\uff5d", "}");
		s = replaceString(s, "\u3014", "[");
		s = replaceString(s, "\u3015", "]");
		s = replaceString(s, "\uff08", "(");
		s = replaceString(s, "\uff09", ")");
		s = replaceString(s, "\uff01", "!");
		s = replaceString(s, "\uff1f", "?");
		s = replaceString(s, "\uff0a", "*");
		s = replaceString(s, "\uff06", "&");
		s = replaceString(s, "\uff05", "%");
		s = replaceString(s, "\uff04", "$");
		s = replaceString(s, "\uff03", "#");
		s = replaceString(s, "\uff20", "@");
		s = replaceString(s, "\uff0b", "+");
		s = replaceString(s, "\uff1d", "=");
		s = replaceString(s, "\uff0d", "-");
		s = replaceString(s, "\uff1a", ":");
		s = replaceString(s, "\uff1b", ";");
		s = replaceString(s, "\uff0f", "/");
		s = replaceString(s, "\uff3c", "\\");
		s = replaceString(s, "\uff5c", "|");
		s = replaceString(s, "\uff0c", ",");
		s = replaceString(s, "\u201d", "\"");
		s = replaceString(s, "\u3000", " ");
		s = replaceString(s, "\u2035", "`");
		s = replaceString(s, "\u3002", ".");
		s = replaceString(s, "\uff0d", "-");
		s = replaceString(s, "\ufe4d", "_");
		s = replaceString(s, "\u2019", "'");
		s = replaceString(s, "\ufe3f", "^");
		s = replaceString(s, "\uff5e", "~");
		s = replaceString(s, "\u300e", "[");
		s = replaceString(s, "\u300f", "]");
		s = replaceString(s, "\u300c", "[");
		s = replaceString(s, "\u300d", "]");
		return s;
	}

	public static String replaceSameGBString(String s) {
		s = replaceString(s, "\u8012", "\u4f86");
		return s;
	}

	/* 用兩個字串裡面的字元數量來判斷兩字串的相似度是否高於某一定百分比 */
	public static boolean isSimilarContent(String sContentOld, String sContentNew, int nPercentLowBound) {
		// Only distinct characters count, in lower case, so the scores of "abc" and "aabbcc" are
		// the same.
		String asOld[] = getAllChar(sContentOld, true, true);
		String asNew[] = getAllChar(sContentNew, true, true);

		// The larger distinct-character count is the denominator: "abc" against "abd" shares 2 of
		// 3, giving 66 in integer arithmetic, which passes a bound of 60 but fails 70.
		int nLength = (asOld.length < asNew.length) ? asNew.length : asOld.length;
		String asInterset[] = interset(asOld, asNew);
		// Two strings with no characters at all are never called similar.
		if (nLength == 0)
			return false;

		int nPercent = asInterset.length * 100 / nLength;
		return nPercent >= nPercentLowBound;
	}

	public static String merge(String as[], String sDelimit) {
		GenStringUtil ms = new GenStringUtil();
		// sSep is empty for the first element and sDelimit afterwards, so the delimiter is printed
		// only before the second and later elements.
		String sSep = "";
		for (String s : as) {
			ms.print(sSep + s);
			sSep = sDelimit;
		}
		return ms.toString();
	}

	// 解析URL中型如"aa=bb&cc=dd"的参数
	public static Map<String, String> parseCommand(String sCommand) {
		Map<String, String> ret = new HashMap<String, String>();
		if (Strings.isNullOrEmpty(sCommand)) {
			return ret;
		}
		// Values are not URL-decoded, and a repeated key keeps its last value.
		String asToken[] = sCommand.split("&");
		for (String sToken : asToken) {
			String asValue[] = sToken.split("=");
			// Tokens without exactly one '=' are skipped. So are tokens with an empty value,
			// because "a=".split("=") yields only [a].
			if (asValue.length == 2) {
				ret.put(asValue[0], asValue[1]);
			}
		}
		return ret;
	}
}
