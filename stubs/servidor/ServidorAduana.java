/*
 * Stand-in for the customs SOAP server that sms.soap.ServidorSOAP calls, which can't be had: a
 * small HTTP server on localhost answering the SOAP 1.1 RPC calls of Apache SOAP's Call at
 * /S2mcWS/S2mcService.jws. Users and software versions come from its data file (the format of
 * ProcesadorDocumentos.XMLHelpers); the documents it receives are kept in memory.
 * Start: java servidor.ServidorAduana PORT DATA-FILE
 */
package servidor;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServidorAduana implements HttpHandler {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Document types whose reference REF names a manifest of this type. */
	private static final Map<String, String> MANIFIESTOS = Map.of("BL", "MFTO", "GA", "MFTOA", "GTIME", "MFTOC");

	private final documentWrapper datos;
	/** Received documents; the id of each is its position plus one. */
	private final Vector<documentWrapper> recibidos = new Vector<documentWrapper>();
	private final Vector<String> referencias = new Vector<String>();
	private final Map<String, Integer> correlativos = new HashMap<String, Integer>();

	public ServidorAduana(File datos) throws Exception {
		this.datos = new documentWrapper(datos);
	}

	/** Serves on localhost; port 0 takes a free one. */
	public static HttpServer inicia(int port, File datos) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/S2mcWS/S2mcService.jws", new ServidorAduana(datos));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = inicia(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Servidor SOAP en http://localhost:" + server.getAddress().getPort() + "/S2mcWS/S2mcService.jws");
	}

	public void handle(HttpExchange ex) {
		String metodo = "?";
		int code = 200;
		String body;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element call = primerHijo(primerHijo(dbf.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body"), null);
			metodo = call.getLocalName();
			Map<String, String> p = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			Object ret = invoca(metodo, p);
			String valor = ret instanceof byte[]
					? "<return xsi:type=\"SOAP-ENC:base64\">" + Base64.getEncoder().encodeToString((byte[]) ret)
					: "<return xsi:type=\"xsd:string\">" + escapa((String) ret);
			body = "<ns1:" + metodo + "Response xmlns:ns1=\"urn:aduana:Documentos\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
					+ valor + "</return></ns1:" + metodo + "Response>";
			System.out.println(metodo + ": " + (ret instanceof byte[] ? ((byte[]) ret).length + " bytes" : ret.toString().replaceAll("\\s+", " ")));
		} catch (Exception e) {
			code = 500;
			body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + escapa(String.valueOf(e.getMessage()))
					+ "</faultstring></SOAP-ENV:Fault>";
			System.out.println(metodo + ": Fault " + e.getMessage());
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		try (OutputStream os = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(code, out.length);
			os.write(out);
		} catch (Exception e) {
			System.out.println(metodo + ": " + e);
		}
	}

	private synchronized Object invoca(String metodo, Map<String, String> p) throws Exception {
		switch (metodo) {
		case "validaUser":
			return valida(p.get("user"), p.get("pwd"));
		case "enviaDocumento":
			exigeLogin(p.get("login"), p.get("clave"));
			recibidos.add(new documentWrapper(p.get("xml")));
			referencias.add(p.get("numeroReferencia"));
			return String.valueOf(recibidos.size());
		case "getDocQueueStatus":
			return estado(p, ultimo(p.get("docType"), p.get("versionTpDoc"), p.get("nroReferencia")));
		case "getDocQueueStatusxId":
			return estado(p, porId(p.get("idDocumento")));
		case "getXMLDocumento":
			documentWrapper doc = porId(p.get("Id"));
			if (!vigente(p.get("login"), p.get("clave")))
				return error("Usuario o clave invalidos");
			return doc == null ? error("No existe el documento " + p.get("Id")) : doc.toString();
		case "getVersionS2MC":
			documentWrapper versiones = registros(p.get("user"), p.get("pwd"));
			AttrContainer lista = versiones.addContainer("Registros", "registro");
			AttrContainer software = datos.getContainer("software");
			for (int i = 0; software != null && i < software.size(); i++) {
				ContainerItem s = software.getItem(i);
				if (s.getAttribute("codSoft").equals(p.get("codSoft")) && s.getAttribute("estado").equals(p.get("estado")))
					copia(s, lista.addItem(), "nivel", "modificaciones", "correcciones", "estado");
			}
			return comprime(versiones);
		case "getInfoEmisor":
			documentWrapper emisor = registros(p.get("user"), p.get("pwd"));
			copia(usuario(p.get("user"), p.get("pwd")), emisor.addContainer("Registros", "registro").addItem(),
					"nombre", "nacionalidad", "tpId", "valorId", "direccion", "cdPais");
			return comprime(emisor);
		default:
			throw new Exception("Metodo desconocido: " + metodo);
		}
	}

	private ContainerItem usuario(String login, String clave) {
		AttrContainer usuarios = datos.getContainer("usuarios");
		for (int i = 0; usuarios != null && i < usuarios.size(); i++) {
			ContainerItem u = usuarios.getItem(i);
			if (u.getAttribute("login").equals(login) && u.getAttribute("clave").equals(clave))
				return u;
		}
		return null;
	}

	private String valida(String login, String clave) {
		ContainerItem u = usuario(login, clave);
		if (u == null)
			return "false";
		return "si".equals(u.getAttribute("vigente")) ? "true" : "op_no_vigente";
	}

	private boolean vigente(String login, String clave) {
		return valida(login, clave).equals("true");
	}

	private void exigeLogin(String login, String clave) throws Exception {
		if (!vigente(login, clave))
			throw new Exception("Usuario " + login + " no autorizado");
	}

	private String error(String mensaje) throws Exception {
		documentWrapper r = new documentWrapper("Error", "1.0");
		r.setAttribute("Mensaje", mensaje);
		return r.toString();
	}

	/** The latest received document of that type, version (any when null) and reference. */
	private documentWrapper ultimo(String tipo, String version, String referencia) {
		for (int i = recibidos.size() - 1; i >= 0; i--) {
			documentWrapper d = recibidos.get(i);
			if (d.getDocType().equals(tipo) && (version == null || d.getVersion().equals(version)) && referencias.get(i).equals(referencia))
				return d;
		}
		return null;
	}

	private documentWrapper porId(String id) {
		try {
			return recibidos.get(Integer.parseInt(id.trim()) - 1);
		} catch (Exception e) {
			return null;
		}
	}

	private String estado(Map<String, String> p, documentWrapper doc) throws Exception {
		documentWrapper r = new documentWrapper("Respuesta", "1.0");
		if (!vigente(p.get("user"), p.get("pwd"))) {
			r.setAttribute("Estado", "Error");
			r.setAttribute("Mensaje", "Usuario " + p.get("user") + " no autorizado");
			return r.toString();
		}
		if (doc == null) {
			r.setAttribute("Estado", "Desconocido");
			return r.toString();
		}
		String manifiesto = MANIFIESTOS.get(doc.getDocType());
		String nroEnc = p.get("nroEnc");
		if (manifiesto != null && !nroEnc.equals(p.get("nroReferencia")) && ultimo(manifiesto, null, nroEnc) == null) {
			r.setAttribute("Estado", "Rechazado");
			detalle(r.addContainer("Detalles", "detalle"), "Error", "No se ha recibido el manifiesto " + manifiesto + " " + nroEnc);
			return r.toString();
		}
		if (doc.getAttribute("id-documento-servidor") == null) {
			Integer correlativo = correlativos.merge(doc.getDocType(), 1, Integer::sum);
			doc.setAttribute("id-documento-servidor", String.valueOf(recibidos.indexOf(doc) + 1));
			doc.setAttribute("correlativo-parcial", correlativo.toString());
		}
		r.setAttribute("Estado", "Aprobado");
		r.setAttribute("id-documento-servidor", doc.getAttribute("id-documento-servidor"));
		r.setAttribute("correlativo-parcial", doc.getAttribute("correlativo-parcial"));
		AttrContainer detalles = r.addContainer("Detalles", "detalle");
		detalle(detalles, "Mensaje", "Documento " + doc.getDocType() + " aprobado");
		detalle(detalles, "Instruccion", "tipo:bajar-documento");
		return r.toString();
	}

	private void detalle(AttrContainer detalles, String tipo, String valor) {
		ContainerItem d = detalles.addItem();
		d.setAttribute("tipo", tipo);
		d.setAttribute("valor", valor);
	}

	private documentWrapper registros(String login, String clave) throws Exception {
		exigeLogin(login, clave);
		return new documentWrapper("Registros", "1.0");
	}

	private void copia(ContainerItem de, ContainerItem a, String... nombres) {
		for (String n : nombres)
			a.setAttribute(n, de.getAttribute(n));
	}

	private byte[] comprime(documentWrapper doc) {
		Deflater deflater = new Deflater();
		deflater.setInput(doc.toString().getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		return out.toByteArray();
	}

	private static Element primerHijo(Element parent, String localName) throws Exception {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		throw new Exception("Mensaje SOAP sin " + (localName == null ? "metodo" : localName));
	}

	private static String escapa(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
