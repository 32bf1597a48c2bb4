/*
 * Builds indentation of four spaces per level and puts it in front of text; tab2 to tab5 pass a
 * fixed level to tab(int).
 */
package share.util;

/** 简单的缩进支持 <br><br>
 *		<br>
 */
public class Tab
{
	/** 写缩进 */
	public static String tab(String s)
	{
		return tab(1) + s;
	}

	public static String tab2(String s)
	{
		return tab(2) + s;
	}

	public static String tab3(String s)
	{
		return tab(3) + s;
	}

	public static String tab4(String s)
	{
		return tab(4) + s;
	}

	public static String tab5(String s)
	{
		return tab(5) + s;
	}

	/** 使用四个空格作为一个 LEVEL
	 * @param nLevel
	 * @return */
	public static String tab(int nLevel)
	{
		GenStringUtil ms = new GenStringUtil();
		// A level of zero or less skips the loop and gives an empty string; tab(3) gives twelve
		// spaces.
		for (int i = 0; i < nLevel; i++)
		{
			ms.print("    ");
		}
		return ms.toString();
	}

}
