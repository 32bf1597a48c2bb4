/*
 * Sends GET, POST and DELETE requests through Apache HttpClient and returns the reply body as a
 * string or byte array. Any reply other than 200, and any failure on the way, is turned into
 * HttpException. Each request builds a fresh client on one shared thread-safe connection manager,
 * which pools connections per host and in total. The short overloads fill in defaults and delegate
 * to one main method per request shape. Each main method adds optional request headers, executes,
 * checks the status, copies response headers into the caller's map when one is given, and then
 * reads the entity. Once fini has shut the manager down, every later request fails.
 */
package share.http;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpService
{
	private final Logger log = Logger.getLogger(HttpService.class);

    public static final int	CONNECTION_PER_HOST = 400;
	public static final int	CONNECTION_MAX = 400;
	/**
	 * Created when the class loads, so all code using the static default shares one pool of up to
	 * 400 connections; calling fini on it ends requests for every one of those callers.
	 */
	public static final HttpService Default = new HttpService(CONNECTION_PER_HOST, CONNECTION_MAX);
	
	/**
	 * The only connection pool for this instance. fini sets it to null, and getHttpClient checks
	 * for that so later requests fail instead of using a closed pool.
	 */
	private ThreadSafeClientConnManager	m_cm = new ThreadSafeClientConnManager();
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout, and substituted
	 * for any timeout of zero or less.
	 */
	public static final int	DEFAULT_TIMEOUT	= 30 * 1000;
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	/**
	 * With per-host equal to total, as in Default, a single host may take the whole pool of 400.
	 */
	private HttpService(int connectionPerHost, int maxConnection) {
		m_cm.setDefaultMaxPerRoute(connectionPerHost);
		m_cm.setMaxTotal(maxConnection);
	}

	public static HttpService getDefault() { return Default; }	
	
	/**
	 * Each call makes a separate pool, which the caller has to release with fini when it is done.
	 */
	public static HttpService createService(int connectionPerHost, int maxConnection) {
		return new HttpService(connectionPerHost, maxConnection);
	}
	
	/**
	 * A second call sees null and does nothing. Errors during shutdown are only logged, and the
	 * field is cleared in finally, so the instance is unusable afterwards either way.
	 */
	public void fini() {
		if (m_cm != null) {
			try {
				m_cm.shutdown();
			} catch (Exception e) {
				log.error(String.format("Exception at HttpService.fini() = [%s]", e.getMessage()));
			} finally {
				m_cm = null;
			}

		}
	}

	// -------------------------------------------------------------------------------------------------------------------------------------
	// Derived Methods For Get Request
	// -------------------------------------------------------------------------------------------------------------------------------------
	public String getData(String strUrl) throws HttpException
	{
		// Defaults: 30 second timeout, UTF-8 decoding, no request headers and no response header
		// capture.
		return getData(strUrl, DEFAULT_TIMEOUT, DEFAULT_ENCODING, null, null);
	}
	
	public String getData(String strUrl, int timeout) throws HttpException
	{
		return getData(strUrl, timeout, DEFAULT_ENCODING, null, null);
	}
	
	public String getData(String strUrl, int timeout, String strEncoding) throws HttpException
	{
		return getData(strUrl, timeout, strEncoding, null, null);
	}

	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Main Get Request (retrieve string data) - same as getDeleteData(...)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public String getData(String strUrl, int timeout, String strEncoding, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException
	{
		// Stays 0 until a response arrives, so anything thrown earlier (bad URL, connect timeout,
		// shut-down manager) is reported with code 0.
		int statusCode = 0;
		try {
			HttpClient hc	= getHttpClient(timeout);
			HttpGet httpGet = new HttpGet(strUrl);
			if (reqHeaders != null) setReqHeaders(httpGet, reqHeaders);
			HttpResponse httpResponse = hc.execute(httpGet);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			// Other 2xx codes such as 204 also count as failures, and their body is discarded.
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());	// gives the pooled connection back
				// The exception carries the status code but none of the reply body, which has
				// already been consumed.
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity = httpResponse.getEntity();
			// A null or empty encoding falls back to UTF-8 before the body is decoded.
			if (Strings.isNullOrEmpty(strEncoding)) strEncoding = DEFAULT_ENCODING;
			// Headers are copied only on success; on a non-200 reply the caller's map is left as
			// it was.
			if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            // Reads the whole body into memory; reading the stream to its end lets the pool reuse
            // the connection.
            return EntityUtils.toString(entity, strEncoding);
		}		
		catch (HttpException e) {
			// Rethrown as is, so the status-code exception built above is not wrapped a second
			// time by the general catch below.
			throw e;
		}		
		catch (Exception e) {			
			// Every other failure, including IO errors, timeouts and decoding errors, is wrapped
			// with the URL, the status seen so far and the original cause.
			throw new HttpException(strUrl, statusCode, e);	
		}	
	}

	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Derived Methods For Get Request (retrieve raw bytes data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public byte[] getRawData(String strUrl) throws HttpException
	{
		return getRawData(strUrl, DEFAULT_TIMEOUT, null, null);
	}
	
	public byte[] getRawData(String strUrl, int timeout) throws HttpException
	{
		return getRawData(strUrl, timeout, null, null);
	}
	
	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Main Get Request (retrieve raw bytes data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public byte[] getRawData(String strUrl, int timeout, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException
	{
		int statusCode = 0;
		try {
			HttpClient hc	 = getHttpClient(timeout);
			HttpGet httpGet = new HttpGet(strUrl);
			if (reqHeaders != null) setReqHeaders(httpGet, reqHeaders);
			HttpResponse httpResponse = hc.execute(httpGet);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity	= httpResponse.getEntity();
            // Here the body is read before headers are copied, so if reading fails the caller's
            // header map stays unchanged.
            byte[]  result	= EntityUtils.toByteArray(entity);
            if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            return result;
		}		
		catch (HttpException e) {
			throw e;
		}		
		catch (Exception e) {			
			throw new HttpException(strUrl, statusCode, e);	
		}
	}
	
	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Derived Methods For Post Request (retrieve string data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public String postForm(String strUrl, Map<String, String> form) throws HttpException
	{
		// Both the form and the response use UTF-8, with the 30 second timeout and no headers.
		return postForm(strUrl, form, DEFAULT_ENCODING, DEFAULT_TIMEOUT, DEFAULT_ENCODING, null, null);
	}
	
	public String postForm(String strUrl, Map<String, String> form, String strFormEncoding) throws HttpException
	{
		return postForm(strUrl, form, strFormEncoding, DEFAULT_TIMEOUT, DEFAULT_ENCODING, null, null);
	}
	
	public String postForm(String strUrl, Map<String, String> form, String strFormEncoding, int timeout) throws HttpException
	{
		return postForm(strUrl, form, strFormEncoding, timeout, DEFAULT_ENCODING, null, null);
	}
	
	public String postForm(String strUrl, Map<String, String> form, String strFormEncoding, int timeout, String strResponseEncoding) throws HttpException
	{
		return postForm(strUrl, form, strFormEncoding, timeout, strResponseEncoding, null, null);
	}
	
	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Main Post Request (retrieve string data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public String postForm(String strUrl, Map<String, String> form, String strFormEncoding, int timeout, String strResponseEncoding, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException
	{
		int statusCode = 0;
		try {
			HttpClient hc	= getHttpClient(timeout);
			HttpPost httpPost = new HttpPost(strUrl);
			if (reqHeaders != null) setReqHeaders(httpPost, reqHeaders);
			// Form pairs are URL-encoded with strFormEncoding, which is separate from
			// strResponseEncoding used to decode the reply; for example, a form entry q = "a b" is
			// sent as q=a+b.
			HttpEntity formEntity = EncodeFormData(form, strFormEncoding);
			httpPost.setEntity(formEntity);

			HttpResponse httpResponse = hc.execute(httpPost);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity = httpResponse.getEntity();
			// Only the response encoding has this fallback; an empty form encoding reaches
			// EncodeFormData unchanged.
			if (Strings.isNullOrEmpty(strResponseEncoding)) strResponseEncoding = DEFAULT_ENCODING;
			if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            return EntityUtils.toString(entity, strResponseEncoding);
		}
		catch (HttpException e) {
			throw e;
		}		
		catch (Exception e) {			
			throw new HttpException(strUrl, statusCode, e);	
		}		
	}
	
			
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Derived Methods For Post Request That Retrieve Raw Bytes Data
	// -------------------------------------------------------------------------------------------------------------------------------------
	public byte[] postFormGetBytes(String strUrl, Map<String, String> form) throws HttpException
	{
		// Returns the raw reply bytes, so no response encoding is involved; the form is encoded as
		// UTF-8 by default.
		return postFormGetBytes(strUrl, form, DEFAULT_ENCODING, DEFAULT_TIMEOUT, null, null);
	}
	
	public byte[] postFormGetBytes(String strUrl, Map<String, String> form, String strFormEncoding) throws HttpException
	{
		return postFormGetBytes(strUrl, form, strFormEncoding, DEFAULT_TIMEOUT, null, null);
	}
	
	public byte[] postFormGetBytes(String strUrl, Map<String, String> form, String strFormEncoding, int timeout) throws HttpException
	{
		return postFormGetBytes(strUrl, form, strFormEncoding, timeout, null, null);
	}
	
	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Main Post Request (retrieve raw bytes data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public byte[] postFormGetBytes(String strUrl, Map<String, String> form, String strFormEncoding, int timeout, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException
	{
		int statusCode = 0;
		try {
			HttpClient hc	 = getHttpClient(timeout);
			HttpPost httpPost = new HttpPost(strUrl);
			if (reqHeaders != null) setReqHeaders(httpPost, reqHeaders);
			
			HttpEntity formEntity = EncodeFormData(form, strFormEncoding);
			httpPost.setEntity(formEntity);
			HttpResponse httpResponse = hc.execute(httpPost);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity	= httpResponse.getEntity();
            // As in getRawData, headers are copied only after the body has been read successfully.
            byte[]  result = EntityUtils.toByteArray(entity);
            
            if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            return result;			
		}		
		catch (HttpException e) {
			throw e;
		}		
		catch (Exception e) {			
			throw new HttpException(strUrl, statusCode, e);	
		}
	}
	
		
	// -------------------------------------------------------------------------------------------------------------------------------------
	// Main Post Request (for post raw data)
	// -------------------------------------------------------------------------------------------------------------------------------------
	public byte[] postRawData(String strUrl, byte[] postData, int timeout, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException
	{
		int statusCode = 0;
		try {
			
			HttpClient hc	 = getHttpClient(timeout);
			HttpPost httpPost = new HttpPost(strUrl);
			if (reqHeaders != null) setReqHeaders(httpPost, reqHeaders);
			
			// The caller's bytes are posted as they are; headers such as a content type can be
			// supplied through reqHeaders.
			httpPost.setEntity(new ByteArrayEntity(postData));
			HttpResponse httpResponse = hc.execute(httpPost);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			// As with the other methods, any status but 200 fails, and the reply body is
			// discarded, not returned.
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity	= httpResponse.getEntity();
            byte[]  result = EntityUtils.toByteArray(entity);
            
            if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            return result;
		}		
		catch (HttpException e) {
			throw e;
		}		
		catch (Exception e) {			
			throw new HttpException(strUrl, statusCode, e);	
		}
	}
		

	// -------------------------------------------------------------------------------------------------------------------------------------
	// Derived Methods For Delete Request (retrieve string data) - (same as getData(...) )
	// -------------------------------------------------------------------------------------------------------------------------------------
	public String getDeleteData(String strUrl) throws HttpException
	{
		// Sends a DELETE, not a GET, through getDelete with UTF-8 and the default timeout.
		return getDelete(strUrl, DEFAULT_TIMEOUT, DEFAULT_ENCODING, null, null);
	}
	
	public String getDeleteData(String strUrl, int timeout) throws HttpException
	{
		return getDelete(strUrl, timeout, DEFAULT_ENCODING, null, null);
	}
	
	/**
	 * Follows the same steps as the main getData but with HttpDelete; a 204 reply, which DELETE
	 * often gets, also counts as a failure here.
	 */
	public String getDelete(String strUrl, int timeout, String strEncoding, Map<String, String> reqHeaders, Map<String, String> respHeaders) throws HttpException {

		int statusCode = 0;
		try {
			HttpClient hc	= getHttpClient(timeout);
			HttpDelete httpDelete = new HttpDelete(strUrl);
			if (reqHeaders != null) setReqHeaders(httpDelete, reqHeaders);
			HttpResponse httpResponse = hc.execute(httpDelete);
			
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpException(strUrl, statusCode);
			}
			
			HttpEntity entity = httpResponse.getEntity();
			if (Strings.isNullOrEmpty(strEncoding)) strEncoding = DEFAULT_ENCODING;
			if (respHeaders != null) setRespHeaders(httpResponse, respHeaders);
			
            return EntityUtils.toString(entity, strEncoding);
		}		
		catch (HttpException e) {
			throw e;
		}		
		catch (Exception e) {			
			throw new HttpException(strUrl, statusCode, e);	
		}
	}
	

	/* Creates a new HttpClient on the shared connection manager with the given timeout. */
	private HttpClient getHttpClient(int timeout) throws Exception {
		
		// Checked first so requests after fini fail; the caller's general catch turns this into an
		// HttpException with code 0.
		if (m_cm == null)	throw new Exception("ConnectionManager is already shutdown");
		// A timeout of 0 or below becomes 30000 ms, so a caller cannot ask for an unlimited wait
		// by passing 0.
		if (timeout <= 0) timeout = DEFAULT_TIMEOUT;
		
		HttpParams	params = new BasicHttpParams();			
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		// The socket timeout bounds each wait for data, not the whole request, so a slow but
		// steady download can run longer than the timeout.
		HttpConnectionParams.setSoTimeout(params, timeout);
		
		// The client itself is not cached; connections live in the shared manager, so they are
		// reused across the clients made by separate calls.
		return new DefaultHttpClient(m_cm, params);
	}
	
	
	private void setReqHeaders(HttpRequestBase reqBase, Map<String,String> headers) {
		
		// addHeader appends, so a name already on the request is sent twice instead of being
		// replaced.
		for (Entry<String, String> entry : headers.entrySet()) 
			reqBase.addHeader(entry.getKey(), entry.getValue());
	}
	
	private void setRespHeaders(HttpResponse httpResponse, Map<String,String> respHeaders) {		
		
		Header[] headers = httpResponse.getAllHeaders();
		for (int i = 0; i < headers.length; i++){
			// put overwrites, so a header name repeated in the reply keeps only its last value,
			// and any caller entry with the same name is replaced.
			respHeaders.put(headers[i].getName(), headers[i].getValue());
		}
	}
	
	
	private HttpEntity EncodeFormData(Map<String, String> form, String strFormEncoding) throws Exception {
		
		// Map iteration order decides the order of fields in the body. A null form throws
		// NullPointerException here, which callers wrap as HttpException with code 0.
		ArrayList<NameValuePair> formData = new ArrayList<NameValuePair> (form.size());
		for (Entry<String, String> entry: form.entrySet()) {
			formData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		// An unsupported encoding name fails here, before any request is sent.
		return new UrlEncodedFormEntity(formData, strFormEncoding);
	}	
}
