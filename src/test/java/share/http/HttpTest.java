/*
 * Runs a local JDK HttpServer on a free port for all tests and drives HttpService and HttpHelper
 * against it. The handler echoes the request as one UTF-8 line, so each assertion can check
 * exactly what the client sent. statusOf runs a call and returns the status code of the
 * HttpException it must throw. Failures with no HTTP response, such as a closed port, an
 * unparsable URL or a finished service, give 0.
 */
package share.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import share.net.HttpHelper;
import share.util.ByteUtil;

public class HttpTest {
	static HttpServer sm_server;

	/**
	 * Echoes the method, path, X-Test and Content-Type headers and body; /status/N answers N, and
	 * /cached answers 304 to a request with If-Modified-Since.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url() reads it back from the bound address.
		sm_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sm_server.createContext("/", ex -> {
			String sPath = ex.getRequestURI().getPath();
			byte[] byBody = ByteUtil.readStream(ex.getRequestBody());
			// substring(8) drops "/status/", so /status/404 answers 404.
			int nStatus = sPath.startsWith("/status/") ? Integer.parseInt(sPath.substring(8)) : 200;
			if(sPath.equals("/cached") && ex.getRequestHeaders().containsKey("If-Modified-Since")) nStatus = 304;
			String s = ex.getRequestMethod() + " " + sPath + " test=" + ex.getRequestHeaders().getFirst("X-Test")
					+ " type=" + ex.getRequestHeaders().getFirst("Content-Type") + " body=" + new String(byBody, "UTF-8");
			byte[] byOut = s.getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			ex.getResponseHeaders().add("Reply", "yes");
			if(nStatus == 304) {
				// A 304 carries no body, so the length -1 sends the headers only.
				ex.sendResponseHeaders(304, -1);
			} else {
				ex.sendResponseHeaders(nStatus, byOut.length);
				ex.getResponseBody().write(byOut);
			}
			ex.close();
		});
		sm_server.start();
	}

	@AfterClass
	public static void stopServer() {
		sm_server.stop(0);
	}

	static String url(String sPath) {
		return "http://127.0.0.1:" + sm_server.getAddress().getPort() + sPath;
	}

	static int statusOf(Callable<?> call) throws Exception {
		try {
			call.call();
		} catch(HttpException e) {
			return e.getStatusCode();
		}
		// This is reached only if the call returned normally; the return after it is never reached
		// but the method must return an int.
		fail("no HttpException");
		return -1;
	}

	@Test
	public void serviceSendsRequestsAndCopiesHeaders() throws Exception {
		HttpService svc = HttpService.getDefault();
		Map<String, String> mapReq = new HashMap<String, String>();
		mapReq.put("X-Test", "abc");
		// mapResp receives the response headers, and Reply shows that the server's own header was
		// copied in.
		Map<String, String> mapResp = new HashMap<String, String>();
		assertEquals("GET /get test=abc type=null body=", svc.getData(url("/get"), 5000, "UTF-8", mapReq, mapResp));
		assertEquals("yes", mapResp.get("Reply"));
		mapResp.clear();
		assertArrayEquals("GET /raw test=abc type=null body=".getBytes(), svc.getRawData(url("/raw"), 5000, mapReq, mapResp));
		assertEquals("yes", mapResp.get("Reply"));

		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", "a b");
		form.put("city", "\u53f0\u5317");
		// In the expected body the space becomes + and the two characters are percent-encoded as
		// Big5 bytes, and the Content-Type names charset=Big5.
		String sBig5 = "name=a+b&city=%A5x%A5_";
		assertEquals("POST /form test=null type=application/x-www-form-urlencoded; charset=Big5 body=" + sBig5, svc.postForm(url("/form"), form, "Big5"));
		// The same form sent in UTF-8 gives three encoded bytes for each character.
		String sUtf8 = "name=a+b&city=%E5%8F%B0%E5%8C%97";
		assertTrue(new String(svc.postFormGetBytes(url("/form"), form, "UTF-8")).endsWith("charset=UTF-8 body=" + sUtf8));
		// A null response header map is accepted.
		assertEquals("POST /bin test=abc type=null body=xyz", new String(svc.postRawData(url("/bin"), "xyz".getBytes(), 5000, mapReq, null)));

		// getDeleteData sends a DELETE with no extra headers.
		assertEquals("DELETE /item test=null type=null body=", svc.getDeleteData(url("/item")));
		assertEquals("DELETE /item test=abc type=null body=", svc.getDelete(url("/item"), 5000, "UTF-8", mapReq, null));
	}

	@Test(timeout = 20000)
	public void serviceFailuresCarryStatus() throws Exception {
		HttpService svc = HttpService.getDefault();
		assertEquals(404, statusOf(() -> svc.getData(url("/status/404"))));
		assertEquals(500, statusOf(() -> svc.postRawData(url("/status/500"), new byte[1], 5000, null, null)));
		Map<String, String> form = new HashMap<String, String>();
		HttpService svcOne = HttpService.createService(1, 1);       // a failed call must give its connection back
		assertEquals(404, statusOf(() -> svcOne.getData(url("/status/404"))));
		// Six failing calls in a row on the one connection can pass only if each failure frees it;
		// otherwise a later call would wait until the 20 s timeout.
		assertEquals(404, statusOf(() -> svcOne.getRawData(url("/status/404"))));
		assertEquals(404, statusOf(() -> svcOne.postForm(url("/status/404"), form)));
		assertEquals(404, statusOf(() -> svcOne.postFormGetBytes(url("/status/404"), form)));
		assertEquals(404, statusOf(() -> svcOne.postRawData(url("/status/404"), new byte[1], 0, null, null)));
		assertEquals(404, statusOf(() -> svcOne.getDeleteData(url("/status/404"))));
		svcOne.fini();

		// Binding and then closing a socket leaves a port with nothing listening, so the call
		// fails with no response and status 0, as does an unparsable URL.
		ServerSocket sck = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String sClosed = "http://127.0.0.1:" + sck.getLocalPort() + "/";
		sck.close();
		assertEquals(0, statusOf(() -> svc.getData(sClosed, 2000)));
		assertEquals(0, statusOf(() -> svc.getRawData("not a url")));

		HttpService svcOwn = HttpService.createService(2, 2);
		assertEquals("GET /own test=null type=null body=", svcOwn.getData(url("/own")));
		svcOwn.fini();
		// After fini, each method still throws HttpException, always with status 0.
		assertEquals(0, statusOf(() -> svcOwn.getData(url("/own"))));
		assertEquals(0, statusOf(() -> svcOwn.getRawData(url("/own"))));
		assertEquals(0, statusOf(() -> svcOwn.postForm(url("/own"), form)));
		assertEquals(0, statusOf(() -> svcOwn.postFormGetBytes(url("/own"), form)));
		assertEquals(0, statusOf(() -> svcOwn.postRawData(url("/own"), new byte[1], 0, null, null)));
		assertEquals(0, statusOf(() -> svcOwn.getDeleteData(url("/own"))));
	}

	@Test
	public void helperGetsAndPosts() throws Exception {
		assertEquals("GET /a test=null type=null body=", HttpHelper.Get(url("/a")));
		assertEquals("GET /b test=null type=null body=", new String(HttpHelper.GetByte(url("/b"))));
		assertEquals("GET /c test=null type=null body=", new String(HttpHelper.GetByte(url("/c"), 5000, 5000)));
		// A null date sends no If-Modified-Since header, so /cached answers 200; a date sends the
		// header, the server answers 304, and GetByte throws HttpResponseException with that code.
		assertEquals("GET /cached test=null type=null body=", new String(HttpHelper.GetByte(url("/cached"), null, 5000, 5000)));
		try {
			HttpHelper.GetByte(url("/cached"), new Date(), 5000, 5000);
			fail("304 not refused");
		} catch(HttpResponseException e) {
			assertEquals(304, e.getStatusCode());
		}

		// Post labels the body text/json in UTF-8, and the expected echo shows the non-ASCII
		// character arrives intact.
		assertEquals("POST /p test=null type=text/json; charset=UTF-8 body={\"k\":\"\u53f0\"}", HttpHelper.Post(url("/p"), "{\"k\":\"\u53f0\"}"));
		// PostResponse returns the raw response, so a 201 is not an error and its body can still
		// be read.
		HttpResponse resp = HttpHelper.PostResponse(url("/status/201"), "x", ContentType.TEXT_PLAIN);
		assertEquals(201, resp.getStatusLine().getStatusCode());
		assertTrue(EntityUtils.toString(resp.getEntity()).endsWith("body=x"));
	}
}
