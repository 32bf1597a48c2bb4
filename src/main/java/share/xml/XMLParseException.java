/*
 * Checked exception that Doc throws for parse, charset and missing-file failures, carrying either
 * a cause or a message.
 */
package share.xml;

public class XMLParseException extends Exception
{

	private static final long serialVersionUID = 1L;

	public XMLParseException(Throwable t)
	{
		super(t);
	}

	public XMLParseException(String sMsg)
	{
		super(sMsg);
	}

}
