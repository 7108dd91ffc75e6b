/*
 * Represents one exchangeable XML document. It is built either from a file whose name encodes
 * server, type, version, optional action and reference, or from already parsed XML plus its type.
 * getDocXML parses the XML on first use and caches it. getNombreArchivo builds the file name
 * CarpetaDoc uses to save and find the document, escaping the characters in conv.
 * transformaNombreArchivoANumeroRef undoes that escaping. CarpetaDoc.mueveDocumento updates
 * archivoOrigen and enCarpeta after each save.
 */
package sms.soap.util;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import sms.soap.Start;

/** Esta clase representa un Documento Electronico intercambiable por el Servicio SOAP
 * Contiene la informacion del archivo donde est&aacute; el documento XML y otros datos
 *
 */
public class Documento {

	/**
	 * The file the document was read from or last saved to. It is null for documents built from
	 * XML until CarpetaDoc.mueveDocumento sets it.
	 */
	private File archivoOrigen = null;
	private ProcesadorDocumentos.XMLHelpers.documentWrapper docXML = null;
	private String codigoServidor;
	private String codigoTipoDocumento;
	private String numeroReferencia;
	private String version;
	private String tipoAccion = null;
	private TipoDocumento tipoDocumento = null;
    private CarpetaDoc enCarpeta = null;

	/**
	 * The last four characters are cut off as the extension. For example, "s1-fac-2-77.xml" gives
	 * server s1, type fac, version 2 and reference 77, and "s1-fac-2-A-77-(x).xml" also sets
	 * action A.
	 */
	public Documento(File archivo, CarpetaDoc enCarpeta) throws Exception {
		archivoOrigen = archivo;
		// Nombre esperado: servidor-tipo-version[-accion]-numeroReferencia[-extras].xml
		String nombreSinExtension = archivo.getName().substring(0, archivo.getName().length() - 4);
		StringTokenizer stok = new StringTokenizer(nombreSinExtension, "-");
		int i = 0;
		String t, acciones="IMANV";
		while (stok.hasMoreTokens()) {
			// The counter stops at 5, so tokens after the reference match no case and are ignored.
			if (i < 5) {
				i++;
			}
			t = stok.nextToken();
			switch (i) {
			case 1:
				codigoServidor = t;
				break;
			case 2:
				codigoTipoDocumento = t;
				break;
			case 3:
				version = t;
				break;
			case 4:
				// A single letter from IMANV in the fourth slot is an action, and the reference is
				// then the following token. "s1-fac-2-A.xml" therefore has no reference and is
				// rejected.
				if(t!=null && t.length() == 1 && acciones.indexOf(t)>=0) {
					tipoAccion=t;
					if (stok.hasMoreTokens())
						t=stok.nextToken();
					else
						t=null;
				}
				if(t!=null)
					numeroReferencia = t;
				break;
			}
		}
		if (numeroReferencia != null)
			numeroReferencia = transformaNombreArchivoANumeroRef(numeroReferencia);
		// Fewer than four tokens, or an action with no token after it, means no reference and the
		// name is rejected.
		if (i < 4 || numeroReferencia == null) {
			throw new Exception("\tEl nombre del archivo '" + archivo.getName() + "' esta mal formado");
		} else {
			// Each parsed file rereads both configuration files from Start.sms_home, which also
			// resets Config's shared static fields.
			Config conf = new Config(Start.sms_home);
			if (conf == null)
				throw new Exception("\tNo se encuentra el servidor " + codigoServidor);
			// The type is looked up in the one configured server file, and codigoServidor from the
			// name takes no part in the lookup.
			tipoDocumento = conf.getTipoDocumento(codigoTipoDocumento, version, conf.getDoc());
			if (tipoDocumento == null) {
				throw new Exception("\tNo se encuentra el tipo de documento " + codigoTipoDocumento + " version " + version + " en el servidor " + codigoServidor);
			}
		}
		this.enCarpeta = enCarpeta;
	}

	/**
	 * A missing or empty numero-referencia becomes "[ref]", which getNombreArchivo later replaces
	 * with the next number of the type. A type the server does not configure is refused.
	 */
	public Documento(TipoDocumento tipoDoc, documentWrapper XML) throws Exception {
		if (tipoDoc == null)
			throw new Exception("\tNo se encuentra el tipo de documento " + XML.getDocType() + " version " + XML.getVersion());
		tipoDocumento = tipoDoc;
		codigoTipoDocumento = tipoDoc.getCodigo();
		version = tipoDoc.getVersion();
		String numero = XML.getAttribute("numero-referencia");
		if (numero == null || numero.length() == 0)
			numero = "[ref]";
		numeroReferencia = numero;
		docXML = XML;
	}

