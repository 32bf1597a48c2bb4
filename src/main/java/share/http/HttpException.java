/*
 * Checked exception that carries the request URL and the HTTP status code, with a message built
 * from the URL plus an error text or a cause's message. A status of 0 marks a failure that has no
 * response code, such as a connect error or a failure before any reply arrived.
 */
package share.http;

public class HttpException extends Exception {
	
	private static final long serialVersionUID = -5325106113756075846L;
	
	public String getUrl() { return m_strUrl; }
	public int getStatusCode() { return m_statusCode; }
	
	private String m_strUrl;
	private int m_statusCode;
	
	public HttpException(String strUrl) {
		this(strUrl, 0, (Throwable)null);
	}
	
	public HttpException(String strUrl, int statusCode) {
		this(strUrl, statusCode, (Throwable)null);
	}
	
	public HttpException(String strUrl, String strMessage) {
		super(String.format("Calling Url=[%s] With Error=[%s]", strUrl, strMessage));
		m_strUrl = strUrl;
		m_statusCode = 0;
	}
	
	public HttpException(String strUrl, int statusCode, String strMessage) {
		super(String.format("Calling Url=[%s] Code=[%d] With Error=[%s]", strUrl, statusCode, strMessage));
		m_strUrl = strUrl;
		m_statusCode = statusCode;
	}
	
	public HttpException(String strUrl, Throwable cause) {
		this(strUrl, 0, cause);
	}
	
	public HttpException(String strUrl, int statusCode, Throwable cause) {
		// When cause is null, the message shows the literal word null where the cause's message
		// would be, and no cause is chained.
		super(String.format("Calling Url=[%s] Code=[%d] with Exception=[%s]", strUrl, statusCode, cause != null ? cause.getMessage() : "null"), cause);
		m_strUrl = strUrl;
		m_statusCode = statusCode;
	}
	
}
