/*
 * Wraps calls to a remote SOAP service: each public method packs its arguments into parallel name
 * and value arrays and passes them, with a remote method name, to invocaServicio, which builds an
 * Apache SOAP Call, applies the optional proxy settings and returns the raw result value. String
 * results are parsed into documentWrapper objects, while byte results are first zlib-inflated by
 * descomprimeDato and then parsed into Vectors of Hashtables. Proxy settings are instance state
 * that the setters accept only when the object was built with useProxy true, so they must be set
 * after construction and before the first call.
 */
package sms.soap;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;

import sms.soap.util.Documento;
import sms.util.Util;

public class ServidorSOAP {

  /**
   * Proxy settings stay null until a setter runs; invocaServicio applies each one only when it is
   * non-null.
   */
  private String proxyUserName = null;
  private String proxyPassword = null;
  private String proxyHost = null;
  private String proxyPort = null;
  private String strUrl = null;
  private boolean useProxy = false;

  private Parameter parameter = null;

//--- Constructores ----------------------------------------------------------------------------

  /**
  * Constructor : El parámetro strURL es una URL ó IP del server.
  * Si no usa proxy, no tiene mayor significado el parámetro useProxy.
  */
  public ServidorSOAP( String strUrl, boolean useProxy) throws Exception {
    // A null URL is rejected, so strUrl always ends with the service name and useProxy is fixed
    // for the life of the object.
    if (strUrl != null) {
      // Adicionar el nombre del servicio
      this.strUrl = strUrl + Util.getServiceName();
      this.useProxy = useProxy;
    }else throw new Exception ("Parámetro strUrl no puede ser nulo");
  }

  /**
  * Consulta un documento del server
  */
  public documentWrapper consultaDocumento(String docType, String nroReferencia, String user, String pwd, String versionTpDoc, String nroEnc) throws Exception{

    // The two arrays are matched by index: invocaServicio pairs nombreParametros[j] with
    // valorParametros[j] as one String parameter.
    String nombreParametros[] =  {"docType", "nroReferencia", "user", "pwd", "versionTpDoc", "nroEnc"};
    String valorParametros[] =   {  docType,   nroReferencia,   user,   pwd,   versionTpDoc,   nroEnc};

    String ret  = (String) invocaServicio ("getDocQueueStatus", nombreParametros, valorParametros);
    return new documentWrapper(ret);
  }

  /**
  * Consulta un documento del server
  */
  public documentWrapper consultaDocumento(String docType, String nroReferencia, String user, String pwd, String versionTpDoc, String nroEnc, String idDocumento) throws Exception{

    String nombreParametros[] =  {"docType", "nroReferencia", "user", "pwd", "versionTpDoc", "nroEnc", "idDocumento"};
    String valorParametros[] =   {  docType,   nroReferencia,   user,   pwd,   versionTpDoc,   nroEnc,   idDocumento};

    String ret  = (String) invocaServicio ("getDocQueueStatusxId", nombreParametros, valorParametros);
    return new documentWrapper(ret);
  }

  /**
  * Envía un documento al server
  */
  public void enviaDocumento (Documento documento, String user, String password) throws Exception{

    // Documents of type "GR" send their numero-guia attribute as the reference number, and every
    // other type sends numero-referencia.
    String marca ="";
    if(!documento.getDocXML().getDocType().equals("GR"))
    {
        marca ="numero-referencia";
    }
    else
    {
        marca ="numero-guia";
    }

    String nombreParametros[] =  { "login",  "clave",  "numeroReferencia",   "xml"};
    String valorParametros[] =   { user,      password,  documento.getDocXML().getAttribute(marca), documento.getDocXML().toXMLOnlyData()};

    invocaServicio ("enviaDocumento", nombreParametros, valorParametros);

  }


  public documentWrapper getXMLDocumento (String user, String password, Documento documento) throws Exception {

    String nombreParametros[] = {"login",  "clave","Id"};

    // The server copy is looked up by id-documento-servidor, so a document that lacks it is
    // rejected before any network call.
    Long id = documento.getDocXML().getLongAttribute("id-documento-servidor");
    if (id == null)
      throw new Exception ("El documento no tiene el atributo id-documento-servidor. No se puede descargar una nueva versión desde el servidor");
    else {
      String valorParametros[] =   { user, password, id.toString()};

      try {
        String ret  = (String) invocaServicio ("getXMLDocumento", nombreParametros, valorParametros);
        documentWrapper r =  new documentWrapper(ret);
        // The returned document counts as valid only if its trimmed type matches the local one;
        // otherwise the server's Mensaje attribute becomes the error, and the catch below wraps
        // that too, so every failure leaves with the same prefix.
        if (r.getDocType().trim().equals(documento.getDocXML().getDocType()))
          return r;
        else {
          throw new Exception (r.getAttribute("Mensaje"));
        }
	   }catch(Exception E){
        E.printStackTrace();
        throw new Exception("No se puede descargar una nueva versión del documento desde el servidor.\nEl error retornado es: " + E.getMessage());
      }

    }
  }

