/*
 * Static helpers that send one HTTP/1.1 GET or POST request through the Apache HttpClient fluent
 * API and return the body as a string or bytes, or return the whole response. Each call builds,
 * runs and reads its own request, so no state is shared between calls. Timeouts are given in
 * milliseconds, either fixed per method or passed in by the caller.
 */
package share.net;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;

public class HttpHelper
{
	/**
	 * Allows 5 s to connect and up to 100 s between reads; returnContent throws
	 * HttpResponseException when the status is 300 or higher.
	 */
	public static String Get( String strGet ) throws IOException
	{
		return Request.Get( strGet )
				.version( HttpVersion.HTTP_1_1 )
				.connectTimeout( 5000 )
				.socketTimeout( 100000 )
				.execute().returnContent().asString();
	}

	/**
	 * Same request as the String GET, but the body comes back as raw bytes and reads wait at most
	 * 20 s.
	 */
	public static byte[] GetByte( String strGet ) throws IOException
	{
		return Request.Get( strGet )
				.version( HttpVersion.HTTP_1_1 )
				.connectTimeout( 5000 )
				.socketTimeout( 20000 )
				.execute().returnContent().asBytes();
	}

	public static byte[] GetByte( String strGet, int nConnectTimeout, int nReadTimeout ) throws IOException
	{
		return Request.Get( strGet )
				.version( HttpVersion.HTTP_1_1 )
				.connectTimeout( nConnectTimeout )
				.socketTimeout( nReadTimeout )
				.execute()
				.returnContent()
				.asBytes();
	}

	/**
	 * With a date, the request carries If-Modified-Since, so a 304 Not Modified reply reaches the
	 * caller as HttpResponseException from returnContent rather than as an empty array; a null
	 * date sends a plain GET.
	 */
	public static byte[] GetByte( String strGet, Date lastModify, int nConnectTimeout, int nReadTimeout ) throws IOException, HttpResponseException
	{
		if( lastModify == null ) return GetByte( strGet, nConnectTimeout, nReadTimeout );
		else
		{
			return Request.Get( strGet )
					.setIfModifiedSince( lastModify )
					.version( HttpVersion.HTTP_1_1 )
					.connectTimeout( nConnectTimeout )
					.socketTimeout( nReadTimeout )
					.execute()
					.returnContent()
					.asBytes();
		}
	}

	/**
	 * The body is labelled text/json with a UTF-8 charset, and both timeouts are only 5 s.
	 */
	public static String Post( String sURI, String strPost ) throws IOException
	{
		return Request.Post( sURI )
				.version( HttpVersion.HTTP_1_1 )
				.connectTimeout( 5000 )
				.socketTimeout( 5000 )
				.bodyString( strPost, ContentType.create( "text/json", "UTF-8" ) )
				.execute().returnContent().asString();
	}

	/**
	 * The status is not checked, so non-2xx replies come back as a response instead of an
	 * exception; the caller chooses the content type.
	 */
	public static HttpResponse PostResponse( String sURI, String strPost, ContentType contentType ) throws IOException
	{
		return Request.Post( sURI )
				.version( HttpVersion.HTTP_1_1 )
				.connectTimeout( 100000 )
				.socketTimeout( 100000 )
				.bodyString( strPost, contentType )
				.execute().returnResponse();
	}
}
