/*
 * Rebuilds an air cancellation document from a source XML file into a JAXB object tree of
 * aereo.anulacion.schema, validates the tree against that schema and, if it passes, writes it as
 * ISO-8859-1 formatted XML to mensajes/<doc> under Util.getPATH(). All work runs in the
 * constructor and the result is read through isValid. The three loaders each copy one optional
 * container. Each one catches its own exceptions, so a bad section leaves that part of the tree
 * unset and schema validation decides the outcome.
 */
package sms.validador.docs;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.anulacion.schema.Documento;
import aereo.anulacion.schema.DocumentoType;
import aereo.anulacion.schema.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import sms.soap.Start;
import sms.util.Util;

public class AereoANUv20 {

	/**
	 * False until schema validation passes; set back to false if writing the output then fails.
	 */
	private boolean valid = false;
	private String  file;
	/**
	 * doc is the bare file name used both for the output path and in messages, while file is the
	 * full path read as input.
	 */
	private String  doc;
	
	public AereoANUv20(String file, String doc) {
		super();
		this.file = file;
		this.doc  = doc;
		
		init();
	}

	private void init(){
		try{
			 // Creo Wrapper
			 ObjectFactory   objFactory = new ObjectFactory();
			 Documento 		 documento  = objFactory.createDocumento();
			 documentWrapper dw 		= new documentWrapper(new File(file));		
			 
			 // The document type is copied without any presence check.
			 documento.setTipo(dw.getDocType());
			 
			 // Version is set only when the raw value is exactly "2.0"; any other value leaves it
			 // unset on the tree.
			 if(dw.getVersion().equals("2.0"))
				documento.setVersion(dw.getVersion().trim());
		
			 // Each optional attribute is copied only when present and non-empty. Only
			 // id-documento-servidor is trimmed before that test, so a value of spaces for the
			 // others passes the test and is stored as an empty string.
			 if (dw.existAttribute("tipo-accion") && !dw.getAttribute("tipo-accion").equals(""))
			    documento.setTipoAccion(dw.getAttribute("tipo-accion").trim());
			
			 if (dw.existAttribute("id-documento-servidor") && !dw.getAttribute("id-documento-servidor").trim().equals(""))
			     documento.setIdDocumentoServidor(dw.getAttribute("id-documento-servidor").trim());

			 if (dw.existAttribute("numero-referencia") && !dw.getAttribute("numero-referencia").equals(""))
				 documento.setNumeroReferencia(dw.getAttribute("numero-referencia").trim());
			 
			 if (dw.existAttribute("correlativo-parcial") && !dw.getAttribute("correlativo-parcial").equals(""))
				 documento.setCorrelativoParcial(dw.getAttribute("correlativo-parcial").trim());
			 
			 if (dw.existAttribute("mftoa-ref") && !dw.getAttribute("mftoa-ref").equals(""))
			     documento.setMftoaRef(dw.getAttribute("mftoa-ref").trim());
			 
			 // All three sections are loaded before the JAXB context is built, so validation sees
			 // the complete tree.
			 cargaFechas(documento, dw);
			 cargaParticipantes(documento, dw);
			 cargaObservaciones(documento, dw);
			 
			 // Jaxb Context del Documento
			 JAXBContext jc = JAXBContext.newInstance("aereo.anulacion.schema");// Jaxb Context
			 
			 // Creo Validador de Estructura
			 Validator  v  = jc.createValidator();
			 // Validacion del doc.
			 valid  = v.validateRoot(documento);
		
			 // si el doc es valido lo escribo en la carpeta SMS_Home\mensajes
			 if(valid) {
			   // Create Marshaller object        
			   Marshaller m = jc.createMarshaller();
			   // Seteo su codificacion ISO8859-1(latin1)
			   m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			   // Seteo formato de salida en el xml (con \n y identado)
			   m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			 
			   // Creo archivo doc.xml
			   if( !(new File(Util.getPATH()+"/mensajes")).exists() )
			 	 (new File(Util.getPATH()+"/mensajes")).mkdirs();
			 
			   // Imprimo archivo xml
			   String xml = Util.getPATH()+"/mensajes/"+doc;
			   // The output overwrites the source file in mensajes when it lives there; the stream
			   // is closed whether or not marshalling succeeds.
			   FileOutputStream out = new FileOutputStream(xml);
			   try {
			     m.marshal(documento, out);
			   } finally {
			     out.close();
			   }
			 }
			
		}catch (Exception e) {
	       // The valid flag tells the two failure cases apart: an exception before validation
	       // succeeded is a structure error, while one afterwards came from writing the file.
	       if(!valid){
	          Start.pe("\t=> ["+doc+"]: Documento Aereo de Anulacion con Estructura Invalida.-");
	          
	          if(e.toString().indexOf(".Abort")!=-1){
                  // For JAXB abort messages only the text a fixed offset past ".Abort" is printed,
                  // minus its final character.
                  String msgError = e.toString().substring(e.toString().indexOf(".Abort")+19,e.toString().length()-1);
                    Start.pe("\t+ "+msgError);
	          }else
				  Start.pe("\t+ "+e.toString());
	          // Only a message; nothing in this class moves the file.
	          Start.pe("\t=> Moviendo documento ["+doc+"] a [SMS_Home\\xml\\invalidos].-"+"\n\n");
	       }else{
	          Start.pe("\t=> ["+doc+"]: Error manipulando archivo. Posiblemente no tiene permisos necesarios.-"+"\n\n");
	          // A document that validated but could not be written is still reported as invalid to
	          // the caller.
	          valid = false;
	       }
	    }	
	}
	
