package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import sms.soap.util.CarpetaDoc;
import sms.soap.util.Config;
import sms.soap.util.Documento;
import sms.util.Util;
import sms.validador.ValidadorEstructural;

/**
 * Polls an SMS home folder tree: sends documents found in "mensajes" over SOAP, then asks the
 * server about each one in "xml\pendientes" and files it by the answer. sms_home must be set
 * before the constructor runs, because init() reads it.
 */
public class Start extends Thread  {
	private ServidorSOAP serverSoap = null;
	private Config conf = null;
	private int time = 1;
	private boolean use_proxy =  false; 
	private static boolean log = false;
	public static String sms_home = null;
	
	public Start(int time, boolean use_proxy) {
		this.time = time;
		this.use_proxy = use_proxy;
		init();
	}

	/**
	 * Runs the client from its install folder (the SMS home). Arguments: [minutos] [proxy] [log];
	 * the poll interval is 1 minute when none is given.
	 */
	public static void main(String[] args) {
		setSms_home(Util.getPATH());
		int minutos = 1;
		boolean proxy = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("proxy"))
				proxy = true;
			else if (args[i].equals("log"))
				setLog(true);
			else
				minutos = Integer.parseInt(args[i]);
		}
		Start start = new Start(minutos, proxy);
		int valido = start.isUserValido();
		if (valido != 1) {
			if (valido == 0)
				pe("El servidor rechaza el usuario y clave de conf/privados.xml");
			else if (valido == 2)
				pe("No hay conexion con el servidor " + start.conf.getUrl());
			else
				pe("El operador " + start.conf.getUsuario() + " ya no esta vigente");
			return;
		}
		Util.creaEmisorConf(start.getDatosEmisor());
		Shell shell = new Shell();
		Display display = shell.getDisplay();
		Util.verificaVersionSistema(shell, Integer.parseInt(Util.getNivel()), Integer.parseInt(Util.getMod()),
				Integer.parseInt(Util.getCorr()), start.getDatosSoftware("SMS", Util.getEstado()), Util.getEstado(), "SMS");
		shell.dispose();
		display.dispose();
		start.getVisualizador();
	}

	/**
	 * Any failure here is only printed, leaving conf or serverSoap null; the first later use of
	 * them then throws a NullPointerException.
	 */
	private void init(){
		try {
			conf = new Config(sms_home);
			serverSoap = new ServidorSOAP(conf.getUrl(), use_proxy);
			if (use_proxy == true) {
				// Proxy settings are applied only when both host and port are configured; a
				// missing one leaves serverSoap with whatever use_proxy alone gives it.
				if (  (conf.getHostProxy() != null) && 
				      (conf.getPortProxy() != null) )   {
						serverSoap.setProxyHost(conf.getHostProxy());
						serverSoap.setProxyPort(conf.getPortProxy());
						serverSoap.setProxyUserName(conf.getUsuarioProxy());
						serverSoap.setProxyPassword(conf.getPasswordProxy());
				}
			}
		}
		catch (Exception E) { 
			System.err.println("Error: " + E.getMessage());		
		}
	}
	
	
	public void getVisualizador() {
		try {
	        p("========================================================================");
	        p(" Sistema de Mensajeria por SOAP - SMS v3.3." + Util.getCorr() + Util.getTpVersion());
	        p("------------------------------------------------------------------------");
	        p("  Servidor\t: " + conf.getUrl());
	        p("  Usuario\t: " + conf.getUsuario());
	        p("  SMS_Home\t: " + conf.getHome());
	        p("  Tiempo\t: " + time + " minuto(s)");
	        if (use_proxy == true) {
	        	p("  Proxy\t\t: " + conf.getHostProxy());
	        	p("  Proxy Port\t: " + conf.getPortProxy());
	        }
	        p("========================================================================\n");
	        
	        DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	        int cont = 0;
	        // Runs until an exception escapes; the outer catch then prints it and the method
	        // returns, so one uncaught failure ends all polling.
	        while (true) {
	        	p("[>>>] Envio (" + (++cont) + "): " + 
	        			df.format( new Date()));
				/* Envio de documentos */
				for (int i = 0; i < 3; i++) {
					int enviados = procesaMensajes();
					if (enviados > 0) {
						p("\tEn espera...\n");
						Util.cleanDir("mensajes");
						sleep(15000);
					}  else {
						p("\n");
						break;
					}
				}
				
				p("[<<<] Consulta (" + cont + "): " + 
						df.format( new Date()));
	        	procesaPendientes();
	            p("------------------------------------------------------------------------");
	            // time is in minutes; with time = 5 the wait is 5*60*1000 = 300000 ms. The int
	            // product overflows for time above 35791.
	            Thread.sleep(time*60*1000);
	        }    
		}
		catch (Exception E) { 
			System.err.println("Error: " + E.getMessage());		
		}
	}

	public int isUserValido() {
		return serverSoap.isUserValido(conf.getUsuario() , conf.getPassword());
	    }
	
	/* A quien le va a enviar un documento */
	public Vector getDatosSoftware(String codSoft, String estado) {
		return serverSoap.getDatosSoftware(conf.getUsuario() , conf.getPassword(), codSoft, estado);	     					
	}

	/* Quien es el emisor de este proveedor */
	public Vector getDatosEmisor() {
		return serverSoap.getDatosEmisor(conf.getUsuario() , conf.getPassword());
	}
	
	/**
	 * Returns the count of documents that passed validation in this pass, not the count actually
	 * accepted by the server, so the caller keeps looping while any remain.
	 */
	private int procesaMensajes() throws Exception {
		int enviados = 0;
		try {
			CarpetaDoc mensajes     = new CarpetaDoc("mensajes", conf.getHome() + "/mensajes");
			CarpetaDoc pendientes   = new CarpetaDoc("pendientes", conf.getHome() + "/xml/pendientes");    
			CarpetaDoc desconocidos = new CarpetaDoc("desconocidos", conf.getHome() + "/xml/desconocidos");    
			CarpetaDoc duplicados   = new CarpetaDoc("duplicados", conf.getHome() + "/xml/duplicados");
			CarpetaDoc invalidos    = new CarpetaDoc("invalidos", conf.getHome() + "/xml/invalidos");
			
			/**
			 * Intentar mover mensajes que habia en desconocidos a mensajes
			 */
			try {
				p("\tVerificando Desconocidos, por favor espere...");
				Documento[] docs = desconocidos.getDocumentos();
				if (docs != null && docs.length > 0) {
					for (int i=0; i < docs.length; i++) {
						mensajes.mueveDocumento(docs[i], true);
						p("\t" + (i+1) + ".- Moviendo documento " + docs[i].getFileSrc() + " desde Desconocidos a Mensajes" );
					}				
				} else {
					p("\tNo se encontraron archivos en SMS_Home\\xml\\desconocidos");
				}
			} catch (Exception e) {
				pe("Error moviendo documento desde Desconocidos a Mensajes. La copia de archivos a Mensajes se ha detenido");	
			}
			
			p("\n\tVerificando Mensajes, por favor espere...");
			Documento[] documentos = mensajes.getDocumentos();

			/**
			 * 1.- Verificar si el archivo ya existe en Pendientes para el caso
			 *     en el cual se envio a una hora y luego se vuelve a enviar
			 */
			try {
				for (int i=0; i < documentos.length; i++) {
					if (documentos[i] != null) {
						String nmFile = Util.creaNmArchivo(documentos[i]);
						// Ahora lo busco en pendientes
						if ( new File(conf.getHome() + "/xml/pendientes/" + nmFile).exists() ||
							 new File(conf.getHome() + "/xml/pendientes/" + documentos[i].getFileSrc()).exists() ) {
							p("\tEl documento " + documentos[i].getFileSrc() + " ya ha sido enviado y existe una respuesta pendiente");
							// Lo muevo a duplicados
							duplicados.mueveDocumento(documentos[i], true);
							p("\tMoviendo documento " + documentos[i].getFileSrc() + " desde Mensajes a Duplicados" + "\n");
							
						}
					}
				}
			    // The folder is re-read because documents moved to duplicados must drop out of the
			    // list.
			    documentos = mensajes.getDocumentos();
			} catch (Exception e) {
				pe("Error en verificacion de Duplicados: " + e.getMessage());								
			}	
			try {
				// If validation throws, documentos keeps the unvalidated list and those files are
				// still sent.
				ValidadorEstructural val = new ValidadorEstructural(Util.getPATH(), documentos);
				documentos = val.getValidos();
			} catch (Exception E) {
				pe("Error en proceso de validacion estructural: " + E.getMessage());								
			}
			
			if (documentos != null && documentos.length > 0) {
				/* Se procesa la lista de documentos */
				enviados = documentos.length;
				for (int j = 0; j < documentos.length; j++) {
					try {
						// Documents whose XML data is empty are skipped: they are neither sent nor
						// moved.
						if (documentos[j] != null && !(documentos[j].getDocXML().toXMLOnlyData().equals("") ) ) {
							boolean reintentar = false;
							int nr = j+1;
							int k = 0;
							// k runs 1 to 4, so at most 4 attempts. After a break k is below 5;
							// only when all 4 fail does k reach 5 and the document go to
							// desconocidos.
							for (k = 1; k < 5; k++){
								try {
									// Leer el archivo XML y marcar los atributos id-sender y user-host-origen
									documentWrapper Entrada = documentos[j].getDocXML();
									Entrada.setAttribute("id-sender", "SMS-" + Util.getNivel() + "." + Util.getMod() + "." + Util.getCorr() + Util.getEstado());
									Entrada.setAttribute("user-host-origen", InetAddress.getLocalHost().toString());
									// The marked XML is written back to mensajes before sending,
									// so the sent file carries id-sender and user-host-origen.
									Entrada.saveToFile(new File(conf.getHome() + "/mensajes/" + documentos[j].getFileSrc()));
									if (reintentar == true)
										 p("\n\t>>> Intento de reenvio (" + (k-1) + ") archivo: " + documentos[j].getFileSrc());
									// Set before the send call, so the catch below can tell a
									// marking failure (false) from a send failure (true).
									reintentar = true;
									serverSoap.enviaDocumento(documentos[j], conf.getUsuario(), conf.getPassword());
									p("\t" + nr + ".- Enviando a SNA archivo: " + documentos[j].getFileSrc());
									// Se agrega al log de historia de control
									documentos[j].agregaItemControl(
											"Enviado al servidor " + conf.getNombreServidor(), null);
									// Se mueve a pendientes
									pendientes.mueveDocumento(documentos[j], true);
									break;
								} catch (Exception E) {
									if (reintentar == true)
										 p("\t<<< Error enviando documento: " + documentos[j].getFileSrc() +
										   "\n\t" + E.getMessage());
									else  p("\t<<< Error marcando documento: " + documentos[j].getFileSrc() +
											   "\n\t" + E.getMessage());									
								}
							}
							/**
							 * Si despues de todos los intentos sigue fallando  
							 * se envia a desconocidos 
							 */
							if (k == 5) {
								desconocidos.mueveDocumento(documentos[j], true);
								p("\n\t>>> Moviendo documento " + documentos[j].getFileSrc() + " desde Mensajes a Desconocidos");
							}
						}
					} catch (Exception e) {
						// Any exception outside the retry loop, for example in getDocXML, moves
						// the file to invalidos.
						try {
							  invalidos.mueveDocumento(documentos[j], false);
							  p("\n\t>>> Moviendo documento " + documentos[j].getFileSrc() + " desde Mensajes a Invalidos");
						} catch (Exception e2) {
							  pe("Error en método procesaEntrada: " + e2.getMessage() + ", documento:" + documentos[j].getFileSrc());
						} 
					} 
				}
			} else {
				p("\tNo se encontraron archivos en SMS_Home\\mensajes");
			}
		} catch (Exception E) {
			pe("Error en método procesaEntrada: " + E.getMessage() );				
		}
		return enviados;
	}
	
	
	/**
	 * Consulta al servidor el estado de los documentos pendientes
	 * y los mueve segun la respuesta.
	 * @throws Exception
	 */
	private void procesaPendientes() throws Exception {
		p("\tVerificando Pendientes, por favor espere...");
		
		CarpetaDoc pendientes   = new CarpetaDoc("pendientes", conf.getHome() + "/xml/pendientes");    
		CarpetaDoc terminados   = new CarpetaDoc("terminados", conf.getHome() + "/xml/terminados");    
		CarpetaDoc rechazados   = new CarpetaDoc("rechazados", conf.getHome() + "/xml/rechazados");
		CarpetaDoc desconocidos = new CarpetaDoc("desconocidos", conf.getHome() + "/xml/desconocidos");
		CarpetaDoc invalidos    = new CarpetaDoc("invalidos", conf.getHome() + "/xml/invalidos");

		int nro = 0;
		Documento[] documentos = pendientes.getDocumentos();
		if (documentos != null && documentos.length > 0) {
			for (int j = 0; j < documentos.length; j++) {
				if (documentos[j] != null) {
					nro++;
					try {
						String docType          = documentos[j].getTipoDocumento().getCodigo();
						String nroReferencia    = documentos[j].getDocXML().getAttribute("numero-referencia");
						String versionTpDoc     = documentos[j].getVersionTipoDocumento();
						String tpAccion         = documentos[j].getDocXML().getAttribute("tipo-accion");
						String nroEnc           = ""; 
						String idDoc            = documentos[j].getDocXML().getAttribute("id-documento-servidor");

						/*
						   Para BL, GA y GTIME se va al tag de Referencias y se busca
						   el nro del documento enc que se usa en la consulta.
						 */
						if (tpAccion.equals("N") == false) {
							if (docType.equals("BL") || docType.equals("GA") || docType.equals("GTIME")) {
								String tpDocRef = ""; 
								if (docType.equals("BL"))
								   tpDocRef = "MFTO";
								else if (docType.equals("GA"))
								   tpDocRef = "MFTOA";
								else tpDocRef = "MFTOC";
									
								documentWrapper docW = documentos[j].getDocXML();
								if (docW.existContainer("Referencias")) {
									AttrContainer atc = docW.getContainer("Referencias");
									Enumeration enm = atc.getItems();
									boolean existeRef = false;
									while (enm.hasMoreElements()) {
										ContainerItem ci = (ContainerItem) enm.nextElement();
										Properties prop = ci.getAttributes();
										// prop.get on a missing attribute returns null, and
										// calling equals on it throws, which sends the document to
										// invalidos.
										if ( prop.get("tipo-referencia").equals("REF") &&
											 prop.get("tipo-documento").equals(tpDocRef) ) {
											nroEnc = (String) (prop.get("numero"));
											existeRef = true;
											break;
										}	
									} // while (enm.hasMoreElements())
									if (existeRef == false)
										p("\tError al consultar Pendientes: Documento " + nroReferencia + " sin marca <tipo-referencia> REF");
								} // (docW.existContainer("Referencias")) 
								else 
									p("\tError al consultar Pendientes: Documento " + nroReferencia + " sin marca <Referencias>");
							} // if (docType.equals("BL") || docType.equals("GA") || docType.equals("GTIME")) 
							else nroEnc = nroReferencia;
						} 
						else nroEnc = nroReferencia;
						
						/**
						 * Enviar el id de documento-servidor si es nuevo (solo para BL)
						 */
						documentWrapper respuesta = null;
						// Only a new BL that already holds an id-documento-servidor uses the
						// overload that passes that id.
						if (    tpAccion.equals("N")    && 
								docType.equals("BL")            && 
								idDoc != null)
								   respuesta = serverSoap.consultaDocumento(docType, nroReferencia, conf.getUsuario(), conf.getPassword(), versionTpDoc, nroEnc, idDoc);
						else       respuesta = serverSoap.consultaDocumento(docType, nroReferencia, conf.getUsuario(), conf.getPassword(), versionTpDoc, nroEnc);
						
						// Estado drives filing: null or Error only logs and leaves the file in
						// pendientes; No Procesado waits; Desconocido goes to desconocidos so it
						// is resent; Aprobado goes to terminados; any other value goes to
						// rechazados.
						String estado = respuesta.getAttribute("Estado");
						if (estado == null)
							p("\tExiste un error consultando estado del documento " + documentos[j].getFileSrc() + ": No hay un estado en la respuesta: " + respuesta);
						else if (estado.equals("Error")) {
							// Si el estado a retornar es de Error, solo se informa
							String mensaje = respuesta.getAttribute("Mensaje");
							p("\tEl servidor " + conf.getUrl() + " reporta un error consultando por el estado del documento " + documentos[j].getFileSrc() + ": " + mensaje);
						} else 	if (estado.equals("No Procesado")) {  // Seguir esperando
							// Se volvera a consultar en la consulta siguiente
							p("\t" + nro + ".- El documento " + documentos[j].getFileSrc() + " aun no ha sido procesado por el servidor");
						} else 	if (estado.equals("Desconocido")) {  // Mover a desconocidos
							// Se mueve a desconocidos y volvera a estar disponible para el envío automatico
							p("\t" + nro + ".- Moviendo documento " + documentos[j].getFileSrc() + " desde Pendientes hacia Desconocidos");

							// Vamos a actualizar la historia de control del documento
							documentos[j].agregaItemControl("Validacion Documento Enviado", "Documento Desconocido");
							desconocidos.mueveDocumento(documentos[j], true);	
						} else { 
							/**
							 * Una vez recibido el documento, se procede a marcar la historia de control en el XML del SMS
							 * 1. Se agrega el control
							 */
							AttrContainer cntDetalles = documentos[j].agregaItemControl(
									"Respuesta recibida desde el servidor " + conf.getUrl(), estado);
							/**
							 * 2. Se aplican los detalles enviados en la respuesta del servidor
							 *    estos datos se marcan en el container <InfoControl>
							 */
							AttrContainer cntDetallesRecibidos = respuesta.getContainer("Detalles");
							AttrContainer cntInstrucciones = null;
							ContainerItem instruccion = null;
							if (cntDetallesRecibidos != null) {
								// Every received detail is copied into the new control entry,
								// including Instruccion ones.
								for (int k = 0; k < cntDetallesRecibidos.size(); k++) {
									ContainerItem detalleRecibido = cntDetallesRecibidos.getItem(k);
									String tipoDetalle = detalleRecibido.getAttribute("tipo");
									String valorDetalle = detalleRecibido.getAttribute("valor");
									ContainerItem nuevoDetalle = cntDetalles.addItem();
									nuevoDetalle.setAttribute("tipo", tipoDetalle);
									nuevoDetalle.setAttribute("valor", valorDetalle);
									
									/**
									 * 3. Se analizan los tipos de detalles 
									 *    Si vienen "Instrucciones:" se colocan en el tag instrucciones
									 *    <instrucciones>
									 *    </instrucciones>
									 */
									if (tipoDetalle.equals("Instruccion")) {
										// An Instruccion value is "name:value" and becomes one
										// attribute of a single shared instruction item; for
										// example "tipo:bajar-documento" sets
										// tipo=bajar-documento. A value with no colon, or a colon
										// at position 0, is ignored.
										int idx = valorDetalle.indexOf(":");
										if (idx > 0) {
											if (instruccion == null) {
												documentWrapper docInstrucciones = new documentWrapper("instruccion", "1.0");
												cntInstrucciones = docInstrucciones.addContainer("instrucciones","instruccion");
												instruccion = cntInstrucciones.addItem();
											}
											instruccion.setAttribute(valorDetalle.substring(0, idx), valorDetalle.substring(idx+1));
										} // if (idx > 0)
									} // if (tipoDetalle.equals("Instruccion")) 
									else {
										nuevoDetalle.setAttribute("tipo", tipoDetalle);
										nuevoDetalle.setAttribute("valor", valorDetalle);
									} // if (tipoDetalle.equals("Instruccion"))  else						
								} // for (int k = 0; k < cntDetallesRecibidos.size(); k++)
							} else {  // if (cntDetallesRecibidos != null)
								pe("\tNo hay detalles en la respuesta:\n" + respuesta);
							}
							
							// Correlativo and server id are stored before the instructions run, so
							// a bajar-documento instruction sees the new id-documento-servidor.
							if (estado.equals("Aprobado")) {
								// 4. Se actualiza el documento  con el resto
								//    informacion entregada por el servidor (correlativo y id-servidor)
								String corr = respuesta.getAttribute("correlativo-parcial");
								if (corr != null && !(corr.equals(""))) {
									documentos[j].getDocXML().setAttribute("correlativo-parcial", corr);
								} // corr != null && !(corr.equals(""))
								Long idServidor = respuesta.getLongAttribute("id-documento-servidor");
								if (idServidor != null) {
									documentos[j].getDocXML().activateVersionning();
									documentos[j].getDocXML().setLongAttribute("id-documento-servidor", idServidor);
									if (instruccion != null) {
										// The instruction also gets the server id, which
										// procesaInstrucciones reads as id-documento.
										instruccion.setLongAttribute("id-documento", idServidor);
									}
								}
								// Hay que mover el documento a terminado que significa Procesado
								p("\t" + nro + ".- Moviendo documento " + documentos[j].getFileSrc() + " desde Pendientes a Terminados");
								
								// 5. Se procesan las instrucciones
								this.procesaInstrucciones(conf, documentos[j], cntInstrucciones, 
										"Confirmación de recepción del documento " + documentos[j], documentos[j].getCarpeta());
								// Instructions are applied and saved to the original file before
								// the move, so terminados receives the updated document.
								terminados.mueveDocumento(documentos[j]);
								
								// Se graba la respuesta del servidor al documento
								this.grabaRespuesta(conf, respuesta, documentos[j]);
							}   // if (estado.equals("Aprobado"))
							else {
								p("\t" + nro + ".- Moviendo documento " + documentos[j].getFileSrc() + " desde Pendientes a Rechazados");
								rechazados.mueveDocumento(documentos[j]);
								// Se graba la respuesta del servidor al documento
								this.grabaRespuesta(conf, respuesta, documentos[j]);
							}
						}
					}  catch (Exception E) {
						try {
							invalidos.mueveDocumento(documentos[j], false);
							pe("\tError en método procesaPendientes :" + E.getMessage());
							p("\n\t>>> Moviendo documento " + documentos[j].getFileSrc() + " desde Mensajes a Invalidos");
						} catch (Exception e2) {
							pe("Error en método procesaPendientes: " + e2.getMessage() + ", documento:" + documentos[j].getFileSrc());
						}
					}
				}
			} // for (int j = 0; j < documentos.length; j++)
		} else {
			p("\tNo se encontraron archivos en SMS_Home\\xml\\pendientes");
		} // if (documentos != null && documentos.length > 0) 
	}    
		
	/**
	 *  procesaInstrucciones
	 *  Aplica las instrucciones que se encuentran en el xml de la respuesta
	 *  del documento (jscript, cambia-atributo, bajar-documento,
	 *  bajar-nuevo-documento), marca el tipo de accion segun el nombre
	 *  del archivo y guarda el documento en su archivo de origen.
	 */
	private boolean procesaInstrucciones(
			 Config conf, 
			 Documento documento,
			 AttrContainer cntInstrucciones, 
			 String descNotificacion,
			 CarpetaDoc enCarpeta) throws Exception { 
		// Only jscript, cambia-atributo, bajar-documento and bajar-nuevo-documento are passed on.
		// This method always returns false.
		if (cntInstrucciones != null && cntInstrucciones.size() > 0) {
			for (int i=0; i < cntInstrucciones.size();i++) {
				ContainerItem instruccion = cntInstrucciones.getItem(i);
				Long idDocumento   = instruccion.getLongAttribute("id-documento");
				if (idDocumento == null) 	
					idDocumento = instruccion.getLongAttribute("id-documento-servidor");
				String tipoInstruccion = instruccion.getAttribute("tipo");
				boolean puedeAplicar = 
					tipoInstruccion.equals("jscript") ||   
					tipoInstruccion.equals("cambia-atributo") ||
					tipoInstruccion.equals("bajar-documento") ||
					tipoInstruccion.equals("bajar-nuevo-documento");
					
					
				if (puedeAplicar) {
					
					if (documento != null)
						 documento.getDocXML().activateVersionning();
					String NombreArchivo = documento.getNombreArchivo();
					/**
					 * Se detecta si el archivo corresponde a un
					 * modificado (-M) o a un anulado (-A)
					 */
					int sepM = NombreArchivo.lastIndexOf("-M-",NombreArchivo.length());
					if (sepM < 0)
					    sepM = NombreArchivo.lastIndexOf("-M",NombreArchivo.length());
					int sepA = NombreArchivo.lastIndexOf("-A-",NombreArchivo.length());
					if (sepA < 0)
					    sepA = NombreArchivo.lastIndexOf("-A",NombreArchivo.length());

					NombreArchivo = documento.getNombreArchivo();
					procesaInstruccion(conf, instruccion, documento, tipoInstruccion, descNotificacion);
					NombreArchivo = documento.getNombreArchivo();
					/**
					 * Se marca el tipo de accion segun el nombre del archivo
					 */
					if (sepM > 3)
						documento.getDocXML().setAttribute("tipo-accion", "M");
					if (sepA > 0) 
						documento.getDocXML().setAttribute("tipo-accion", "A");
					if (documento != null) {
						documento.getDocXML().saveToFile(documento.getArchivoOrigen());
					}
				}
			}	
			return false;
		} else return false;
	}

	/**
	 * Aplica una instruccion; solo "bajar-documento" tiene efecto:
	 * se obtiene el documento desde el servidor y se conserva el
	 * id-documento-servidor original si el nuevo no lo trae.
	 */
	private void procesaInstruccion(
			 Config conf, 
			 ContainerItem instruccion, 
			 Documento documento,
			 String tipoInstruccion,
			 String descNotificacion) throws Exception {
		// The server's copy replaces the XML data. If the new data has no id-documento-servidor,
		// the previous one is restored. A failure is reported and leaves the document as it was.
		if (tipoInstruccion.equals("bajar-documento")) {
	    		try {
	    			Long idDocumentoServidor = 
	    				  documento.getDocXML().getLongAttribute("id-documento-servidor");
	    			// Se le manda el documento completo al servidor
	    			documentWrapper nuevoDoc =
					    serverSoap.getXMLDocumento(conf.getUsuario(), 
										   	       conf.getPassword(), 
										   	       documento);
					documento.getDocXML().setXMLOnlyData(nuevoDoc);
	    			
					if (documento.getDocXML().getLongAttribute("id-documento-servidor") == null &&
						    idDocumentoServidor != null) {
					    	documento.getDocXML().setLongAttribute("id-documento-servidor", idDocumentoServidor);
					    }
	    		} catch (Exception e) {
	    			pe("\tError bajando el documento " + documento.getFileSrc() + " desde el servidor: " + e.getMessage());
				} 
				return;
		}
	 }
	
	/**
     *  Se graba la respuesta recibida desde el servidor
     * @param respuesta: la respuesta completa del servidor
     * @param documento: documento al que corresponde el id-documento-servidor 
	 */
	private void grabaRespuesta(Config conf, documentWrapper respuesta, Documento documento) {
		   File dir = new File(conf.getHome() + "/xml/respuestas");
		   if (!dir.exists()) dir.mkdirs();		
		   try {
			  int i = 0; File f = null;
			  // Picks the first free number, so repeated answers for one document are kept side by
			  // side: respuesta-1-, respuesta-2-, and so on.
			  do {
  	              i++;
  	              f = new File(conf.getHome() + "/xml/respuestas/" + "respuesta-" + i + "-" +  documento.getNombreArchivo());
	          } while (f.exists());
  	          respuesta.saveToFile(f);
	       } catch (Exception E) { E.printStackTrace(); }
	}

	/**
	 * Prints to stdout and also writes to the log file when logging is enabled; pe does the same
	 * on stderr.
	 */
	public static void p(String s) {
		System.out.println(s);
		if (log == true) Util.creaLog(s);
	}

	public static void pe(String s) {
		System.err.println(s);
		if (log == true) Util.creaLog(s);
	}

	/**
	 * @param log The log to set.
	 */
	public static void setLog(boolean log) {
		Start.log = log;
	}

	/**
	 * @param sms_home The sms_home to set.
	 */
	public static void setSms_home(String sms_home) {
		Start.sms_home = sms_home;
	}
}
