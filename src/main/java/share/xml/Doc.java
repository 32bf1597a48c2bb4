/*
 * Wraps a DOM Document parsed from a string, bytes or a file. It finds elements by tag name
 * through Tag and Tags, reads and sets their text, and writes the document out. Byte and file
 * input first go through getEncoding, which reads the encoding from the XML declaration; the bytes
 * are decoded with it and the string is parsed. Enum overloads use the constant's name. Parse
 * failures become XMLParseException, while saving and string output report failure by false or
 * null.
 */
package share.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import share.util.FileUtil;
import share.util.StringUtil;

public class Doc
{
	Document m_doc;

	public Doc(Document doc)
	{
		m_doc = doc;
	}

	public Doc(String sXML) throws XMLParseException
	{
		try {
			// The three parser exceptions are wrapped the same way, so callers handle one checked
			// type.
			m_doc = XmlUtil.parseXml(sXML);
		} catch (IOException e) {
			throw new XMLParseException(e);
		} catch (SAXException e) {
			throw new XMLParseException(e);
		} catch (ParserConfigurationException e) {
			throw new XMLParseException(e);
		}
	}

	public static Doc parseBytes(byte[] byXML) throws XMLParseException
	{
		try
		{
			String sEncoding = getEncoding(byXML);
			// Trims surrounding whitespace before parsing; parseFile does not trim.
			String sXML = new String(byXML, sEncoding).trim();

			return new Doc(sXML);
		} catch (UnsupportedEncodingException e) {
			throw new XMLParseException(e);
		}
	}

	public static Doc parseFile(String sFile) throws XMLParseException
	{
		try
		{
			byte[] byData = FileUtil.loadBytes(sFile);
			// FileUtil.loadBytes returning null is reported as a parse failure naming the file.
			if (byData == null) throw new XMLParseException("File not found: " + sFile);
			String sEncoding = getEncoding(byData).toUpperCase();
			String sXML = new String(byData, sEncoding);

			return new Doc(sXML);
		} catch (UnsupportedEncodingException e) {
			throw new XMLParseException(e);
		}
	}

	public Tags getTags(String sTag)
	{
		NodeList lst = m_doc.getElementsByTagName(sTag);
		return new Tags(lst);
	}

	public Tags getTags(Enum eTag)
	{
		return getTags(eTag.name());
	}

	public Tag getTag(String sTag)
	{
		// Tags.get(0) on an empty list returns an empty Tag, not null, so a missing tag does not
		// throw here.
		return getTags(sTag).get(0);
	}

	public Tag getTag(Enum eTag)
	{
		return getTag(eTag.name());
	}

	public String getTagContent(String sTag)
	{
		// For a missing tag this gives null, because the empty Tag has no element.
		return getTag(sTag).getTextContent();
	}

	public void setTagContent(String sTag, String sValue)
	{
		 Tag tag = getTag(sTag);
		 // getTag does not return null here; a missing tag is an empty Tag whose setContent does
		 // nothing.
		 if (tag != null)
		 {
			 tag.setContent(sValue);
		 }
	}

	public void setTagContent(String sTag, int nValue)
	{
		Tag tag = getTag(sTag);
		if (tag != null)
		{
			tag.setContent(nValue);
		}
	}

	public String getTagContent(Enum eTag)
	{
		return getTagContent(eTag.name());
	}

	public int getTagIntContent(String sTag, int nDefault)
	{
		String s = getTagContent(sTag);
		if (s == null) return nDefault;

		// Text that is present but not numeric, including an empty element, throws
		// NumberFormatException instead of returning nDefault.
		return Integer.parseInt(s);
	}

	public int getTagIntContent(Enum eTag, int nDefault)
	{
		return getTagIntContent(eTag.name(), nDefault);
	}

	public String getTagStringContent(String sTag, String sDefault)
	{
		String s = getTagContent(sTag);
		if (s == null) return sDefault;

		return s;
	}

	public String getTagStringContent(Enum eTag, String sDefault)
	{
		return getTagStringContent(eTag.name(), sDefault);
	}

	/**
	 * 保存文件 <br>
	 *
	 * @param sFilePath
	 * @return
	 * 		是否保存成功
	 */
	public boolean saveFile(String sFilePath)
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(m_doc);
			StreamResult result = new StreamResult(new File(sFilePath));
			// Uses the factory's default transformer to copy the whole document to the file; any
			// failure, including a bad path, prints the stack trace and returns false.
			transformer.transform(source, result);

			return true;

		} catch (Throwable e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public String toXmlString()
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(m_doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);
			return writer.getBuffer().toString();

		} catch (Throwable e)
		{
			// Unlike saveFile, a failure here prints nothing.
			return null;
		}

	}

	static String getEncoding(byte[] byXML)
	{
		// Decodes with the platform default charset only to locate the declaration, whose
		// characters are ASCII.
		String sXML = new String(byXML);
		int nIndex1 = sXML.indexOf("<?");
		int nIndex2 = sXML.indexOf("?>");

		// With no "<?", or no "?>" after it, the document is assumed to be UTF-8.
		if (nIndex1 < 0 || nIndex2 < nIndex1) return "UTF-8"; // 没有判断,就假定就是这个了

		// Example: for <?xml version="1.0" encoding="GBK"?> the token encoding="GBK" matches, and
		// the quoted "GBK" after encoding= is passed to StringUtil.trimQuote.
		String sTag = sXML.substring(nIndex1 + 2, nIndex2).trim();
		// Splitting on single spaces means that spaces around '=' or tabs stop the match, and the
		// result falls back to UTF-8.
		String[] as = sTag.split(" ");

		// 检查 Encoding 属性
		String sDelimit = "encoding=";
		for (String s : as)
		{
			s = s.trim();

			if (s.startsWith(sDelimit + "\""))
			{
				return StringUtil.trimQuote(s.substring(sDelimit.length()));
			}
			else
			if (s.startsWith(sDelimit + "\'"))
			{
				return StringUtil.trimSurround(s.substring(sDelimit.length()), '\'');
			}

		}

		return "UTF-8";
	}

}
