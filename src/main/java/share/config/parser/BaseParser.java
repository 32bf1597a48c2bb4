package share.config.parser;

import share.log.FLogger;
import share.xml.Doc;
import share.xml.XMLParseException;

/**
 * Base for file-backed XML config parsers. parse() loads the file and hands the document to
 * doParse, and the parse* and setContent helpers then read and write that same document.
 */
public abstract class BaseParser<ReturnType>
{
	String 	 m_sFile	= null;
	Doc		 m_doc		= null;
							
	public BaseParser(String sFile)
	{		
		m_sFile = sFile;		
	}
	
	/**
	 * Find first tag with given name and convert its content to an integer value. 
	 * If fails return given default value
	 * 
	 * @param sName	Name of the tag to be looked for
	 * @param nDefault	Default value to be returned when tag not found, or invalid integer representation
	 * @return the integer value of the tag's content, or default value (on failure)
	 */
	public int parseInt(String sName, int nDefault) {
		// Needs parse() to have loaded m_doc first. Until then m_doc is null and every helper that
		// uses it fails.
		return m_doc.getTagIntContent(sName, nDefault);
	}
	
	/**
	 * A missing tag gives bDefault. Present content other than "true" (in any case), such as "yes"
	 * or "1", gives false rather than the default.
	 */
	public boolean parseBoolean(String strName, boolean bDefault) {
		String strBoolean = m_doc.getTagContent(strName);
		if (strBoolean == null)
			return bDefault;
		else
			return Boolean.valueOf(strBoolean);
	}
	
	/**
	 * Find first tag with given name and return its string content. 
	 * If fails return given default value
	 * 
	 * @param sName	Name of the tag to be looked for
	 * @param sDefault	Default value to be returned when tag not found, or error reading content
	 * @return the string value of the tag's content, or default value (on failure)
	 */
	public String parseString(String sName, String sDefault) {
		return m_doc.getTagStringContent(sName, sDefault);
	}
	
	/**
	 * Reads from the given doc instead of m_doc, so it works without parse(), for example on the
	 * doc passed to doParse.
	 */
	public String parseString(Doc doc, String sName, String sDefault) {
		return doc.getTagStringContent(sName, sDefault);
	}
	
	/**
	 * Find first tag with given name set its string content
	 * 
	 * @param elm	Name of the element(enum) to be looked for
	 * @param sValue	string value of the content to be set
	 */
	public void setContent(IElement elm, String sValue) {
		m_doc.setTagContent(elm.name(), sValue);
	}
	public void setContent(IElement elm, int nValue) {
		m_doc.setTagContent(elm.name(), nValue);
	}
	
	/**
	 * Find first tag with given name and convert its content to an integer value. If fails return
	 * the given default value
	 * 
	 * @param elm	Name of the element(enum) to be looked for
	 * @return the integer value of the tag's content, or default value (on failure)
	 */
	public int parseInt(IElement elm) {
		return parseInt(elm.name(), elm.getDefaultInt());
	}
	
	/**
	 * Find first tag with given name and return its string content. If fails return the given default
	 * value
	 * 
	 * @param elm	Name of the element(enum) to be looked for
	 * @return the string value of the tag's content, or default value (on failure)
	 */
	public String parseString(IElement elm) {
		return parseString(elm.name(), elm.getDefaultString());
	}
	
	/**
	 * Find first tag with given name and return its string content. If fails return the given default
	 * value
	 * 
	 * @param elm	Name of the element(enum) to be looked for
	 * @return the string value of the tag's content, or default value (on failure)
	 */
	public String parseString(Doc doc, IElement elm) {
		return parseString(doc, elm.name(), elm.getDefaultString());
	}
	
	public boolean parseBoolean(IElement elm) {
		return parseBoolean(elm.name(), elm.getDefaultBoolean());
	}
								
	public String getFile() { return m_sFile; }
	
	// return the parsed structure
	public abstract ReturnType doParse(Doc doc);
	
	/**
	 * Returns null after logging when the file cannot be parsed. A failed parse leaves m_doc as it
	 * was, which is null on the first call.
	 */
	public ReturnType parse() {
		try {
			m_doc = Doc.parseFile(m_sFile);
			return doParse(m_doc);
		} catch (XMLParseException e) {
			FLogger.getLogger(BaseParser.class).assertException(e);
			return null;
		}
	}
	
	/**
	 * Writes m_doc, including any setContent changes, so it must follow a successful parse().
	 */
	public boolean saveFile(String sFilePath) {	
		return m_doc.saveFile(sFilePath);
	}
	
	/**
	 * name() is the tag name. The getDefault* values are returned when that tag is absent or its
	 * content is unusable.
	 */
	public static interface IElement {
		public String name();
		public int getDefaultInt();
		public String getDefaultString();
		public boolean getDefaultBoolean();
	}
}
