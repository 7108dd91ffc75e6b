/*
 * Reads an XML document from the given path through documentWrapper and copies its root attributes
 * and its Fechas, Participaciones and Observaciones containers into a JAXB Documento from
 * courier.anulacion.schema. It then validates that tree and, if it passes, writes it as formatted
 * ISO-8859-1 XML into the mensajes folder under Util.getPATH(). All work runs from the
 * constructor, so a caller creates an instance and then reads isValid(). The three loader helpers
 * fill the same Documento before validation and catch their own errors, which leaves the outcome
 * to the validator and the file write.
 */
package sms.validador.docs;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.anulacion.schema.Documento;
import courier.anulacion.schema.DocumentoType;
import courier.anulacion.schema.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import sms.soap.Start;
import sms.util.Util;

public class CourierANUv10{
    private String file;
    /**
     * Name of the output file under mensajes, also used in the status messages.
     */
    private String doc;
    /**
     * Stays false until validateRoot accepts the tree; the catch in init reads it to tell a
     * structural failure (still false) from a failure while writing output (already true).
     */
    private boolean valid = false;

    public CourierANUv10(String filename, String doct) {
        file = filename;
        doc = doct;
        // The whole read, validate and write pass happens here, so isValid() is settled as soon as
        // the constructor returns and cannot be rerun.
        init();
    }
    

    private void init() {
        try{
	        ObjectFactory objFactory = new ObjectFactory();
	        Documento documento = objFactory.createDocumento();

	        documentWrapper dw = new documentWrapper(new File(file));
	
	        documento.setTipo(dw.getDocType());

	        // The version is copied only when it is exactly "1.0" with no surrounding spaces; any
	        // other value leaves the field unset for validation to judge.
	        if(dw.getVersion().equals("1.0"))
	        	documento.setVersion(dw.getVersion().trim());
	       
	        // Each root attribute is copied only when present and not empty, then trimmed; for
	        // example a value of "  " passes the empty check and is stored as an empty string.
	        if(dw.existAttribute("tipo-accion") && (!dw.getAttribute("tipo-accion").equals("")))
	        	documento.setTipoAccion(dw.getAttribute("tipo-accion").trim());
	        
	        if(dw.existAttribute("id-documento-servidor") && (!dw.getAttribute("id-documento-servidor").equals("")))
	        	documento.setIdDocumentoServidor(dw.getAttribute("id-documento-servidor").trim());
	        
	        if(dw.existAttribute("numero-referencia") && (!dw.getAttribute("numero-referencia").equals("")))
	        	documento.setNumeroReferencia(dw.getAttribute("numero-referencia").trim());
	        
	        // The helpers all fill this one Documento, and each catches its own exceptions, so a
	        // broken container costs only that section and processing still reaches validation.
	        cargaFechas(documento, dw);
	        cargaParticipantes(documento, dw); 
	        cargaObservaciones(documento, dw);
        	
	        JAXBContext jc = JAXBContext.newInstance("courier.anulacion.schema");
	        Validator v = jc.createValidator();
	        // A false result without an exception writes nothing and reports nothing; only
	        // exceptions reach the catch block below.
	        valid = v.validateRoot(documento);

	        if(valid){
	        	Marshaller m = jc.createMarshaller();
                m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
	        	m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

	        	// Creates the mensajes folder, with any missing parents, before the stream is
	        	// opened so FileOutputStream does not fail on a missing directory.
	        	if(!(new File(Util.getPATH() + "/mensajes")).exists())
	        		(new File(Util.getPATH() + "/mensajes")).mkdirs();
	        	
	            String xml = (Util.getPATH() + "/mensajes/" + doc);
	            // The finally block closes the stream even when marshalling throws; that exception
	            // then reaches the outer catch with valid already true.
	            FileOutputStream out = new FileOutputStream(xml);
	            try {
	                m.marshal(documento, out);
	            } finally {
	                out.close();
	            }
	            
	        }
        }catch(Exception e){
        	// valid still false means the failure came while reading, building or validating, so
        	// the document is reported as structurally invalid.
        	if(!valid){
                Start.pe("\t=> [" + doc + "]: Documento Courier de Anulacion con Estructura Invalida.-");
                // When the exception text carries the .Abort marker only its trailing part is
                // shown; otherwise the whole exception text is.
                if( e.toString().indexOf(".Abort") != -1 )
                {
                	// keep only the validation message that follows the abort marker
                	String msgError = e.toString().substring(e.toString().indexOf(".Abort") + 19, e.toString().length()-1);
                	Start.pe("\t+ " + msgError);
                }else{
                	Start.pe("\t+ " + e.toString());
                }
                Start.pe("\t=> Moviendo documento [" + doc + "] a [SMS_Home\\xml\\invalidos].-\n\n");
        	}else{
        		// Reaching here means validation had passed but writing the output failed, so the
        		// result is downgraded to invalid.
        		Start.pe("\t=> [" + doc + "]: Error manipulando archivo. Posiblemente no tiene permisos necesarios.-\n\n");
        		valid = false;	
        	}
        }
    }
    
