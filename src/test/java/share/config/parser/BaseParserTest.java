/*
 * Checks that BaseParser fills a Settings object from an XML file and writes a changed value back.
 * A missing element takes its default either from the enum constant or from the call. The file
 * sets port, host and verbose, so name, debug and timeout come from defaults.
 */
package share.config.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import share.xml.Doc;

public class BaseParserTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	enum Setting implements BaseParser.IElement
	{
		port(8080, ""), name(0, "anon"), debug(0, "");

		int m_nDefault;
		String m_sDefault;

		Setting(int nDefault, String sDefault)
		{
			m_nDefault = nDefault;
			m_sDefault = sDefault;
		}

		public int getDefaultInt() { return m_nDefault; }
		public String getDefaultString() { return m_sDefault; }
		/**
		 * Every enum boolean default is true, which is why debug reads true when absent.
		 */
		public boolean getDefaultBoolean() { return true; }
	}

	static class Settings
	{
		int nPort, nTimeout;
		String sName, sHost;
		boolean bDebug, bVerbose;
	}

	static class SettingsParser extends BaseParser<Settings>
	{
		SettingsParser(String sFile)
		{
			super(sFile);
		}

		public Settings doParse(Doc doc)
		{
			Settings s = new Settings();
			s.nPort = parseInt(Setting.port);
			s.sName = parseString(Setting.name);
			s.bDebug = parseBoolean(Setting.debug);
			s.sHost = parseString(doc, "host", "?");
			s.nTimeout = parseInt("timeout", 30);
			s.bVerbose = parseBoolean("verbose", true);
			return s;
		}
	}

	@Test
	public void parserReadsDefaultsAndSavesChanges() throws Exception
	{
		String sFile = m_tmp.getRoot() + "/settings.xml";
		Files.write(Paths.get(sFile), "<settings><port>9000</port><host>db</host><verbose>yes</verbose></settings>".getBytes());
		SettingsParser parser = new SettingsParser(sFile);
		Settings s = parser.parse();
		assertEquals(9000, s.nPort);
		assertEquals("anon", s.sName);
		assertTrue(s.bDebug);
		assertEquals("db", s.sHost);
		assertEquals(30, s.nTimeout);
		// The text yes in verbose reads as false rather than taking the default true.
		assertFalse(s.bVerbose);

		// setContent changes the value in memory; saveFile writes it out, and a fresh parser reads
		// 9100 back.
		parser.setContent(Setting.port, 9100);
		assertTrue(parser.saveFile(sFile));
		assertEquals(9100, new SettingsParser(sFile).parse().nPort);

		// A missing file makes parse return null, not a Settings filled with defaults.
		assertNull(new SettingsParser(m_tmp.getRoot() + "/none.xml").parse());
	}
}