  /**
  * validaUser
  */
  public int isUserValido(String user, String pwd) {

    // Result codes: 1 when the server answers "true", 3 for "op_no_vigente", 2 when the call
    // throws (including a null answer, which fails on equals), and 0 for any other answer.
    int valid = 0;
    String retValue = "false";
    String nmParam[] =  {"user", "pwd"};
    String valParam[] = {  user,   pwd};

	try {
  	  retValue = (String) invocaServicio ("validaUser", nmParam, valParam);
  	  if (retValue.equals("true"))
  	    valid = 1;
  	  else if (retValue.equals("op_no_vigente"))
  	    valid = 3;
	}catch(Exception e){
		valid = 2;
		e.printStackTrace();
	}
	return valid;
  }

  /**
  *  Descomprime un dato
  */
  public byte[] descomprimeDato (byte[] bIn) throws Exception {

	 // A non-zlib or truncated input ends the loop with an exception, so the callers report it
	 // as "error".
	 Inflater decompressor = new Inflater();

	 decompressor.setInput(bIn);
	 // The output buffer starts at the compressed size and grows as needed, and inflation runs in
	 // 1024-byte steps; for example, 3000 inflated bytes take three inflate calls writing 1024,
	 // 1024 and 952 bytes.
	 ByteArrayOutputStream bos = new ByteArrayOutputStream(bIn.length);
	 // Decompress the bytes
	 byte[] buf = new byte[1024];
	 while (!decompressor.finished()){

	 	 try{
		   int count = decompressor.inflate(buf);
		   // Nothing inflated and nothing left to read: the input ends before the data does
		   if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary()))
		     throw new DataFormatException("Dato comprimido incompleto");
		   bos.write(buf, 0, count);
	 	 }catch(Exception e){
	      e.printStackTrace();
	      // Freeing the native inflater before rethrowing keeps the error path from leaving it
	      // open, just as the call after the loop does on success.
	      decompressor.end();
	      throw e;
	 	}
	  }
	  decompressor.end();

	  try{
	    bos.close();
	  }catch(Exception e){
	    e.printStackTrace();
	   }

	// Get the decompressed data
	  return bos.toByteArray();
  }

  /**
  * getVersionS2MC
  * Devuelve el vector de datos de última versión de S2MC.
  * La primera posición es el String "cabecera". En caso de ocurrir
  * un error, se agrega un String "error".
  */
  public Vector getDatosSoftware (String user, String pwd, String codSoft, String estado) {

    // Layout of the result: index 0 is always "cabecera", and each following element is one
    // Hashtable per item of the Registros container; "error" is appended on failure, possibly
    // after entries already added.
    Vector retValue = new Vector();
    String nmParam[] =  {"user", "pwd", "codSoft", "estado"};
    String valParam[] = {  user,  pwd,  codSoft,    estado};

    try {
      // The service result is cast to bytes and inflated before being parsed as XML, so a String
      // result or corrupt data ends in the catch below.
      byte[] input = descomprimeDato( (byte[]) invocaServicio ("getVersionS2MC", nmParam, valParam));
      if (input.length > 0) {
        retValue.add("cabecera"); //Posición reservada para información general.

        //HashTable reservada para data...
        //Formato: Hashtable (nivel,String; modificaciones,String; estado,String; correcciones,String; ...}
        String tmp = new String(input);
        documentWrapper docW = new documentWrapper(tmp);
        if (docW.existContainer("Registros")) {
          AttrContainer atc = docW.getContainer("Registros");
          Enumeration enm = atc.getItems();
          while (enm.hasMoreElements()) {
            ContainerItem ci = (ContainerItem) enm.nextElement();
            Properties prop = ci.getAttributes();
            Hashtable reg = new Hashtable();
            // Hashtable refuses null values, so an item missing any of these four attributes
            // throws and the vector ends with "error".
            reg.put("nivel", prop.get("nivel"));
            reg.put("modificaciones", prop.get("modificaciones"));
            reg.put("correcciones", prop.get("correcciones"));
            reg.put("estado", prop.get("estado"));
            retValue.add(reg);
          }
        }
        return retValue;
      }else{
        retValue.add("cabecera");
        return retValue;
      }
    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
      return retValue;
    }
  }

  /**
  * getDatosEmisor
  */
  public Vector getDatosEmisor (String user, String pwd) {

    Vector retValue = new Vector();
    String nmParam[] =  {"user", "pwd"};
    String valParam[] = {  user,  pwd};

    try {
      byte[] input = descomprimeDato((byte[]) invocaServicio ("getInfoEmisor", nmParam, valParam));

      // An empty inflated result yields just the "cabecera" marker, the same as a document without
      // a Registros container.
      if (input.length > 0) {
         retValue.add("cabecera");

        //HashTable reservada para data...
        String tmp = new String(input);
        documentWrapper docW = new documentWrapper(tmp);
        if (docW.existContainer("Registros")) {
          AttrContainer atc = docW.getContainer("Registros");
          Enumeration enm = atc.getItems();
          while (enm.hasMoreElements()) {
            ContainerItem ci = (ContainerItem) enm.nextElement();
            Properties prop = ci.getAttributes();
            Hashtable reg = new Hashtable();
            reg.put("nombre", prop.get("nombre"));
            reg.put("nacionalidad", prop.get("nacionalidad"));
            reg.put("tpId", prop.get("tpId"));
            reg.put("valorId", prop.get("valorId"));
            // direccion is copied only when present and non-empty, because Hashtable would throw
            // on a null value; the other five attributes are treated as required.
            if (prop.get("direccion") != null && !(prop.get("direccion").equals("")))  //Es opcional
              reg.put("direccion", prop.get("direccion"));
            reg.put("cdPais", prop.get("cdPais"));
            retValue.add(reg);
          }
        }
        return retValue;
      }else{
        retValue.add("cabecera");
        return retValue;
      }
    }catch (Exception e) {
      retValue.add("error");
      e.printStackTrace();
      return retValue;
    }
  }


