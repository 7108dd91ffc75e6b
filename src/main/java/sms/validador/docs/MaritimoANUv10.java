/*
 * Reads the document at the given path through documentWrapper and copies its root attributes and
 * its Participaciones and Observaciones containers into a JAXB Documento from
 * maritimo.anulacion.schema. It validates that tree and on success writes formatted ISO-8859-1 XML
 * into the mensajes folder under Util.getPATH(), named after doc. The constructor does all the
 * work. The two helpers fill the shared Documento and catch their own errors, so only validation
 * and the file write decide the flag read through isValid().
 */
package sms.validador.docs;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import maritimo.anulacion.schema.Documento;
import maritimo.anulacion.schema.DocumentoType;
import maritimo.anulacion.schema.ObjectFactory;

import sms.soap.Start;
import sms.util.Util;

public class MaritimoANUv10{
    private String file;
    private String doc;
    /**
     * False until validateRoot accepts the tree; the catch in init uses it to separate structural
     * failures from output failures.
     */
    private boolean valid = false;

    public MaritimoANUv10(String filename, String doct) {

        file = filename;
        doc = doct;
        // Runs the whole read, validate and write pass, so isValid() is settled once construction
        // ends.
        init();
    }
    

    private void init() {
        try{
	        ObjectFactory objFactory = new ObjectFactory();
	        Documento documento = objFactory.createDocumento();

	        documentWrapper dw = new documentWrapper(new File(file));
	
	        documento.setTipo(dw.getDocType());

	        // Copied only when exactly "1.0"; the value is stored untrimmed, but the equals check
	        // already rules out surrounding spaces.
	        if(dw.getVersion().equals("1.0"))
	        	documento.setVersion(dw.getVersion());
	       
	        // Root attributes are copied only when present and not empty, then trimmed; a value of
	        // "  " passes the check and is stored as an empty string.
	        if(dw.existAttribute("tipo-accion") && (!dw.getAttribute("tipo-accion").equals("")))
	        	documento.setTipoAccion(dw.getAttribute("tipo-accion").trim());
	        
	        if(dw.existAttribute("id-documento-servidor") && (!dw.getAttribute("id-documento-servidor").equals("")))
	        	documento.setIdDocumentoServidor(dw.getAttribute("id-documento-servidor").trim());
	        
	        if(dw.existAttribute("numero-referencia") && (!dw.getAttribute("numero-referencia").equals("")))
	        	documento.setNumeroReferencia(dw.getAttribute("numero-referencia").trim());
	        
	        // Both helpers fill this one Documento and catch their own exceptions, so a broken
	        // container drops only its section and validation still runs.
	        cargaParticipantes(documento, dw); 
	        cargaObservaciones(documento, dw);
        	
	        JAXBContext jc = JAXBContext.newInstance("maritimo.anulacion.schema");
	        Validator v = jc.createValidator();
	        // A false result without an exception writes and reports nothing; only exceptions
	        // reach the catch block.
	        valid = v.validateRoot(documento);

	        if(valid){
	        	Marshaller m = jc.createMarshaller();
                m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
	        	m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

	        	// Creates the mensajes folder, with missing parents, before the output stream is
	        	// opened.
	        	if(!(new File(Util.getPATH() + "/mensajes")).exists())
	        		(new File(Util.getPATH() + "/mensajes")).mkdirs();
	        	
	            String xml = (Util.getPATH() + "/mensajes/" + doc);
	            // Closed in finally even when marshalling throws; such an exception reaches the
	            // catch with valid already true.
	            FileOutputStream out = new FileOutputStream(xml);
	            try {
	                m.marshal(documento, out);
	            } finally {
	                out.close();
	            }
	            
	        }
        }catch(Exception e){
        	// Still false means reading, building or validating failed, so the document is
        	// reported as structurally invalid.
        	if(!valid){
                Start.pe("\t=> [" + doc + "]: Documento Maritimo de Anulacion con Estructura Invalida.-");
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
        		// Validation had passed but writing failed, so the result is downgraded to
        		// invalid.
        		Start.pe("\t=> [" + doc + "]: Error manipulando archivo. Posiblemente no tiene permisos necesarios.-\n\n");
        		valid = false;
        	}
        }
    }
    
    /**
     * Maps each Participaciones item to a ParticipacionType with nombre, tipo-id and valor-id,
     * each copied only when non-empty and trimmed; the section is attached after the loop, so a
     * missing container or an exception leaves it unset.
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
	              
	                participaciones.setParticipacion(partTp);
		         }
	             
	             documento.setParticipaciones(participaciones);
	         }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Builds Observaciones items with only nombre and contenido, appended in container order to
     * the list from getObservacion(); the section is attached only after the loop completes.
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
