/*
 * Holds an IP string and a port as one value. It can be built from "ip:port" text, a connected
 * Socket's remote end, a URI, or the two parts directly. equals and hashCode both use the two
 * fields, so instances can serve as map keys. The shared Local instance, with a null IP and port
 * 0, is a marker that isLocal recognises by identity only.
 */
package share.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import share.log.FLog;

/** 一个IP和端口的配对,
 * 便于实用一些和IP相关的功能 <br><br>
 *
 * 支持URI类型，如 socket://127.0.0.1:1234 <br>
 * 		<br>
 */
public class IPPort
{
	static IPPort Local = new IPPort(null, 0);

	String m_sIP;
	int m_nPort;

	public IPPort(String sAddr)
	{
		// Splits on every colon, so text without a colon fails on as[1], and an IPv6 form such as
		// "::1:80" gives an empty as[1] and a NumberFormatException.
		String[] as = sAddr.split(":");
		m_sIP = as[0].trim();
		m_nPort = Integer.parseInt(as[1].trim());
	}

	public IPPort(Socket sck)
	{
		InetSocketAddress iaddr = (InetSocketAddress) sck.getRemoteSocketAddress();
		InetAddress addr = iaddr.getAddress();

		m_sIP = addr.getHostAddress();
		m_nPort = iaddr.getPort();
	}

	public IPPort(String sIP, int nPort)
	{
		m_sIP = sIP;
		m_nPort = nPort;
	}

	public static IPPort fromURI(String sURI)
	{
		try
		{
			URI uri = new URI(sURI);
			return new IPPort(uri.getHost(), uri.getPort());
		}
		catch (URISyntaxException e)
		{
			FLog.assertException(e);
			return null;
		}
	}

	public static IPPort getLocal()
	{
		return Local;
	}
	public boolean isLocal()
	{
		// Another IPPort(null, 0) built elsewhere is equal to Local but is not local.
		return this == Local;
	}

	public String getIP()
	{
		return m_sIP;
	}

	public int getPort()
	{
		return m_nPort;
	}

	public String toString()
	{
		return m_sIP + ":" + m_nPort;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IPPort)) return false;

		IPPort ipNow = (IPPort) obj;
		return Objects.equals(m_sIP, ipNow.m_sIP) && m_nPort==ipNow.m_nPort;
	}

	@Override
    public int hashCode() {
        return Objects.hash(m_sIP, m_nPort);
    }

}
