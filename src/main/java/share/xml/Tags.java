package share.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Tags implements Iterable<Tag>
{
	/**
	 * Holds only element-backed tags, and is never null (possibly empty).
	 */
	Tag[] m_aTag;

	Tags()
	{
		m_aTag = new Tag[0];
	}

	Tags(NodeList lst)
	{
		ArrayList<Tag> listEle = new ArrayList<>();
		for (int i = 0; i < lst.getLength(); i++)
		{
			Node node = lst.item(i);
			if (node instanceof Element)
			{
				listEle.add(new Tag((Element) node));
			}
		}

		// This is a snapshot: later DOM changes do not alter the list, even though
		// getElementsByTagName's NodeList is live.
		m_aTag = listEle.toArray(new Tag[0]);
	}

	Tags(Node[] aNode)
	{
		ArrayList<Tag> listEle = new ArrayList<>();
		for (int i = 0; i < aNode.length; i++)
		{
			Node node = aNode[i];
			if (node instanceof Element)
			{
				listEle.add(new Tag((Element) node));
			}
		}

		m_aTag = listEle.toArray(new Tag[0]);
	}

	Tags(Tag[] aTag)
	{
		m_aTag = new Tag[aTag.length];
		for (int i = 0; i < m_aTag.length; i++)
		{
			// Each wrapper is new, but it shares the original Element.
			m_aTag[i] = new Tag(aTag[i]);
		}
	}

	public int size()
	{
		return m_aTag.length;
	}

	public Tag get(int nIndex)
	{
		// An index past the end gives an empty Tag, so get(0) on an empty list is usable. A
		// negative index throws.
		if (nIndex < m_aTag.length)
		{
			return m_aTag[nIndex];
		}
		else
		{
			return new Tag(); // Eliminate the NULL error
		}
	}

	/** 获得拥有属性 sValue 值的 tag
	 * @param sAttr
	 * @param sAttrValue
	 * @return */
	public Tag get_byAttr(String sAttr, String sAttrValue)
	{
		for (int i = 0; i < m_aTag.length; i++)
		{
			Tag t = m_aTag[i];
			// A tag without sAttr is skipped, since getAttr gives null for it.
			if (sAttrValue.equals(t.getAttr(sAttr))) return t;
		}

		// No match returns null here, unlike get, which returns an empty Tag.
		return null;
	}

	/**
	 * 根据 sFindAttr 中的值在 这个列表中寻找相同的值,然后返回 sNeedAttr 属性的值<br>
	 * <pre>
	 * 	例如
	 * 		<lst>
	 * 			<a1 v="t1" abc="h1" />
	 * 			<a1 v="t2" abc="h2" />
	 * 			<a1 v="t3" abc="h3" />
	 * 			<a1 v="t4" abc="h4" />
	 * 		</lst>
	 *
	 * 	假如有这样的标签 sFindAttr = "v", sAttrValue ="t1", sNeedAttr="abc"<br>
	 *  则：
	 *  	<br>当返回 "h1"
	 *
	 * </pre>
	 *
	 * */
	public String getMappingAttr(String sFindAttr, String sAttrValue, String sNeedAttr)
	{
		for (int i = 0; i < m_aTag.length; i++)
		{
			Tag t = m_aTag[i];
			if (sAttrValue.equals(t.getAttr(sFindAttr))) return t.getAttr(sNeedAttr);
		}

		return null;
	}

	public int getMappingIntAttr(String sFindAttr, String sAttrValue, String sNeedAttr, int nDefault)
	{
		for (int i = 0; i < m_aTag.length; i++)
		{
			Tag t = m_aTag[i];
			// The default only covers the no-match case. A matched tag with a missing or
			// non-numeric sNeedAttr throws.
			if (sAttrValue.equals(t.getAttr(sFindAttr))) return Integer.parseInt(t.getAttr(sNeedAttr));
		}

		return nDefault;
	}

	public Tag[] getTags()
	{
		// Returns the internal array without copying, so edits to it change this Tags.
		return m_aTag;
	}

	public Iterator<Tag> iterator()
	{
		return new InnerIterator();
	}

	private class InnerIterator implements Iterator<Tag>
	{
		int m_nIndex = 0;
		Tag[] m_aTagNow;

		InnerIterator()
		{
			// The array is captured when the iterator is created.
			m_aTagNow = m_aTag;
		}

		public boolean hasNext()
		{
			return m_nIndex < m_aTagNow.length;
		}

		public Tag next()
		{
			Tag ret = m_aTagNow[m_nIndex];
			m_nIndex++;
			return ret;
		}

		/**
		 * Removal is ignored, and the list is left unchanged.
		 */
		public void remove()
		{
			// no support
		}

	}
}
