/*
 * Provides static file helpers for copying, listing, loading, saving and splitting files into
 * lines. Loads choose a decoder by file extension through loadBytes, and saves gzip ".gz" names;
 * the three-argument saveFile first renames any existing file to a ".bak" copy. Line handling
 * splits on SPLIT, which is "\n" because bIsLinux is true. The segment methods load a file, cut
 * out the text between delimiters and split it into lines.
 */
package share.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

public class FileUtil {
	static boolean bIsLinux = true;
	static String SPLIT = bIsLinux ? "\n" : "\r\n";
	/**
	 * Regex for one or more newlines in a row, so splitting with it yields no empty pieces between
	 * consecutive line breaks.
	 */
	static String SPLIT_CONT = bIsLinux ? "(" + "\n" + ")+" : "(" + "\r\n" + ")+";

	/// <summary>
	/// 拷贝文件
	/// </summary>
	public static void copyFile(String sSrc, String sDest) throws IOException {
		File fSrc = new File(sSrc);
		File fDest = new File(sDest);

		// Only the modification time and length are compared, not the bytes, to decide that the
		// copy can be skipped.
		if (fDest.exists() &&
			fSrc.lastModified() == fDest.lastModified() &&
			fSrc.length() ==  fDest.length())
		{
			return; // 无须拷贝
		}


		InputStream in = new FileInputStream(fSrc);
		OutputStream out = new FileOutputStream(fDest);

		// copyStream closes both streams when it finishes.
		copyStream(in, out);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {

		// Transfer bytes from in to out
		byte[] buf = new byte[4096];
		int nRead;
		while ((nRead = in.read(buf, 0, buf.length)) != -1) {
			out.write(buf, 0, nRead);
		}
		in.close();
		out.close();
	}

	/// <summary>
	/// 取指定目录下所有文件
	/// </summary>
	/// <param name="sDir">目录名(不要以\或/结尾)</param>
	/// <param name="bIncluseDirName">文件名是否需要包括目录名</param>
	public static String[] getAllSubFiles(String sDir, boolean bIncluseDirName) {
		File f = new File(sDir);
		// A missing directory gives null rather than an empty array.
		if (!f.exists()) {
			return null;
		}

		ArrayList<String> al = new ArrayList<String>();
		for (String s : f.list()) {
			String sFile = sDir + "/" + s;

			File fNow = new File(sFile);
			if (fNow.isDirectory()) {
				// Subdirectories are always listed with full paths, and the prefix is stripped
				// once at the top. For sDir "a" and a file "a/b/c.txt", nStart is 2 and the result
				// is "b/c.txt".
				for (String sSub : getAllSubFiles(sFile, true)) {
					al.add(sSub);
				}
			} else {
				al.add(sFile);
			}
		}

		String[] ret = al.toArray(new String[0]);

		// 不包括目录名
		if (!bIncluseDirName) {
			int nStart = (sDir + "/").length();
			for (int i = 0; i < ret.length; i++) {
				ret[i] = ret[i].substring(nStart);
			}
		}

		return ret;

	}

	/// <summary>
	/// 取文件的路径
	/// </summary>
	/// <param name="sPath">目录(不要以\或/结尾)</param>
	public static String getDir(String sPath) {
		try {
			File f = new File(sPath);
			if (f.isDirectory()) {
				return f.getCanonicalPath(); // 如果sPath本身就是一个目录
			} else {
				return f.getParentFile().getCanonicalPath();
			}
		} catch (IOException ex) {
			return null;
		}
	}

	/// <summary>
	/// 删除文件
	/// </summary>
	/// <param name="sFile">绝对路径文件名</param>
	public static void deleteFile(String sFile) {
		new File(sFile).delete();
	}

	/// <summary>
	/// 判断文件是否存在
	/// </summary>
	/// <param name="sFile">绝对路径文件名</param>
	public static boolean isFileExists(String sFile) {
		return new File(sFile).exists();
	}

	/// <summary>
	/// 必要时创建目录
	/// </summary>
	/// <param name="sFile">文件名</param>
	public static void createDir(String sFile) {
		// Only "/" is taken as a separator. For "x/y/z.txt" this creates "x/y", and a name without
		// "/" creates nothing.
		int nIndex = sFile.lastIndexOf("/");
		if (nIndex >= 0) {
			String sDir = sFile.substring(0, nIndex);
			File fDir = new File(sDir);
			if (!fDir.exists()) {
				fDir.mkdirs();
			}
		}
	}

	/// <summary>
	/// 备份指定名字的文件
	/// </summary>
	/// <param name="sFile">带路径带扩展名的文件名</param>
	private static void _backupFile(String sFile) {
		int nIndex = sFile.lastIndexOf(".");
		String sPrefix = sFile;
		String sExt = "";
		if (nIndex >= 0) {
			sPrefix = sFile.substring(0, nIndex);
			sExt = sFile.substring(nIndex);

			// Picks the first free numbered name. "data.txt" becomes "data-1.txt", or "data-2.txt"
			// if "data-1.txt" exists; a name with no dot is not backed up.
			int nSeq = 1;
			while (true) {
				String sFileNow = sPrefix + "-" + nSeq + sExt;
				File fNow = new File(sFileNow);
				if (fNow.exists()) {
					nSeq++;
				} else {
					File f = new File(sFile);
					f.renameTo(fNow);
					return;
				}
			}
		}
	}

	/// <summary>
	/// 保存文件
	/// </summary>
	/// <param name="sFile">带路径带扩展名的文件名</param>
	/// <param name="byData">要保存的数据</param>
	/// <param name="bBackup">是否需要备份</param>
	public static void saveFile(String sFile, byte[] byData, boolean bBackup) throws IOException {
		// loadFile decompresses ".gz" files, so the comparison is made on uncompressed bytes.
		// Identical content skips both the backup and the write.
		byte[] byOld = loadFile(sFile);
		if (byOld != null && Arrays.equals(byOld, byData)) {
			return;
		}

		if (bBackup) {
			_backupFile(sFile);
		}

		// After a backup has renamed the original, this call finds no existing file, so it makes
		// no ".bak" copy.
		saveFile(sFile, byData);
	}

	/// <summary>
	/// 替换扩展名
	/// </summary>
	public static String replaceExt(String sFile, String sOldExt,
			String sNewExt) {
		int nIndex = sFile.lastIndexOf(".");
		if (nIndex >= 0) {
			String sExt = sFile.substring(nIndex + 1);
			if (sExt.equalsIgnoreCase(sOldExt)) {
				// Example: ("a.TXT", "txt", "csv") gives "a.csv"; the extension match ignores
				// case.
				return sFile.substring(0, nIndex + 1) + sNewExt;
			}
		}

		return sFile;
	}

	/**
	 * Each 256 K-char chunk is split, and its last piece is carried in sPrevious as a possibly partial
	 * line. Because the limit is checked after adding, a limit of 0 or less still returns one
	 * line.
	 */
	public static String[] loadStrings(String sFilename, String sEncoding, int nLineLimit) {

		try {
			File f = new File(sFilename);
			if (!f.exists()) {
				return null;
			}

			InputStreamReader in = new InputStreamReader(new FileInputStream(sFilename), sEncoding);
			ArrayList<String> ret = new ArrayList<String>();

			String sPrevious = "";

			char[] buf = new char[1024 * 256];
			int nRead;
			boolean bEnough = false;
			while ((nRead = in.read(buf, 0, buf.length)) != -1) {
				String sNow = new String(buf, 0, nRead);

				String[] as = splitLines(sNow);
				int nSize = as.length;
				// A single piece means the chunk held no newline, so the whole chunk joins the
				// line being carried over.
				if (nSize == 1) {
					sPrevious += as[0];
					continue;
				}
				if (nSize <= 1) {
					continue;
				}

				// The first piece finishes the line carried over from the previous chunk.
				ret.add(sPrevious + as[0]);
				if (ret.size() >= nLineLimit) {
					bEnough = true;
					break;
				}

				for (int i = 1; i < as.length - 1; i++) {
					ret.add(as[i]);
					if (ret.size() >= nLineLimit) {
						bEnough = true;
						break;
					}
				}
				if (as.length > 0) {
					// The last piece, which is empty when the chunk ends in a newline, is carried
					// into the next chunk.
					sPrevious = as[as.length - 1];
				}
				if (bEnough) {
					break;
				}
			}

			// The final carried text is kept only if it is not blank. For "a\nb\nc" the result is
			// a, b, then c here.
			if (!bEnough && sPrevious.trim().length() > 0) {
				ret.add(sPrevious);
			}

			in.close();

			return ret.toArray(new String[ret.size()]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Always returns at least one element. A trailing newline gives an empty last element, so
	 * "x\n" gives ["x", ""].
	 */
	static String[] splitLines(String s) {
		ArrayList<String> ret = new ArrayList<String>();
		while (true) {
			int nIndex = s.indexOf(SPLIT);
			if (nIndex < 0) {
				ret.add(s);
				return ret.toArray(new String[ret.size()]);
			}
			ret.add(s.substring(0, nIndex));
			s = s.substring(nIndex + SPLIT.length());
		}
	}

	public static String[] loadStrings(String sFile, String sEncode) {
		return loadStrings(sFile, sEncode, true);
	}

	/**
	 * Reads the whole file, splits it on runs of newlines and drops blank lines. A missing file
	 * gives an empty array, not null. Trimming also strips a "\r" left by "\r\n" endings.
	 */
	public static String[] loadStrings(String sFile, String sEncode, boolean bTrimSpace) {
		String sData = loadString(sFile, sEncode);
		if (sData == null) {
			return new String[0];
		}

		ArrayList<String> ret = new ArrayList<String>();
		String[] as = sData.split(SPLIT_CONT);
		for (String s : as) {
			if (s.trim().length() == 0) {
				continue;
			}
			if (bTrimSpace) {
				ret.add(s.trim());
			} else {
				ret.add(s);
			}
		}

		return ret.toArray(new String[ret.size()]);

	}

	public static String loadString(String sFilename, String sEncode) {
		byte[] byData = loadFile(sFilename);

		try {
			if (byData == null) {
				return null;
			}

			// On an unknown encoding name the bytes are decoded with the platform default charset
			// instead.
			return new String(byData, sEncode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new String(byData);
		}
	}

	public static void saveString(String sFilename, String sData, String sEncode) throws IOException {
		byte[] byData = sData.getBytes(sEncode);
		saveFile(sFilename, byData);
	}

	public static void saveStrings(String sFilename, String[] asData, String sEncode)
			throws IOException {
		GenStringUtil ms = new GenStringUtil();
		boolean bFirst = true;
		for (String s : asData) {
			// The separator goes before every entry except the first, so no separator follows the
			// last entry.
			if (!bFirst) {
				ms.println("");
			}
			ms.print(s);
			bFirst = false;
		}

		saveString(sFilename, ms.toString(), sEncode);
	}

	static byte[] loadGzipFile(String sFilename) {
		return _loadFile(sFilename, FileType.Gzip);
	}

	public static byte[] loadFile(String sFilename) {
		return loadBytes(sFilename);
	}

	/**
	 * The extension is matched ignoring case. Zip and jar files yield only the bytes of their
	 * first entry.
	 */
	public static byte[] loadBytes(String sFilename) {
		String sExt = getFileExt(sFilename);
		if (sExt.equalsIgnoreCase("gz")) {
			return _loadFile(sFilename, FileType.Gzip);
		} else if (sExt.equalsIgnoreCase("jar")) {
			return _loadFile(sFilename, FileType.Jar);
		} else if (sExt.equalsIgnoreCase("zip")) {
			return _loadFile(sFilename, FileType.Zip);
		} else {
			return _loadFile(sFilename, FileType.General);
		}
	}

	enum FileType {
		Zip,
		Jar,
		Gzip,
		General;
	}

	public static String getFileExt(String sFilename) {
		// Takes the text after the last dot, so "archive.tar.gz" gives "gz", and a name without a
		// dot gives "".
		int nIndex = sFilename.lastIndexOf(".");
		if (nIndex < 0) {
			return "";
		} else {
			return sFilename.substring(nIndex + 1);
		}
	}

	private static byte[] _loadFile(String sFilename, FileType fType) {

		try {
			File f = new File(sFilename);
			// Both a missing file and an IOException (after printing it) give null.
			if (!f.exists()) {
				return null;
			}

			FileInputStream fin = new FileInputStream(sFilename);
			InputStream in = fin;

			switch (fType) {
				case Gzip:
					in = new GZIPInputStream(fin);
					break;
				case Zip:
					in = new ZipInputStream(fin);
					((ZipInputStream) in).getNextEntry(); // the first entry's bytes
					break;
				case Jar:
					in = new JarInputStream(fin);
					((JarInputStream) in).getNextEntry();
					break;
				default:
					break;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// Transfer bytes from in to out
			byte[] buf = new byte[1024 * 256];
			int nRead;
			while ((nRead = in.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, nRead);
			}

			// Closing the wrapping stream also closes fin.
			in.close();
			fin.close();

			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Matching "gz" ignores case, as loadBytes does.
	 */
	public static void saveFile(String sFilename, byte[] byData) throws IOException {
		if (getFileExt(sFilename).equalsIgnoreCase("gz")) {
			saveFile(sFilename, true, byData);
		} else {
			saveFile(sFilename, false, byData);
		}
	}

	/**
	 * Compresses whatever the file name is, unlike saveFile(String, byte[]), which looks at the
	 * extension.
	 */
	static void saveGzipFile(String sFilename, byte[] byData) throws IOException {
		saveFile(sFilename, true, byData);
	}

	static File createTempFile(String sDestFile) throws IOException {
		int nIndex1 = sDestFile.lastIndexOf("/");
		int nIndex2 = sDestFile.lastIndexOf("\\");
		// The directory part ends at whichever of "/" or "\\" comes last; with neither, the temp
		// file goes in the current directory.
		int nIndex = nIndex1 > nIndex2 ? nIndex1 : nIndex2;
		File fDir = nIndex < 0 ? new File(".") : new File(sDestFile.substring(0, nIndex));
		// A null suffix makes File.createTempFile use ".tmp".
		File ret = File.createTempFile("##SAVE_TMP", null, fDir);
		return ret;
	}

	/**
	 * Writes the new content to one temp file, renames the existing file to a second temp file,
	 * moves the new file onto the name and then deletes the old one. Errors are printed, not
	 * thrown.
	 */
	static void saveFile_old(String sFilename, boolean bGZ, byte[] byData) {
		try {

			File fTempOld = createTempFile(sFilename);
			File fTempNew = createTempFile(sFilename);
			FileOutputStream fout = new FileOutputStream(fTempNew);

			File fDest = new File(sFilename);
			OutputStream out = bGZ ? new GZIPOutputStream(fout) : fout;

			int nPos = 0;

			int nLength;
			do {
				nLength = 10 * 1024 * 1024; // 每次写10M
				if (nPos + nLength > byData.length) {
					nLength = byData.length - nPos;
				}

				out.write(byData, nPos, nLength);
				out.flush();

				nPos += nLength;
			} while (nPos < byData.length);

			out.close();
			fout.close();

			fTempOld.delete(); // 删除可能存在的临时文件

			// 将原文件改名为old
			fDest.renameTo(fTempOld);

			// 将新文件改名为原来保存的文件名
			fTempNew.renameTo(fDest);

			// 删除old文件
			fTempOld.delete();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	static void saveFile(String sFilename, boolean bGZ, byte[] byData) throws IOException {
		try {

			File f = new File(sFilename);
			if (f.exists()) {
				// For "conf.txt" the previous content becomes "conf.txt.bak", replacing any
				// earlier backup.
				File fBak = new File(sFilename + ".bak");
				if (fBak.exists()) {
					fBak.delete();
				}
				f.renameTo(fBak);
			}

			FileOutputStream fout = new FileOutputStream(new File(sFilename));
			OutputStream out = bGZ ? new GZIPOutputStream(fout) : fout;

			int nPos = 0;

			int nLength;
			// do-while, so empty data still creates the file. Writes go in 10 MB pieces. Errors
			// are printed, then thrown.
			do {
				nLength = 10 * 1024 * 1024; // 每次写10M
				// Example: 25 MB of data is written as 10 MB, 10 MB and then 5 MB.
				if (nPos + nLength > byData.length) {
					nLength = byData.length - nPos;
				}

				out.write(byData, nPos, nLength);
				out.flush();

				nPos += nLength;
			} while (nPos < byData.length);

			// Closing the GZIP stream first writes its trailer before the file stream is closed.
			out.close();
			fout.close();

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void appendFile(String sFile, String sMsg) {
		try {
			// Opens in append mode and writes with the platform default charset; errors are
			// printed only.
			FileWriter fw = new FileWriter(sFile, true);
			PrintWriter pr = new PrintWriter(fw);
			pr.print(sMsg);
			pr.flush();
			pr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 确保路径存在
	static void mkdirsOfFile(String sFile) {
		// Like createDir, but calls mkdirs even when the directory exists, which then does
		// nothing.
		int nIndex = sFile.lastIndexOf("/");
		if (nIndex >= 0) {
			String sDir = sFile.substring(0, nIndex);
			new File(sDir).mkdirs();
		}
	}

	public static String getFileSegment(String sFile, String sEncode, String sDelimiter) {
		return getFileSegment(sFile, sEncode, sDelimiter, true);
	}

	public static String getFileSegment(String sFile, String sEncode, String sDelimiter,
			boolean bEscapeComment) {
		String[] as = getLinesFromSegment(sFile, sEncode, sDelimiter, bEscapeComment);
		// null when either delimiter is not found; otherwise the lines are joined with SPLIT.
		return as == null ? null : lines2String(as);
	}

	/**
	 * Takes the text between the first sBegin and the next sEnd after it, then drops its first and
	 * last lines if they are blank. For "##\nx\ny\n##" with "##" as both delimiters, sNow is
	 * "\nx\ny\n", nLeft is 1, nRight is 4, and the result is "x\ny".
	 */
	static String _getSegment(String sFile, String sEncode, String sBegin, String sEnd) {
		String s = loadString(sFile, sEncode);

		int nIndex1 = s.indexOf(sBegin);
		if (nIndex1 < 0) {
			return null;
		}

		int nIndex2 = s.indexOf(sEnd, nIndex1 + sBegin.length());
		if (nIndex2 < 0) {
			return null;
		}

		String sNow = s.substring(nIndex1 + sBegin.length(), nIndex2);

		int nIndexLeft = sNow.indexOf(SPLIT);
		String sLeft = sNow.substring(0, nIndexLeft).trim();

		int nLeft = 0;
		if (sLeft.equals("")) {
			nLeft = nIndexLeft + SPLIT.length();
		}

		int nIndexRight = sNow.lastIndexOf(SPLIT);
		String sRight = sNow.substring(nIndexRight).trim();

		int nRight = sNow.length();
		if (sRight.equals("")) {
			nRight = nIndexRight;
		}

		return sNow.substring(nLeft, nRight);
	}

	public static String[] getLinesFromSegment(String sFile, String sEncode, String sDelimiter) {
		return getLinesFromSegment(sFile, sEncode, sDelimiter, true);
	}

	public static String[] getLinesFromSegment(String sFile, String sEncode, String sDelimiter,
			boolean bEscapeComment) {
		return _getLinesFromSegment(sFile, sEncode, sDelimiter, sDelimiter, bEscapeComment);
	}

	static String[] _getLinesFromSegment(String sFile, String sEncode, String sBegin, String sEnd,
			boolean bEscapeComment) {
		String s = _getSegment(sFile, sEncode, sBegin, sEnd);
		if (s == null) {
			return null;
		}

		ArrayList<String> ret = new ArrayList<String>();

		int nPos = 0;
		boolean bEnd = false;
		while (!bEnd) {
			String sNow;

			// Splits on SPLIT and keeps blank lines; only "//" lines are dropped, and only when
			// bEscapeComment is set.
			int nIndex = s.indexOf(SPLIT, nPos);
			if (nIndex < 0) {
				sNow = s.substring(nPos);
				bEnd = true;
			} else {
				sNow = s.substring(nPos, nIndex);
				nPos = nIndex + SPLIT.length();
			}

			if (bEscapeComment && isCommentLine(sNow)) {
				continue;
			}

			ret.add(sNow);
		}

		return ret.toArray(new String[ret.size()]);
	}

	static boolean isCommentLine(String sLine) {
		// A line counts as a comment when, after trimming, it begins with "//", including indented
		// ones.
		String s = sLine.trim();
		if (s.startsWith("//")) {
			return true;
		} else {
			return false;
		}
	}

	public static String lines2String(String[] asLine) {
		StringBuffer ret = new StringBuffer();
		boolean bFirst = true;
		for (String s : asLine) {
			if (!bFirst) {
				// SPLIT goes between lines only, so no trailing newline is added.
				ret.append(SPLIT);
			} else {
				bFirst = false;
			}
			ret.append(s);
		}
		return ret.toString();
	}
}
