/*
 * Loads connection settings from two XML files under a home directory into static fields read
 * through the getters. conf/datos-servidor.xml supplies the proxy values and the first
 * conexiones-soap entry, and conf/privados.xml supplies login and clave. Because the fields are
 * static, every Config instance shares them and the latest construction wins. getTipoDocumento
 * looks up a document type by code and version in the server file. creaDatosServidor and
 * creaPrivados rewrite attributes of those same files in place.
 */
package sms.soap.util;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;

public class Config {

	/**
	 * Static: values set by any constructor call are visible through every instance until the next
	 * constructor call replaces them.
	 */
	private static String usuario = null;
	private static String password = null;
	private static String servidor = null;
	private static String url = null;
	private static String home = null;
	private static String nombreServidor = null;
	private static String proxyUserName = null;
	private static String proxyPassword = null;
	private static String proxyHost = null;
	private static String proxyPort = null;
	private static String protocolo = null;

	/**
	 * Throws when home, datos-servidor.xml or privados.xml does not exist. home is stored first,
	 * so it changes even when a later check fails.
	 */
	public Config(String home) throws Exception {
		Config.home = home;

		// Leyendo Datos de Conexion ...
		documentWrapper doc = null;

		// Home
		File fhome = new File(home);
		if (!fhome.exists())
			throw new Exception("\tEl directorio " + fhome.getPath() + " no existe");

		// Datos-de-SERVIDORES
		File fserver = new File(home + "/conf/datos-servidor.xml");
		if (!fserver.exists())
			throw new Exception("\tEl archivo " + fserver.getPath() + " no existe");

		doc = new documentWrapper(fserver);

		// Datos Proxy
		proxyUserName = doc.getAttribute("proxy-user-name");
		proxyPassword = doc.getAttribute("proxy-password");
		proxyHost = doc.getAttribute("proxy-host");
		proxyPort = doc.getAttribute("proxy-port");

		// Configuraciones SOAP
		ProcesadorDocumentos.XMLHelpers.AttrContainer conexion = doc.getContainer("conexiones-soap");
		servidor = conexion.getItem(0).getAttribute("servidor");
		nombreServidor = conexion.getItem(0).getAttribute("nombre");
		url = conexion.getItem(0).getAttribute("protocolo") + "://" + servidor;
		protocolo = conexion.getItem(0).getAttribute("protocolo");

		// Datos-Privados Datos de usuario
		File fuser = new File(home + "/conf/privados.xml");
		if (!fuser.exists())
			throw new Exception("\tEl archivo " + fuser.getPath() + " no existe");

		doc = new documentWrapper(fuser);

		// Login y Password
		usuario = doc.getAttribute("login");
		password = doc.getAttribute("clave");
	}

	/**
	 * Returns a TipoDocumento for the first tipos-documentos entry whose codigo and version equal
	 * the arguments. It returns null when the item, the container or a match is absent, and an
	 * entry with a codigo but no version attribute throws NullPointerException.
	 */
	public TipoDocumento getTipoDocumento(String codigo, String version, ProcesadorDocumentos.XMLHelpers.ContainerItem docServidor) {
		if (docServidor == null)
			return null;
		ProcesadorDocumentos.XMLHelpers.AttrContainer tiposDocumentos = docServidor.getContainer("tipos-documentos");
		if (tiposDocumentos == null)
			return null;
		for (int i = 0; i < tiposDocumentos.size(); i++) {
			ProcesadorDocumentos.XMLHelpers.ContainerItem d = tiposDocumentos.getItem(i);
			if ((d.getAttribute("codigo") != null) && (d.getAttribute("codigo").equals(codigo)) && d.getAttribute("version").equals(version)) {
				return new TipoDocumento(this, d);
			}
		}
		return null;
	}

	/**
	 * Rereads the server file on each call, and a read error or a missing file yields null.
	 */
	public TipoDocumento getTipoDocumento(String codigo, String version) {
		documentWrapper doc = null;
		try {
			doc = getDoc();
		} catch (Exception E) {
			return null;
		}
		return getTipoDocumento(codigo, version, doc);
	}

	/**
	 * A missing file gives null, while a file that fails to parse still throws.
	 */
	public documentWrapper getDoc() throws Exception {
		String path = getHome() + "/conf/datos-servidor.xml";
		File f = new File(path);
		if (!f.exists())
			return null;
		return new documentWrapper(f);
	}

	/**
	 * Changes only the file on disk, so the static proxy fields keep their old values until a new
	 * Config is built. Errors are printed, not thrown.
	 */
	public void creaDatosServidor(String proxyPort, String proxyHost, String proxyUser, String proxyPass) {
		documentWrapper file;
		try {
			file = new documentWrapper(new File(home + "/conf/datos-servidor.xml"));
			file.setAttribute("proxy-host", proxyHost);
			file.setAttribute("proxy-port", proxyPort);
			file.setAttribute("proxy-user-name", proxyUser);
			file.setAttribute("proxy-password", proxyPass);
			file.saveToFile(new File(home + "/conf/datos-servidor.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same in-place rewrite as creaDatosServidor, for privados.xml, and the static usuario and
	 * password are not updated.
	 */
	public void creaPrivados(String login, String clave) {
		documentWrapper file;
		try {
			file = new documentWrapper(new File(home + "/conf/privados.xml"));
			file.setAttribute("login", login);
			file.setAttribute("clave", clave);
			file.saveToFile(new File(home + "/conf/privados.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getServidor() {
		return servidor;
	}

	public String getUrl() {
		return url;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getPassword() {
		return password;
	}

	public String getNombreServidor() {
		return nombreServidor;
	}

	public String getHome() {
		return home;
	}

	public String getUsuarioProxy() {
		return proxyUserName;
	}

	public String getPasswordProxy() {
		return proxyPassword;
	}

	public String getHostProxy() {
		return proxyHost;
	}

	public String getPortProxy() {
		return proxyPort;
	}

	public String getProtocolo() {
		return protocolo;
	}

}
