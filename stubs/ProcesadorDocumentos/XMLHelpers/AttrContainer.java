/*
 * Stand-in for AttrContainer of the XML helper library ProcesadorDocumentos.XMLHelpers, which no
 * registry serves: only the members this project calls, on the JDK's DOM. A container is an
 * element whose child elements are its items, in document order.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public class AttrContainer {

	private Element element;
	private String itemName;

	AttrContainer(Element element, String itemName) {
		this.element = element;
		this.itemName = itemName;
	}

	private Vector<ContainerItem> items() {
		Vector<ContainerItem> ret = new Vector<ContainerItem>();
		for (Element e : ContainerItem.children(element))
			ret.add(new ContainerItem(e));
		return ret;
	}

	public int size() {
		return items().size();
	}

	public ContainerItem getItem(int i) {
		return items().get(i);
	}

	public Enumeration getItems() {
		return items().elements();
	}

	/** The new item takes the name given to addContainer, or that of the items already read. */
	public ContainerItem addItem() {
		String name = itemName;
		if (name == null)
			name = size() > 0 ? getItem(0).element.getTagName() : "item";
		Element e = element.getOwnerDocument().createElement(name);
		element.appendChild(e);
		return new ContainerItem(e);
	}
}
