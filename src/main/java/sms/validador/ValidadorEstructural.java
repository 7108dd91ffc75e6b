/*
 * Sorts a batch of documents by their file names and by structural validation. The constructor
 * does all the work at once. Names of the form prefix-TYPE-VERSION-suffix.xml are routed to a
 * per-type validator, and documents that pass are exposed through getValidos. Documents judged
 * invalid are copied into xml/invalidos under Util.getPATH() and deleted from mensajes.
 */
package sms.validador;

import java.io.File;
import java.util.Vector;

import sms.soap.Start;
import sms.soap.util.Documento;
import sms.util.Util;
import sms.validador.docs.BLv10;
import sms.validador.docs.BTIv10;
import sms.validador.docs.GAv20;
import sms.validador.docs.GRv10;
import sms.validador.docs.GTIMEv10;
import sms.validador.docs.MFTOAv20;
import sms.validador.docs.MFTOCv10;
import sms.validador.docs.MFTOv10;
import sms.validador.docs.TIFv10;

public class ValidadorEstructural {
	private String 		  path;
	/**
	 * Both arrays start empty, so getValidos returns an empty array, never null, even if init
	 * stops early.
	 */
	private Documento[] docs 	 = new Documento[0];
	private Documento[] validos  = new Documento[0];
	
	public ValidadorEstructural(String path, Documento[] docs) {
		super();
		this.path = path;
		this.docs = docs;
		
		init();
	}

	private void init(){
		Vector<Documento> valid   = new Vector<Documento>();
		Vector<Documento> invalid = new Vector<Documento>();
		
		try{
			for (int i = 0; i < docs.length; i++) {
				// Null entries are skipped without being counted as valid or invalid.
				if (docs[i] != null) {
					String tpDoc = docs[i].getFileSrc();
					String version;
					
					// The extension test lower-cases the last four characters, so ".XML" is
					// accepted too.
					if (tpDoc.substring(tpDoc.length() - 4, tpDoc.length())
							 .toLowerCase().equals(".xml")) {
						// ick4041600021-MFTOA-2.0-1.xml 
						
						if (tpDoc.indexOf("-") != -1){ 
							// Tracing the sample name: after the first dash tpDoc is
							// "MFTOA-2.0-1.xml", then tpDoc becomes "MFTOA" and version is cut
							// from "2.0-1.xml" down to "2.0".
							tpDoc = tpDoc.substring(tpDoc.indexOf("-") + 1, tpDoc.length());
							version = tpDoc;
							
							if (tpDoc.indexOf("-") != -1){ 
							   tpDoc = tpDoc.substring(0, tpDoc.indexOf("-"));						
							   version = version.substring(version.indexOf("-")+1, version.length());
							   
							   if (version.indexOf("-") != -1){ 
							     version = version.substring(0, version.indexOf("-"));						
							
							     // A name with fewer than three dashes, or with a type/version
							     // pair that is not listed, goes to neither list: the file stays
							     // in mensajes and is not returned.
							     if (existeTPDoc(tpDoc, version))
							       if(isValid(path+"/mensajes/"+docs[i].getFileSrc(), docs[i].getFileSrc(), tpDoc, version))
							    	  valid.add(docs[i]);
							       else
								      invalid.add(docs[i]);
							  }
							}
						}
						
					} else {
						// A non-.xml document is reported and added to the list to be moved.
						invalid.add(docs[i]);
						Start.pe("\t=> [" + docs[i].getFileSrc()
								+ "]: Documento con extension Invalida.-");
					}
				}
			}
			
			// cargo el array con los documentos validos
			validos = new Documento[valid.size()];
			for (int j = 0; j < valid.size(); j++)
			    validos[j] = valid.get(j);
			
			// muevo los documentoss invalidos
			if(!invalid.isEmpty()){
			  // creo directorio de invalidos
			  if( !(new File(Util.getPATH()+"/xml/invalidos")).exists() )
				(new File(Util.getPATH()+"/xml/invalidos")).mkdirs(); 

			  // Each move is a copy into xml/invalidos followed by deleting the source from
			  // mensajes.
			  for (int k = 0; k < invalid.size(); k++) {
				Documento doc = invalid.get(k);
				
				// TOMA ESE ARCHIVO LO MUEVE AL DIR. XML\INVALIDOS
				Util.newFile(Util.getPATH()+"/mensajes/"+doc.getFileSrc(),Util.getPATH()+"/xml/invalidos/"+doc.getFileSrc());
							
				// SE BORRA EL ARCHIVO ORIGINAL
				Util.deleteFile(Util.getPATH()+"/mensajes/"+doc.getFileSrc());            
		      }
		    }
		}catch (Exception e) {
		  // Any exception ends the pass; if it happens before validos is assigned, the empty
		  // initial array is what callers see.
		  e.printStackTrace();
		}
	
	}
	
	/**
	 * Lists exactly ten accepted type/version pairs; anything else, including other versions of
	 * these types, is rejected.
	 */
	private boolean existeTPDoc(String tpDoc, String version){
		if(tpDoc.equals("MFTOA") && version.equals("2.0")) return true;
		if(tpDoc.equals("GA") && version.equals("2.0")) return true;
		if(tpDoc.equals("MFTO") && version.equals("1.0")) return true;
		if(tpDoc.equals("BL") && version.equals("1.0")) return true;
		if(tpDoc.equals("MIC") && version.equals("1.0")) return true;
		if(tpDoc.equals("MFTOC") && version.equals("1.0")) return true;
		if(tpDoc.equals("GTIME") && version.equals("1.0")) return true;
		if(tpDoc.equals("GR") && version.equals("1.0")) return true;
		if(tpDoc.equals("BTI") && version.equals("1.0")) return true;
		if(tpDoc.equals("TIF") && version.equals("1.0")) return true;
		return false;
	}
	
	/**
	 * Dispatches to the validator class for the pair. BL is matched on type alone. MIC prints a
	 * notice and falls through the remaining checks to false.
	 */
	private boolean isValid(String file, String doc, String tpDoc, String version){
      if(tpDoc.equals("MFTOA") && version.equals("2.0")){
    	 return (new MFTOAv20(file, doc)).isValid();
      }	
      if(tpDoc.equals("GA") && version.equals("2.0")) 
    	 return (new GAv20(file, doc)).isValid();
	  if(tpDoc.equals("MFTO") && version.equals("1.0"))
		 return (new MFTOv10(file, doc)).isValid();
	  if(tpDoc.equals("BL"))
		 return (new BLv10(file, doc)).isValid();
	  if(tpDoc.equals("MIC"))
	     Start.pe("\t<<<Validaci\u00f3n no Implementada para Documentos MIC>>>");
	  if(tpDoc.equals("MFTOC") && version.equals("1.0")) 
	     return (new MFTOCv10(file, doc)).isValid();
	  if(tpDoc.equals("GTIME") && version.equals("1.0")) 
	     return (new GTIMEv10(file, doc)).isValid();
	  if(tpDoc.equals("GR") && version.equals("1.0")) 
	     return (new GRv10(file, doc)).isValid();
	  if(tpDoc.equals("BTI") && version.equals("1.0")) 
	     return (new BTIv10(file, doc)).isValid();
	  if(tpDoc.equals("TIF") && version.equals("1.0")) 
	     return (new TIFv10(file, doc)).isValid();
	  return false;
	}	
	
	public Documento[] getValidos() {
		return validos;
	}

}
