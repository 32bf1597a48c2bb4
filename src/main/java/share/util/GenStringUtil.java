/*
 * Collects text in a StringBuilder and can also echo each piece to standard output as it is added;
 * toString returns everything appended so far. The tab helpers put four spaces per level in front
 * of the text and pass it to print or println. Every write ends in the String or int overloads,
 * which append to the buffer and echo when enabled.
 */
package share.util;

/** 一个辅助生成String的工具,
 * 可选择同时输出到控制台 <br><br>
 */
public class GenStringUtil
{
	StringBuilder m_sb = new StringBuilder();
	boolean m_bOutputConsole = false;

	public GenStringUtil()
	{

	}

	public GenStringUtil(boolean bOutputConsole)
	{
		m_bOutputConsole = bOutputConsole;
	}

	public void tab(Object obj)
	{
		print("    " + obj);
	}

	public void tabln(Object obj)
	{
		println("    " + obj);
	}

	public void tab2(Object obj)
	{
		print("        " + obj);
	}

	public void tab2ln(Object obj)
	{
		println("        " + obj);
	}

	public void tab3(Object obj)
	{
		print("            " + obj);
	}

	public void tab3ln(Object obj)
	{
		println("            " + obj);
	}

	public void tab4(Object obj)
	{
		print("                " + obj);
	}

	public void tab4ln(Object obj)
	{
		println("                " + obj);
	}

	public void tab5(Object obj)
	{
		print("                    " + obj);
	}

	public void tab5ln(Object obj)
	{
		println("                    " + obj);
	}

	public void println()
	{
		println("");
	}

	public void println(Object obj)
	{
		// A null obj throws NullPointerException here rather than printing "null".
		println(obj.toString());
	}

	public void println(String sData)
	{
		// The buffer always gets an explicit CRLF, while the console copy uses
		// System.out.println's own line separator.
		m_sb.append(sData + "\r\n");

		if (m_bOutputConsole) System.out.println(sData);
	}

	public void print(Object obj)
	{
		// print(String) already writes to the console when enabled
		print(obj.toString());
	}

	public void print(String sData)
	{
		m_sb.append(sData);
		if (m_bOutputConsole) System.out.print(sData);
	}

	public void println(int n)
	{
		m_sb.append(n + "\r\n");

		if (m_bOutputConsole) System.out.println(n);
	}

	public void print(int n)
	{
		m_sb.append(n);
		if (m_bOutputConsole) System.out.print(n);
	}

	public String toString()
	{
		return m_sb.toString();
	}
}
