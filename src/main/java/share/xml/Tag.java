/*
 * Wraps one DOM Element, or stands empty with no element. Each accessor checks for the empty case
 * and returns null, returns an empty Tags, or does nothing, so failed lookups can be chained. Tags
 * builds lists of these from node lists and keeps only element nodes.
 */
package share.xml;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class Tag
{
	Element m_element;

	/**
	 * Gives the empty Tag that Tags.get returns for an index past the end.
	 */
	Tag()
	{

	}

	Tag(Element element)
	{
		m_element = element;
	}

	Tag(Tag tag)
	{
		// Shares the same Element rather than copying it, so changes made through either Tag show
		// in both.
		m_element = tag.m_element;
	}

	public boolean isEmpty()
	{
		return m_element == null;
	}

	public int getIntAttr(String sAttr, int nDefault)
	{
		String s = getAttr(sAttr);
		// An empty or absent attribute gives nDefault, but any other non-numeric text throws
		// NumberFormatException.
		if (s == null || s.equals("")) return nDefault;
		return Integer.parseInt(s);
	}

	public int getIntAttr(Enum eAttr, int nDefault)
	{
		return getIntAttr(eAttr.name(), nDefault);
	}

	public String getAttr(String sAttr)
	{
		if (m_element != null)
		{
			Attr attr = m_element.getAttributeNode(sAttr);
			if (attr == null) return null;
			return attr.getValue();
		}
		else
		{
			return null;
		}
	}

	public String getAttr(Enum eAttr)
	{
		return getAttr(eAttr.name());
	}

	public String[] getAttrs()
	{
		if (m_element != null)
		{
			NamedNodeMap m = m_element.getAttributes();
			int nSize = m.getLength();
			String[] ret = new String[nSize];
			for (int i = 0; i < nSize; i++)
			{
				ret[i] = m.item(i).getNodeName();
			}
			return ret;
		}
		else
		{
			return null;
		}
	}

	public String getName()
	{
		if (m_element != null)
		{
			return m_element.getTagName();
		}

		return null;
	}

	public Tags getTags(String sTag)
	{
		if (m_element != null)
		{
			// getElementsByTagName searches all descendants, not only direct children;
			// children(String) covers direct children only.
			return new Tags(m_element.getElementsByTagName(sTag));
		}
		else
		{
			return new Tags();
		}

	}

	public Tags getTags(Enum eTag)
	{
		return getTags(eTag.name());
	}

	public Tag getTag(String sTag)
	{
		return getTags(sTag).get(0);
	}

	public Tag getTag(Enum eTag)
	{
		return getTag(eTag.name());
	}

	public Tags children()
	{
		if (m_element == null) return new Tags();
		// Tags keeps only Element nodes, so text and comment nodes between children are dropped.
		NodeList lst = m_element.getChildNodes();
		return new Tags(lst);
	}

	public Tags children(String sTag)
	{
		Tags ts = children();
		ArrayList<Tag> alTag = new ArrayList<>();
		for (Tag t : ts)
		{
			// Names match ignoring case, unlike getTags, which relies on the DOM's exact-name
			// lookup.
			if (t.getName().equalsIgnoreCase(sTag))
			{
				alTag.add(t);
			}
		}

		return new Tags(alTag.toArray(new Tag[0]));
	}

	public Tags children(Enum eTag)
	{
		return children(eTag.name());
	}

	public String toString()
	{
		if (m_element != null)
		{
			// The DOM gives null as the node value of an element, so this prints the name followed
			// by "null".
			return getName() + " " + m_element.getNodeValue();
		}
		else
		{
			return null;
		}
	}

	public String getTextContent()
	{
		if (m_element != null)
		{
			// Locks on the shared Element, so this read cannot interleave with setContent through
			// another Tag on the same element.
			synchronized (m_element) {
				return m_element.getTextContent();
			}
		}
		else
		{
			return null;
		}
	}

	public void setContent(String sValue)
	{
		// A null value leaves the content unchanged rather than clearing it.
		if(sValue==null){
			return;
		}
		if (m_element != null)
		{
			synchronized (m_element) {
				 m_element.setTextContent(sValue);
			}
		}
	}

	public void setContent(int nValue)
	{
		setContent(Integer.toString(nValue));
	}

}
