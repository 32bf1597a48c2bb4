/*
 * Exercises file helpers inside a per-test temporary folder. It covers saving with .bak or
 * numbered copies, transparent gzip and zip loading, line and segment loading, and path and folder
 * utilities. raw reads bytes straight from disk, so assertions see what was written rather than
 * what FileUtil would decode.
 */
package share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	static String raw(String sFile) throws Exception {
		return new String(Files.readAllBytes(Paths.get(sFile)), "UTF-8");
	}

	@Test
	public void filesAreSavedWithBackupsAndGzip() throws Exception {
		String sDir = m_tmp.getRoot().getPath();
		// The second save moves the previous content to a .bak file beside the original.
		FileUtil.saveFile(sDir + "/a.txt", "one".getBytes());
		FileUtil.saveFile(sDir + "/a.txt", "two".getBytes());
		assertEquals("two", raw(sDir + "/a.txt"));
		assertEquals("one", raw(sDir + "/a.txt.bak"));

		// A .gz name makes the save compress, so the first byte is 0x1f, and makes the load
		// decompress.
		FileUtil.saveFile(sDir + "/z.gz", "packed".getBytes());
		assertEquals((byte) 0x1f, Files.readAllBytes(Paths.get(sDir + "/z.gz"))[0]);
		assertArrayEquals("packed".getBytes(), FileUtil.loadFile(sDir + "/z.gz"));

		// With the flag, replaced content goes into numbered copies. The repeated "v2" adds no
		// copy, so after four saves only b-1 (v1) and b-2 (v2) exist.
		FileUtil.saveFile(sDir + "/b.txt", "v1".getBytes(), true);
		FileUtil.saveFile(sDir + "/b.txt", "v2".getBytes(), true);
		FileUtil.saveFile(sDir + "/b.txt", "v2".getBytes(), true);
		FileUtil.saveFile(sDir + "/b.txt", "v3".getBytes(), true);
		assertEquals("v1", raw(sDir + "/b-1.txt"));
		assertEquals("v2", raw(sDir + "/b-2.txt"));
		assertFalse(FileUtil.isFileExists(sDir + "/b-3.txt"));
		// A missing file loads as null. Saving into a missing folder throws IOException instead of
		// creating the folder.
		assertNull(FileUtil.loadFile(sDir + "/none.txt"));
		try {
			FileUtil.saveFile(sDir + "/none/c.txt", "x".getBytes());
			fail("saved into a missing folder");
		} catch (IOException e) {
		}

		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sDir + "/p.zip"))) {
			zip.putNextEntry(new ZipEntry("p.txt"));
			zip.write("zipped".getBytes());
		}
		// Loading a .zip returns the data of its entry.
		assertArrayEquals("zipped".getBytes(), FileUtil.loadFile(sDir + "/p.zip"));
	}

	@Test
	public void stringsAndSegmentsAreLoaded() throws Exception {
		String sFile = m_tmp.getRoot() + "/s.txt";
		FileUtil.saveString(sFile, "\u53f0\u5317", "UTF-8");
		assertEquals("\u53f0\u5317", FileUtil.loadString(sFile, "UTF-8"));
		// The plain form trims lines and drops empty ones.
		FileUtil.saveStrings(sFile, new String[] { "  x ", "", "y" }, "UTF-8");
		assertArrayEquals(new String[] { "x", "y" }, FileUtil.loadStrings(sFile, "UTF-8"));
		FileUtil.saveString(sFile, "  x \n\ny", "UTF-8");
		// false keeps the spaces but still drops the empty line.
		assertArrayEquals(new String[] { "  x ", "y" }, FileUtil.loadStrings(sFile, "UTF-8", false));
		// The int form keeps lines untrimmed and keeps empty ones: 1 returns only the first line,
		// 10 returns all three.
		assertArrayEquals(new String[] { "  x " }, FileUtil.loadStrings(sFile, "UTF-8", 1));
		assertArrayEquals(new String[] { "  x ", "", "y" }, FileUtil.loadStrings(sFile, "UTF-8", 10));
		// A missing file gives an empty array, not null.
		assertEquals(0, FileUtil.loadStrings(sFile + ".none", "UTF-8").length);
		char[] ac = new char[90000];
		Arrays.fill(ac, '\u53f0');
		FileUtil.saveString(sFile, new String(ac) + "\nend", "UTF-8");
		// A 90000-char line read whole shows that the int limits the line count, not the line
		// length.
		assertArrayEquals(new String[] { new String(ac), "end" }, FileUtil.loadStrings(sFile, "UTF-8", 10));

		// The text between the two "##" lines is the segment.
		FileUtil.saveString(sFile, "head\n##\nA\n  // note\nB\n##\ntail", "UTF-8");
		// The string form skips the "//" line, while the lines form with false keeps it. An absent
		// marker gives null from both.
		assertEquals("A\nB", FileUtil.getFileSegment(sFile, "UTF-8", "##"));
		assertArrayEquals(new String[] { "A", "  // note", "B" }, FileUtil.getLinesFromSegment(sFile, "UTF-8", "##", false));
		assertNull(FileUtil.getLinesFromSegment(sFile, "UTF-8", "@@"));
		assertNull(FileUtil.getFileSegment(sFile, "UTF-8", "@@"));
		assertEquals("a\nb", FileUtil.lines2String(new String[] { "a", "b" }));
	}

	@Test
	public void pathsAndFoldersAreHandled() throws Exception {
		String sDir = m_tmp.getRoot().getPath();
		// The last path part is taken as a file name, so only its parent folders are made.
		FileUtil.createDir(sDir + "/tree/sub/c.txt");
		assertTrue(new File(sDir + "/tree/sub").isDirectory());
		FileUtil.saveString(sDir + "/tree/sub/c.txt", "c", "UTF-8");
		FileUtil.saveString(sDir + "/tree/top.txt", "t", "UTF-8");
		// false gives paths relative to the root and true gives full paths. The order is not
		// fixed, hence the sort; a missing folder gives null.
		String[] as = FileUtil.getAllSubFiles(sDir + "/tree", false);
		Arrays.sort(as);
		assertArrayEquals(new String[] { "sub/c.txt", "top.txt" }, as);
		assertTrue(Arrays.asList(FileUtil.getAllSubFiles(sDir + "/tree", true)).contains(sDir + "/tree/sub/c.txt"));
		assertNull(FileUtil.getAllSubFiles(sDir + "/none", true));

		FileUtil.copyFile(sDir + "/tree/top.txt", sDir + "/copy.txt");
		assertEquals("t", raw(sDir + "/copy.txt"));
		FileUtil.appendFile(sDir + "/copy.txt", "+1");
		FileUtil.appendFile(sDir + "/copy.txt", "+2");
		assertEquals("t+1+2", raw(sDir + "/copy.txt"));
		FileUtil.deleteFile(sDir + "/copy.txt");
		assertFalse(FileUtil.isFileExists(sDir + "/copy.txt"));

		// The extension matches case-insensitively ("TXT" against "txt"); a name with another
		// extension is returned unchanged.
		assertEquals("a.b.md", FileUtil.replaceExt("a.b.TXT", "txt", "md"));
		assertEquals("a.doc", FileUtil.replaceExt("a.doc", "txt", "md"));
		assertEquals("gz", FileUtil.getFileExt("x.tar.gz"));
		assertEquals("", FileUtil.getFileExt("noext"));
		// For a file the parent folder is returned, for a folder the folder itself, both as
		// canonical paths.
		assertEquals(new File(sDir + "/tree").getCanonicalPath(), FileUtil.getDir(sDir + "/tree/top.txt"));
		assertEquals(new File(sDir + "/tree").getCanonicalPath(), FileUtil.getDir(sDir + "/tree"));
	}
}
