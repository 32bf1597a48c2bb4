/*
 * Feeds the string through a StringReader-backed InputSource to a builder from a new default
 * factory, so calls share no parser state; malformed text throws SAXException.
 */
package share.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil
{
	/**
	 * Parses the text with the JDK's DOM parser.
	 */
	public static Document parseXml(String sXML) throws IOException, SAXException, ParserConfigurationException
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(sXML)));
	}
}