//--- Métodos de uso interno -------------------------------------------------

  private Object invocaServicio( String metodo, String nombreParametros[], String valorParametros[]) throws Exception, IllegalArgumentException {

    Parameter result=null;
    Response response=null;
    String faultMsg = null;
    try{
      //Util.getPATH() entrega el PATH de instalación
      System.setProperty("javax.net.ssl.trustStore", Util.getPATH()+ "/conf/security/cacerts");
      System.setProperty("javax.net.ssl.trustStorePassword","changeit");
      URL url = new URL(strUrl);
      // Create the SOAP Call object.
      Call call = new Call();
      call.setTargetObjectURI(Util.getUri());
      call.setMethodName(metodo);
      call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
      // Without a proxy this transport is never attached, so the Call uses its default transport.
      SOAPHTTPConnection HTTPTransport = new SOAPHTTPConnection();

      // Credentials and host are applied separately: a proxy host without a user still gets a
      // transport, and the port is parsed as an integer only when one was set.
      if (useProxy){
        if (proxyUserName != null){
          HTTPTransport = new SOAPHTTPConnection();
          HTTPTransport.setProxyUserName(proxyUserName);
          HTTPTransport.setProxyPassword(proxyPassword);
         // Put it back on the call object.
         call.setSOAPTransport(HTTPTransport);
        }
        if (proxyHost != null) {
          if (HTTPTransport == null)
            HTTPTransport = new SOAPHTTPConnection();
          HTTPTransport.setProxyHost(proxyHost);
          if (proxyPort != null)
            HTTPTransport.setProxyPort(Integer.valueOf(proxyPort));
          call.setSOAPTransport(HTTPTransport);
        }
      }

      // Set up the parameters as an array of Parameter objects.
      java.util.Vector params = new java.util.Vector();
      call.setParams(params);

      if (nombreParametros != null){
         for (int j=0 ; j< nombreParametros.length; j++){
           // Every parameter is sent as a String; valorParametros must be at least as long as
           // nombreParametros, or the loop throws.
           params.addElement(new Parameter( nombreParametros[j], String.class, valorParametros[j], null));
         }
      }

      // finally, invoke the call.
      response = call.invoke(url, "");

      // Check the response.
      if (response.generatedFault()) {
        // The fault text is kept in a local and an IllegalArgumentException is thrown only to
        // reach the matching catch, which builds the message reported to the caller.
        faultMsg = response.getFault().getFaultString();
        throw new IllegalArgumentException("");
      }else {
        // A response without a return value yields null, which callers that cast the result must
        // be ready for.
        result = response.getReturnValue();
        if (result == null)
          return null;
        else
          return result.getValue();
      }

    }catch(IllegalArgumentException E){
      // Any IllegalArgumentException thrown inside the try ends here and is reported as a server
      // response error with the stored fault text.
      throw new IllegalArgumentException ("Error en la respuesta recibida desde el servidor :" + "\n\t"+ faultMsg);
    }catch (SOAPException ESoap){
      // Transport failures are rethrown with the URL and a hint that the network may be
      // unavailable.
      throw new Exception (ESoap.getClass().getName() + "\n\tusando url " + strUrl + "\n\t" + ESoap.getMessage() + "\n\tPosiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
    }catch(Exception E){
      E.printStackTrace();
      // Other local failures, such as a malformed URL, are wrapped with the URL used.
      throw new Exception ("Error local invocando servicio usando "+ strUrl + ":" + "\n\t" + E.getMessage() );
    }
  }


//--- Setters -------------------------------------------------

  public void setProxyHost(String proxyHost) throws Exception {
    // Each proxy setter throws unless the object was built with useProxy true.
    if (useProxy)
      this.proxyHost = proxyHost;
    else throw new Exception ("El servidor no usa Proxy");
  }

  public void setProxyPort(String proxyPort) throws Exception {
    if (useProxy)
      this.proxyPort = proxyPort;
    else throw new Exception ("El servidor no usa Proxy");
  }

  public void setProxyPassword(String proxyPassword) throws Exception{
    if (useProxy)
     this.proxyPassword = proxyPassword;
    else throw new Exception ("El servidor no usa Proxy");
  }

  public void setProxyUserName(String proxyUserName) throws Exception {
    if (useProxy)
      this.proxyUserName = proxyUserName;
	 else throw new Exception ("El servidor no usa Proxy");
  }


}
