/*
 * Unit tests exercise the Doc, Tag and Tags XML wrappers from end to end. A Doc is parsed from a
 * string, bytes or a file, read with typed lookups that fall back to caller defaults, edited,
 * saved and reloaded. A second test builds a nested tree and checks attributes, child filtering,
 * descendant search and the empty Tag returned for absent elements.
 */
package share.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlTest
{
	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Passes only when parsing raises XMLParseException; a non-null sXML is parsed as text,
	 * otherwise sFile is read from disk.
	 */
	static void assertParseFails(String sXML, String sFile)
	{
		try
		{
			if (sXML != null) new Doc(sXML);
			else Doc.parseFile(sFile);
			// Reached only if parsing succeeded, which fails the test.
			fail("parsed");
		}
		catch (XMLParseException e)
		{
		}
	}

	@Test
	public void docParsesReadsWritesAndSaves() throws Exception
	{
		Doc doc = new Doc("<cfg><port>80</port><name>web</name></cfg>");
		assertEquals(80, doc.getTagIntContent("port", 1));
		// A missing tag yields the caller's default instead of an exception.
		assertEquals(1, doc.getTagIntContent("none", 1));
		assertEquals("web", doc.getTagStringContent("name", "x"));
		assertEquals("x", doc.getTagStringContent("none", "x"));
		assertNull(doc.getTagContent("none"));
		assertEquals(1, doc.getTags("port").size());

		doc.setTagContent("port", 8080);
		doc.setTagContent("name", "api");
		// The edited values appear in their original order, showing that setTagContent replaces
		// existing text in place.
		assertTrue(doc.toXmlString().contains("<port>8080</port><name>api</name>"));
		String sFile = m_tmp.getRoot() + "/cfg.xml";
		assertTrue(doc.saveFile(sFile));
		Doc docBack = Doc.parseFile(sFile);
		assertEquals(8080, docBack.getTagIntContent("port", 1));
		assertEquals("api", docBack.getTag("name").getTextContent());

		String sCity = "\u53f0\u5317";
		// Big5 bytes check that parseBytes honours the declared encoding; the GBK file below
		// repeats this with a single-quoted, lowercase declaration.
		byte[] byBig5 = ("<?xml version=\"1.0\" encoding=\"Big5\"?><r><city>" + sCity + "</city></r>").getBytes("Big5");
		assertEquals(sCity, Doc.parseBytes(byBig5).getTagContent("city"));
		File fGbk = m_tmp.newFile("gbk.xml");
		Files.write(fGbk.toPath(), ("<?xml version='1.0' encoding='gbk'?><r><city>" + sCity + "</city></r>").getBytes("GBK"));
		assertEquals(sCity, Doc.parseFile(fGbk.getPath()).getTagContent("city"));

		assertParseFails("<cfg><port>", null);
		// A nonexistent path is also reported as XMLParseException.
		assertParseFails(null, m_tmp.getRoot() + "/missing.xml");
	}

	@Test
	public void tagsNavigateAttributesAndChildren() throws Exception
	{
		// Inside list are i (t1), uppercase I (t2) wrapping a nested i (t3, empty n), and j.
		Doc doc = new Doc("<root id=\"r\" n=\"3\"><list><i v=\"t1\" n=\"5\"/><I v=\"t2\" n=\"6\"><i v=\"t3\" n=\"\"/></I><j/></list></root>");
		Tag root = doc.getTag("root");
		assertEquals("root", root.getName());
		assertEquals("r", root.getAttr("id"));
		assertNull(root.getAttr("none"));
		assertEquals(3, root.getIntAttr("n", 0));
		assertEquals(4, root.getIntAttr("none", 4));
		assertArrayEquals(new String[] { "id", "n" }, root.getAttrs());

		Tag list = root.getTag("list");
		assertEquals(3, list.children().size());
		assertEquals(2, list.children("i").size());
		assertEquals(2, root.getTags("i").size());
		// getTags searches descendants by exact name and finds t1 and the nested t3; the empty n
		// attribute on t3 falls back to the default 4.
		assertEquals(4, list.getTags("i").get(1).getIntAttr("n", 4));

		// Absent tags come back as an empty Tag rather than null, so chained calls need no null
		// checks.
		Tag missing = root.getTag("missing");
		assertTrue(missing.isEmpty());
		assertNull(missing.getAttr("id"));
		assertNull(missing.getTextContent());
		assertEquals(0, missing.getTags("i").size());
		assertEquals(0, missing.children().size());

		Tags tags = list.children("i");
		assertEquals("I", tags.get_byAttr("v", "t2").getName());
		assertNull(tags.get_byAttr("v", "none"));
		assertEquals("5", tags.getMappingAttr("v", "t1", "n"));
		assertNull(tags.getMappingAttr("v", "none", "n"));
		assertEquals(6, tags.getMappingIntAttr("v", "t2", "n", 0));
		assertEquals(-1, tags.getMappingIntAttr("v", "none", "n", -1));
		// Index 5 is past both matches, and get returns an empty Tag instead of throwing.
		assertTrue(tags.get(5).isEmpty());
		Tags all = list.children();
		assertNull(all.get_byAttr("v", "t9"));
		assertNull(all.getMappingAttr("v", "t9", "n"));
		assertEquals(-1, all.getMappingIntAttr("v", "t9", "n", -1));
		String s = "";
		// Iteration follows document order, giving t1 then t2.
		for (Tag t : tags) s += t.getAttr("v");
		assertEquals("t1t2", s);
	}
}
