/*
 * Stand-in for ContainerItem of the XML helper library ProcesadorDocumentos.XMLHelpers, which no
 * registry serves: only the members this project calls, on the JDK's DOM. An item is an element;
 * its XML attributes are its attributes and its child elements are its containers.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ContainerItem {

	protected Element element;

	ContainerItem(Element element) {
		this.element = element;
	}

	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** A null value removes the attribute. */
	public void setAttribute(String name, String value) {
		if (value == null)
			element.removeAttribute(name);
		else
			element.setAttribute(name, value);
	}

	/** Null when the attribute is absent or blank. */
	public Long getLongAttribute(String name) {
		String value = getAttribute(name);
		if (value == null || value.trim().length() == 0)
			return null;
		return Long.valueOf(value.trim());
	}

	public void setLongAttribute(String name, Long value) {
		setAttribute(name, value == null ? null : value.toString());
	}

	public Properties getAttributes() {
		Properties prop = new Properties();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			prop.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		return prop;
	}

	public AttrContainer getContainer(String name) {
		Element e = child(name, true);
		return e == null ? null : new AttrContainer(e, null);
	}

	public AttrContainer addContainer(String name, String itemName) {
		Element e = element.getOwnerDocument().createElement(name);
		element.appendChild(e);
		return new AttrContainer(e, itemName);
	}

	/** Whether a child element is a container; for an item every child element is one. */
	boolean isContainer(Element e) {
		return true;
	}

	/** The first child element with that name that is (or is not) a container. */
	Element child(String name, boolean container) {
		for (Element e : children(element))
			if (e.getTagName().equals(name) && isContainer(e) == container)
				return e;
		return null;
	}

	static Vector<Element> children(Element parent) {
		Vector<Element> ret = new Vector<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				ret.add((Element) n);
		return ret;
	}
}
