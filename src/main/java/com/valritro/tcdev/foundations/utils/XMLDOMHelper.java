package com.valritro.tcdev.foundations.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDOMHelper
{
	private XMLDOMHelper()
	{
		
	}

	public static Element getChildElementByName(Element element, String childElementName)
	{
		// getElementsByTagName searches all descendants in document order, so the first match may
		// be nested deeper than a direct child.
		NodeList nodes = element.getElementsByTagName(childElementName);

		if (nodes.getLength() == 0)
		{
			// no matching child nodes found
			return null;
		}

		// take the first matching node, returned only if it is an element
		Node node = nodes.item(0);

		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			return (Element)node;
		}

		// A first match that is not an element also yields null.
		return null;
	}
}