	/**
	 * Builds one FechaType per item of the "Fechas" container, in enumeration order, with nombre
	 * and valor set only when present and non-empty. Fechas is attached only after the loop, so an
	 * exception leaves the document without dates.
	 */
	private void cargaFechas(Documento documento, documentWrapper dw){
		ObjectFactory objFactory = new ObjectFactory();
		try{
		 if(dw.existContainer("Fechas")){
		    DocumentoType.FechasType fechas  = objFactory.createDocumentoTypeFechasType();
		    AttrContainer            atc     = dw.getContainer("Fechas");
		    Enumeration              enm     = atc.getItems();
         	  //Fecha->Atributos
		   while(enm.hasMoreElements()){
		          ContainerItem ci   		          = (ContainerItem) enm.nextElement();
			      Properties    prop 		          = ci.getAttributes();
		          DocumentoType.FechasType.FechaType 
		                        fecha 		          = objFactory.createDocumentoTypeFechasTypeFechaType();	    
			      // Properties.get returns Object, so the value is compared to "" and then
			      // converted with String.valueOf before trimming.
			      if(prop.containsKey("nombre") && !prop.get("nombre").equals(""))
				      fecha.setNombre(String.valueOf(prop.get("nombre")).trim());              
			      if(prop.containsKey("valor") && !prop.get("valor").equals(""))
                      fecha.setValor(String.valueOf(prop.get("valor")).trim());                
			      fechas.getFecha().add(fecha);
		   }
		   documento.setFechas(fechas);
		 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/**
	 * Copies each "Participaciones" item's nombre, tipo-id, valor-id and nacion-id, each only when
	 * present and non-empty, into a ParticipacionType. The container is set on the document only
	 * if the loop finishes.
	 */
	private void cargaParticipantes(Documento documento, documentWrapper dw){
		ObjectFactory objFactory = new ObjectFactory();
		try{
		 if(dw.existContainer("Participaciones")){
		    DocumentoType.ParticipacionesType participaciones = objFactory.createDocumentoTypeParticipacionesType();
		    AttrContainer                      atc      = dw.getContainer("Participaciones");
		    Enumeration                        enm      = atc.getItems();
         	  //Participacion->Atributos
		   while(enm.hasMoreElements()){
		          ContainerItem ci  		 = (ContainerItem) enm.nextElement();
			      Properties    prop	         = ci.getAttributes();
		          
			      DocumentoType.ParticipacionesType.ParticipacionType partTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();	    
			      if(prop.containsKey("nombre") && !prop.get("nombre").equals(""))
				      partTp.setNombre(String.valueOf(prop.get("nombre")).trim());              
			      if(prop.containsKey("tipo-id") && !prop.get("tipo-id").equals(""))
                      partTp.setTipoId(String.valueOf(prop.get("tipo-id")).trim());                
	   		      if(prop.containsKey("valor-id") && !prop.get("valor-id").equals(""))
                      partTp.setValorId(String.valueOf(prop.get("valor-id")).trim()); 	   		
			      if(prop.containsKey("nacion-id") && !prop.get("nacion-id").equals(""))
                      partTp.setNacionId(String.valueOf(prop.get("nacion-id")).trim());              
	   		
	   		      participaciones.setParticipacion(partTp);
		   }
		   documento.setParticipaciones(participaciones); 
		}   
		}catch(Exception e){
			e.printStackTrace();
		}                                                          
	}
	
	/**
	 * Builds one ObservacionType per "Observaciones" item with its non-empty nombre and contenido;
	 * a failure prints the stack trace and leaves observations unset.
	 */
	private void cargaObservaciones(Documento documento, documentWrapper dw){
		ObjectFactory objFactory = new ObjectFactory();
		try{
		 if(dw.existContainer("Observaciones")){
		    DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
		    AttrContainer  					atc  = dw.getContainer("Observaciones");
		    Enumeration    					enm  = atc.getItems();
         	  //Observaciones
		   while(enm.hasMoreElements()){
		          ContainerItem ci   	 		   = (ContainerItem) enm.nextElement();
			      Properties    prop	  		   = ci.getAttributes();
		          
			      DocumentoType.ObservacionesType.ObservacionType obTp = objFactory.createDocumentoTypeObservacionesTypeObservacionType();	    
			      if(prop.containsKey("nombre") && !prop.get("nombre").equals(""))
				      obTp.setNombre(String.valueOf(prop.get("nombre")).trim());              
			      if(prop.containsKey("contenido") && !prop.get("contenido").equals(""))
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
	 * Reflects both schema validity and successful writing of the output file.
	 */
	public boolean isValid() {
		return valid;
	}

}