    /**
     * Builds one FechaType per item of the Fechas container, copying nombre and valor only when
     * non-empty, trimmed. The FechasType is attached to the document only after the loop, so a
     * missing container or an exception mid-loop leaves Fechas unset and just prints the stack
     * trace.
     */
    @SuppressWarnings("unchecked")
	private void cargaFechas(Documento documento, documentWrapper dw){
        ObjectFactory objFactory = new ObjectFactory();
	        
	        try{
		        if(dw.existContainer("Fechas")){
		        	DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
		            
		            AttrContainer atc = dw.getContainer("Fechas");
		            Enumeration<ContainerItem> enm = atc.getItems();
		            while (enm.hasMoreElements()) {
		                ContainerItem ci = enm.nextElement();
		                Properties prop = ci.getAttributes();

		                DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
		               
		                // Properties values are Objects, so emptiness is tested with equals and
		                // String.valueOf converts before trimming.
		                if(prop.containsKey("nombre") && (!prop.get("nombre").equals("")))
		                	fecha.setNombre(String.valueOf(prop.get("nombre")).trim());
		                
		                if(prop.containsKey("valor") && (!prop.get("valor").equals("")))
		                	fecha.setValor(String.valueOf(prop.get("valor")).trim());
		            
		                fechas.setFecha(fecha);
		            }

		            documento.setFechas(fechas);
		        }
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	}
    
    /**
     * Maps each Participaciones item to a ParticipacionType with nombre, tipo-id, valor-id,
     * nacion-id and nombres, each copied only when non-empty and trimmed. The section is attached
     * after the loop, so an absent container or an exception leaves it unset.
     */
    @SuppressWarnings("unchecked")
    private void cargaParticipantes(Documento documento, documentWrapper dw) {
    	ObjectFactory objFactory = new ObjectFactory();
        try{
	        if(dw.existContainer("Participaciones")){
	        	 DocumentoType.ParticipacionesType participaciones = objFactory.createDocumentoTypeParticipacionesType();
	        	 
	        	 AttrContainer atc = dw.getContainer("Participaciones");
	             Enumeration<ContainerItem> enm = atc.getItems();
	             while (enm.hasMoreElements()) {
	                 ContainerItem ci = enm.nextElement();
	                 Properties prop = ci.getAttributes();

	                 DocumentoType.ParticipacionesType.ParticipacionType partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
	               
	                 if(prop.containsKey("nombre") && (!prop.get("nombre").equals("")))
	                	 partTp.setNombre(String.valueOf(prop.get("nombre")).trim());
	             
	                 if(prop.containsKey("tipo-id") && (!prop.get("tipo-id").equals("")))
	                	 partTp.setTipoId(String.valueOf(prop.get("tipo-id")).trim());
	             	        
	                if(prop.containsKey("valor-id") && (!prop.get("valor-id").equals("")))
	                	partTp.setValorId(String.valueOf(prop.get("valor-id")).trim());
	        	
	                if(prop.containsKey("nacion-id") && (!prop.get("nacion-id").equals("")))
	                	partTp.setNacionId(String.valueOf(prop.get("nacion-id")).trim());

	                if(prop.containsKey("nombres") && (!prop.get("nombres").equals("")))
	                	partTp.setNombres(String.valueOf(prop.get("nombres")).trim());
	               
	                participaciones.setParticipacion(partTp);
		         }
	             
	             documento.setParticipaciones(participaciones);
	         }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Same pattern for Observaciones with fecha, login-usuario, nombre and contenido; items are
     * appended to the list returned by getObservacion(), keeping their container order.
     */
    @SuppressWarnings("unchecked")
	private void cargaObservaciones(Documento documento, documentWrapper dw){
    	ObjectFactory objFactory = new ObjectFactory();

	        try{
		        if(dw.existContainer("Observaciones")){
		        	DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
		            
		            AttrContainer atc = dw.getContainer("Observaciones");
		            Enumeration<ContainerItem> enm = atc.getItems();
		            while (enm.hasMoreElements()) {
		                ContainerItem ci = enm.nextElement();
		                Properties prop = ci.getAttributes();

		                DocumentoType.ObservacionesType.ObservacionType obTp = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
		                
		                if(prop.containsKey("fecha") && (!prop.get("fecha").equals("")))
		                	obTp.setFecha(String.valueOf(prop.get("fecha")).trim());
		                
		                if(prop.containsKey("login-usuario") && (!prop.get("login-usuario").equals("")))
		                	obTp.setLoginUsuario(String.valueOf(prop.get("login-usuario")).trim());
		                
		                if(prop.containsKey("nombre") && (!prop.get("nombre").equals("")))
		                	obTp.setNombre(String.valueOf(prop.get("nombre")).trim());
		            
		                if(prop.containsKey("contenido") && (!prop.get("contenido").equals("")))
		                	obTp.setContenido(String.valueOf(prop.get("contenido")).trim());
		            
		                observaciones.getObservacion().add(obTp);
		            }
		            
		            documento.setObservaciones(observaciones);
		        }
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	}
    
	/**
	 * True only when validation passed and the output file was written without an exception.
	 */
	public boolean isValid() {
		return valid;
	}
}