	/**
	 * codigoServidor is assigned only after delegation, from the configured server nombre.
	 * Documents made with the two-argument constructor keep it null.
	 */
	public Documento(Config c, ProcesadorDocumentos.XMLHelpers.documentWrapper XML) throws Exception {
		this(c.getTipoDocumento(XML.getDocType(), XML.getVersion()), XML);
		codigoServidor = c.getNombreServidor();
	}

	public String getFileSrc() {
		return archivoOrigen.getName();
	}

	/**
	 * Parses archivoOrigen once and caches the result. With neither a cached XML nor a file it
	 * returns null, and parse errors are rethrown with the parser's message appended.
	 */
	public ProcesadorDocumentos.XMLHelpers.documentWrapper getDocXML() throws Exception {
		if (docXML != null)
			return docXML;
		try {
			if (archivoOrigen != null)
				docXML = new ProcesadorDocumentos.XMLHelpers.documentWrapper(archivoOrigen);
		} catch (Exception E) {
			throw new Exception("\tEl archivo con el documento XML esta mal formado:\n" + E.getMessage());
		}
		return docXML;
	}

	/**
	 * Appends a Control item stamped with the local time, creating the Control container first if
	 * needed. It returns a new Detalles container on that item for the caller to fill.
	 */
	public ProcesadorDocumentos.XMLHelpers.AttrContainer agregaItemControl(String operacion, String estado) throws Exception {
		ProcesadorDocumentos.XMLHelpers.AttrContainer cntControl = getDocXML().getContainer("Control");
		if (cntControl == null)
			cntControl = getDocXML().addContainer("Control", "item-control");
		ProcesadorDocumentos.XMLHelpers.ContainerItem itemControl = cntControl.addItem();
		itemControl.setAttribute("fecha-hora-local", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		if (operacion != null)
			itemControl.setAttribute("operacion", operacion);
		if (estado != null)
			itemControl.setAttribute("estado", estado);
		return itemControl.addContainer("Detalles", "detalle");
	}

	public String getNumeroReferencia() {
		return numeroReferencia;
	}

	/**
	 * Replaces each ".(code)." with the character of that code. For example, "a.(47).b" becomes
	 * "a/b". A non-numeric code returns "NOMBRE DE ARCHIVO INVALIDO", and a ".(" with no closing
	 * ")." is copied as is.
	 */
	public static String transformaNombreArchivoANumeroRef(String nombreArchivo) {
		StringBuffer ret = new StringBuffer("");
		int i = 0, cod, p, p2;
		for (p = nombreArchivo.indexOf(".("); p >= 0; p = nombreArchivo.indexOf(".(", i)) {
			ret.append(nombreArchivo.substring(i, p));
			p2 = nombreArchivo.indexOf(").", p);
			if (p2 > 0) {
				i = p2 + 2;
				String stCod = nombreArchivo.substring(p + 2, p2);
				try {
					cod = Integer.valueOf(stCod).intValue();
					char c = (char) cod;
					ret.append(c);
				} catch (Exception E) {
					E.printStackTrace();
					return "NOMBRE DE ARCHIVO INVALIDO";
				}
			} else {
				// ".(" sin cierre: se copia tal cual
				ret.append(".(");
				i = p + 2;
			}
		}
		ret.append(nombreArchivo.substring(i));
		return ret.toString();
	}

	// Normalizando nombre de archivo
	
	public String getNombreArchivo() {
		String accion = null;
		try {
			// The reference is re-read from the current file name, when there is one: the text
			// after "tipo-version-" up to the last dot, with an action letter kept before it and
			// the extras after it dropped, since they are added again below.
			if (archivoOrigen != null) {
				String nmArchivo = getFileSrc(), nuevoNumeroReferencia;
				// For "s1-fac-2-A-77-(x).xml" with type fac and version 2, index is 3+5+1=9 and
				// the slice is "A-77-(x)". desde is 2, so the cut at the next dash gives "A-77".
				int index = nmArchivo.indexOf(getDocXML().getDocType() + "-" + getDocXML().getVersion()) + (getDocXML().getDocType() + "-" + getDocXML().getVersion()).length() + 1;
				nuevoNumeroReferencia = nmArchivo.substring(index, nmArchivo.lastIndexOf("."));
				int desde = nuevoNumeroReferencia.indexOf("-") == 1 && "IMANV".indexOf(nuevoNumeroReferencia.charAt(0)) >= 0 ? 2 : 0;
				int finReferencia = nuevoNumeroReferencia.indexOf("-", desde);
				if (finReferencia >= 0)
					nuevoNumeroReferencia = nuevoNumeroReferencia.substring(0, finReferencia);
				if (nuevoNumeroReferencia != null)
					this.numeroReferencia = nuevoNumeroReferencia;
			}
				
			// A missing, empty or "[ref]" reference takes the type's next number, which is also
			// written into the XML numero-referencia so that the name and the content agree.
			if (numeroReferencia==null || numeroReferencia.length()==0 || numeroReferencia.equals("[ref]")) {
				numeroReferencia=getTipoDocumento().siguienteNumero() + "";
				getDocXML().setAttribute("numero-referencia", numeroReferencia);
			}
			if (getDocXML().getAttribute("tipo-accion")!=null)
				accion = getDocXML().getAttribute("tipo-accion");
			if (accion!=null && accion.equals("I")) {
				accion=null;
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
		// Extras are added only when tipo-accion is absent or I. Each name from getAtributosExtra
		// gives its attribute value, else the size of the container of that name plus the name,
		// else "{name ?}". Values are wrapped in parentheses and joined by dashes, so total=5 and
		// two lineas give "(5)-(2 lineas)".
		String infoExtra = null;
		if (accion == null) {
			Vector atributosExtra = getTipoDocumento().getAtributosExtra();
			if (atributosExtra != null && atributosExtra.size() > 0) {
				for (int i = 0; i < atributosExtra.size(); i++) {
					String nombre = (String) atributosExtra.elementAt(i);
					String valor = null;
					try { valor=getDocXML().getAttribute(nombre); if (valor == null) valor=getDocXML().getContainer(nombre).size() + " "+nombre; } catch (Exception E) { valor=null; }
					if (valor == null)
						valor = "{" + nombre + " ?}";
					valor = "(" + valor + ")";
					if (infoExtra == null)
						infoExtra = valor;
					else
						infoExtra += "-" + valor;
				}
			}
		}
		String numRef = transformaNumeroRefANombreArchivo(numeroReferencia);
		// Cleared here, so the action part of the name is always empty, and an action letter
		// appears only if it was kept inside numeroReferencia above.
		accion=null;
		// Server s1, type fac, version 2, reference 77 and extra "(5)" give "s1-fac-2-77-(5).xml".
		return codigoServidor + "-" + codigoTipoDocumento + "-" + version + (accion == null ? "" : "-"+accion) + "-" + numRef + (infoExtra == null || infoExtra.trim().length() == 0 ? "" : "-" + infoExtra) + ".xml";
	}

	/**
	 * Replaces each character listed in conv with ".(" + its code + ").". For example, "12/3"
	 * becomes "12.(47).3", which transformaNombreArchivoANumeroRef turns back.
	 */
	public static String transformaNumeroRefANombreArchivo(String numeroRef) {
		StringBuffer ret = new StringBuffer("");
		char c;
		String conversion;
		for (int i = 0; i < numeroRef.length(); i++) {
			c = numeroRef.charAt(i);
			boolean convertido = false;
			for (int j = 0; j < conv.length; j++)
				if (c == conv[j]) {
					convertido = true;
					conversion = ".(" + (int) c + ").";
					ret.append(conversion);
					break;
				}
			if (!convertido) {
				ret.append(c);
			}
		}
		return ret.toString();
	}

	/**
	 * True when tipo-accion is absent or I, and an error reading the XML counts as not a first
	 * send.
	 */
	public boolean esPrimerEnvio() {
		try {
			String tipoAccion = getDocXML().getAttribute("tipo-accion");
			if (tipoAccion != null && !tipoAccion.equals("I"))
				return false;
			else
				return true;
		} catch (Exception E) {
			E.printStackTrace();
			return false;
		}
	}

	/**
	 * Characters escaped out of references by transformaNumeroRefANombreArchivo.
	 */
	private static char[] conv = { '\'', '/', ':', '*', '?', '"', '<', '>', '|' };

	public TipoDocumento getTipoDocumento() {
		return this.tipoDocumento;
	}

	public String getVersionTipoDocumento() {
		return version;
	}

	public String getCodigoTipoDocumento() {
		return codigoTipoDocumento;
	}

	public File getArchivoOrigen() {
		return archivoOrigen;
	}

	public void setArchivoOrigen(File a) {
		archivoOrigen = a;
	}

	public void setCarpeta(CarpetaDoc enCarpeta) {
		this.enCarpeta = enCarpeta;
	}

	public String getCodigoServidor() {
		return codigoServidor;
	}

	public CarpetaDoc getCarpeta() {
		return enCarpeta;
	}

}
