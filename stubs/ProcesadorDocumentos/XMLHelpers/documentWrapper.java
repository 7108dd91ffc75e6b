/*
 * Stand-in for documentWrapper of the XML helper library ProcesadorDocumentos.XMLHelpers, which
 * no registry serves: only the members this project calls, on the JDK's DOM. The root element
 * carries the type and version; a child of the root with no child elements is an attribute (its
 * text), one with child elements is a container. Files are read and written as ISO-8859-1.
 * activateVersionning does nothing: this stand-in keeps no version history.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class documentWrapper extends ContainerItem {

	private static final String ENCODING = "ISO-8859-1";
	private static final String CONTROL = "Control";

	public documentWrapper(String xml) throws Exception {
		super(parse(new StringReader(xml)));
	}

	public documentWrapper(File file) throws Exception {
		super(read(file));
	}

	public documentWrapper(String tipo, String version) throws Exception {
		super(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Documento"));
		element.getOwnerDocument().appendChild(element);
		element.setAttribute("tipo", tipo);
		element.setAttribute("version", version);
	}

	private static Element read(File file) throws Exception {
		try (Reader in = new InputStreamReader(new FileInputStream(file), ENCODING)) {
			return parse(in);
		}
	}

	private static Element parse(Reader in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in));
		dropIndentation(doc.getDocumentElement());
		return doc.getDocumentElement();
	}

	/** Whitespace between child elements is layout, not data. */
	private static void dropIndentation(Element e) {
		if (children(e).isEmpty())
			return;
		Node n = e.getFirstChild();
		while (n != null) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				e.removeChild(n);
			else if (n instanceof Element)
				dropIndentation((Element) n);
			n = next;
		}
	}

	public String getDocType() {
		return element.getAttribute("tipo");
	}

	public String getVersion() {
		return element.getAttribute("version");
	}

	boolean isContainer(Element e) {
		return !children(e).isEmpty();
	}

	public String getAttribute(String name) {
		Element e = child(name, false);
		return e == null ? null : e.getTextContent();
	}

	/** A null value removes the attribute; a new one goes after the existing children. */
	public void setAttribute(String name, String value) {
		Element e = child(name, false);
		if (value == null) {
			if (e != null)
				element.removeChild(e);
			return;
		}
		if (e == null) {
			e = element.getOwnerDocument().createElement(name);
			element.appendChild(e);
		}
		e.setTextContent(value);
	}

	public Properties getAttributes() {
		Properties prop = new Properties();
		for (Element e : children(element))
			if (!isContainer(e))
				prop.put(e.getTagName(), e.getTextContent());
		return prop;
	}

	public boolean existAttribute(String name) {
		return getAttribute(name) != null;
	}

	public boolean existContainer(String name) {
		return getContainer(name) != null;
	}

	/** The document without its Control history; "" when it holds nothing else. */
	public String toXMLOnlyData() throws Exception {
		Element copy = (Element) element.cloneNode(true);
		for (Element e : children(copy))
			if (e.getTagName().equals(CONTROL) && isContainer(e))
				copy.removeChild(e);
		if (children(copy).isEmpty())
			return "";
		return texto(copy);
	}

	/** Takes d's type, version, attributes and containers, keeping this document's Control. */
	public void setXMLOnlyData(documentWrapper d) {
		Element control = child(CONTROL, true);
		for (Element e : children(element))
			if (e != control)
				element.removeChild(e);
		element.setAttribute("tipo", d.getDocType());
		element.setAttribute("version", d.getVersion());
		for (Element e : children(d.element))
			if (!(e.getTagName().equals(CONTROL) && d.isContainer(e)))
				element.insertBefore(element.getOwnerDocument().importNode(e, true), control);
	}

	public void saveToFile(File file) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			write(element, new StreamResult(out));
		}
	}

	public void activateVersionning() {
	}

	private static void write(Element e, Result result) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, ENCODING);
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(e), result);
	}

	private static String texto(Element e) throws Exception {
		StringWriter out = new StringWriter();
		write(e, new StreamResult(out));
		return out.toString();
	}

	public String toString() {
		try {
			return texto(element);
		} catch (Exception E) {
			return super.toString();
		}
	}
}
