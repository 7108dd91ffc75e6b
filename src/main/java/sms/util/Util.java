/*
 * Static helpers for a desktop client that reads option lists, formats dates, writes and rewrites
 * XML message files on disk, and checks mod-11 check digits. Most file paths are built on getPATH,
 * which resolves the process working directory on each call, so every read and write lands
 * relative to where the program was started. Reference numbers are turned into file-name-safe text
 * and back through the shared conv table, using a ".(code)." escape. The class also appends daily
 * logs, shows an update notice through SWT and writes conf/emisor.xml through JAXB.
 */
package sms.util;

import emisor.schema.ObjectFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;

import sms.soap.util.Documento;

public class Util {
	
	/**
	 * Overwritten by every getPATH call; if resolving the path fails, the previous value is
	 * returned, which is null before the first success.
	 */
	private static String PATH;
	/**
	 * The version parts, state, service path and namespace below are only read through their
	 * getters and are never reassigned in this class.
	 */
	private static String nivel = "3";
	private static String mod = "3";
	private static String corr = "26";
	private static String tpVersion = " ";
	private static String estado = "P";
	private static String serviceName = "/S2mcWS/S2mcService.jws";
	private static String uri = "urn:aduana:Documentos";
	

	/**
	 * @return the String with Path (ej. "C:/Proyect")
	 */
	public static String getPATH() {
		try{
			// The canonical form of "." is the current working directory, worked out again on each
			// call rather than cached.
			PATH = new File(".").getCanonicalPath();
		}catch(Exception e){
			e.printStackTrace();
		}
		return PATH;
	}
	

	public static String getCorr() {
		return corr;
	}


	public static String getMod() {
		return mod;
	}


	public static String getNivel() {
		return nivel;
	}


	public static String getServiceName() {
		return serviceName;
	}


	public static String getUri() {
		return uri;
	}

	
	public static String getTpVersion(){
		return tpVersion;
	}
	
	public static String getEstado(){
		return estado;
	}
	

	/**
	 * Method getListado.
	 * @param file
	 * @return String[]
	 */
	public static String[] getListado(String file) {
		// Lines are joined with no separator before splitting on ';', so a token broken across
		// lines is merged: "a;b" then "c;d" gives "a;bc;d", which becomes {"a","bc","d"}.
		// StringTokenizer drops empty tokens. If the file cannot be read, the exception is printed
		// and null is returned.
		Vector vct = new Vector();
		String [] listado = null;
		BufferedReader entrada = null;
		String texto = new String(); 
		String s = new String();
		
		try {
			FileReader fr = new FileReader(getPATH() + "/src/maritimo/util/properties/" + file);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) {
				texto = texto + s;
			}
			entrada.close();

			StringTokenizer st = new StringTokenizer(texto, ";");
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				vct.add(token);
			}
			listado = new String[vct.size()];
			for (int i = 0; i < vct.size(); i++){
				listado[i] = (String)vct.get(i);
			}
			return listado;
		}catch(Exception e) { 
			e.printStackTrace();
	    }
		return listado;
	} // fin getListado


	/**
	 * When min is 1 the time is moved back five minutes, with the minutes wrapped into the
	 * previous hour; at 00:0x that hour is 23.
	 */
	public static String getActualTime(int min){
		// Any min other than 1 returns the current time unchanged. With min 1, five minutes are
		// taken off; before minute 5 the hour also steps back, so 00:03 becomes hour (0+23)%24 =
		// 23 and minute 58. The day is not moved back.
		Calendar cal = Calendar.getInstance();
		int hora = cal.get(Calendar.HOUR_OF_DAY);
		int m = cal.get(Calendar.MINUTE);
		
		if(min == 1){
			if(m >= 5)
				m = m - 5;
			else{
				hora = (hora + 23) % 24;
				switch(m){
					case 0: m = 55;
							break;
					case 1: m = 56;
							break;
					case 2: m = 57;
							break;
					case 3: m = 58;
							break;
					case 4: m = 59;
							break;
				}	
			}
		}
		// Only the minutes are zero-padded and the result starts with a space, so 9:07 comes out
		// as " 9:07".
		String minutos = String.valueOf(m);
		if(minutos.length() == 1)
			minutos = "0" + minutos;
		return " " + hora + ":" + minutos;
	}
	
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1: day 5 with month index 2 becomes "05" and "03".
	 * Cases 1 and 4 add getActualTime, whose leading space gives two spaces after the year. Any
	 * tpHora outside 1 to 4 returns "".
	 */
	public static String getDate(int tpHora, Calendar c){
		int d = c.get(Calendar.DAY_OF_MONTH);
		int m = c.get(Calendar.MONTH) + 1;
		int anno = c.get(Calendar.YEAR);
		String dia = String.valueOf(d);
		String mes = String.valueOf(m);
		if(dia.length() == 1)
			dia = "0" + dia;
		if(mes.length() == 1)
			mes = "0" + mes;
		
		String fc = "";
		switch(tpHora){
			case 1:	fc = dia + "-" + mes + "-" + anno + " " + Util.getActualTime(0);
					break;
			case 2: fc = dia + "-" + mes + "-" + anno + " " + "23:59";
					break;
			case 3: fc = dia + "-" + mes + "-" + anno;
					break;
			case 4: fc = dia + "-" + mes + "-" + anno + " " + Util.getActualTime(1);
					break;
		}
		return fc;
	}

	/**
	 * Method envioAnulacionGA.
	 * @param nroRef
	 * @param idDocServ
	 * @param contenido
	 */
	public static void envioAnulacionGA(String nroRef, String idDocServ, String contenido){
		BufferedWriter bw = null;
		PrintWriter salida = null;
		try{
			// Writes an action-N document for the GA type into mensajes, named by nroRef. Values
			// are concatenated as given, so any markup characters in them reach the XML unchanged.
			// The contenido element is left out when contenido is empty.
			bw = new BufferedWriter(new FileWriter(getPATH() + "/mensajes/SNA-GA-2.0-" + nroRef + ".xml"));
			salida = new PrintWriter(bw);
			salida.println("<?xml version='1.0' encoding='ISO-8859-1' ?>");
			salida.println("<Documento tipo='GA' version='2.0'>");
			salida.println("<tipo-accion>N</tipo-accion>");
			salida.println("<id-documento-servidor>" + idDocServ + "</id-documento-servidor>");
			salida.println("<numero-referencia>" + nroRef + "</numero-referencia>");
			if(!contenido.equals("")){
				salida.println("<contenido>" + contenido + "</contenido>");
			}
			salida.println("</Documento>");
			salida.close();
		}catch(Exception e){
			e.printStackTrace();
			}
		}
	
	/**
	 * Method envioAnulacionMA.
	 * @param nroRef
	 * @param idDocServ
	 * @param contenido
	 */
	public static void envioAnulacionMA(String nroRef, String idDocServ, String contenido){
		BufferedWriter bw = null;
		PrintWriter salida = null;
		try{
			// Same layout as envioAnulacionGA, but the file name and the tipo attribute use MFTOA.
			bw = new BufferedWriter(new FileWriter(getPATH() + "/mensajes/SNA-MFTOA-2.0-" + nroRef + ".xml"));
			salida = new PrintWriter(bw);
			salida.println("<?xml version='1.0' encoding='ISO-8859-1' ?>");
			salida.println("<Documento tipo='MFTOA' version='2.0'>");
			salida.println("<tipo-accion>N</tipo-accion>");
			salida.println("<id-documento-servidor>" + idDocServ + "</id-documento-servidor>");
			salida.println("<numero-referencia>" + nroRef + "</numero-referencia>");
			if(!contenido.equals("")){
				salida.println("<contenido>" + contenido + "</contenido>");
			}
			salida.println("</Documento>");
			salida.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Method newFile.
	 * @param fileOriginal
	 * @param fileCopia
	 */
	public static void newFile(String fileOriginal, String fileCopia){
		BufferedReader entrada = null;
		String texto = new String(); 
		String s = new String();
		BufferedWriter bw = null;
		PrintWriter salida = null;
		
	   try{
	   	// Blank lines are lost: StringTokenizer on "\n" skips empty tokens, so the copy holds only
	   	// the non-empty lines. A missing source prints a message, and other IOExceptions are
	   	// ignored.
	   	FileReader fr = new FileReader(fileOriginal);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) { 
				texto = texto + s + "\n";
			}
			entrada.close();
			StringTokenizer st = new StringTokenizer(texto, "\n");

			bw = new BufferedWriter(new FileWriter(fileCopia));
			salida = new PrintWriter(bw);
			while(st.hasMoreTokens()) { 
				salida.println(st.nextToken());
	    	}
			salida.close();
			
	  }catch(FileNotFoundException fnfex) {
			System.out.println("Archivo no encontrado (newFile): " + fnfex);
	  }catch(IOException e) { 
	   }
	} //fin newFile
	
	/**
	 * Method deleteFile.
	 * @param file
	 */
	public static void deleteFile(String file){
		try{
			// A garbage collection is requested before deleting. The boolean result of delete is
			// ignored, so a failed delete goes unreported.
			File fil = new File(file);
			if(fil.exists()){
				System.gc();
				fil.delete();	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Method cleanDir.
	 * @param nmDir
	 */
	public static void cleanDir(String nmDir){
		try{
			// Deletes each entry directly under the directory. File.delete does not recurse, so a
			// subdirectory goes only if it is already empty. listFiles returns null when the path
			// is missing or not a directory, and then nothing happens.
			File dir = new File(getPATH() + "/" + nmDir);
			File[] files = dir.listFiles();
			if(files != null){
				for(int i = 0; i < files.length; i++){
					System.gc();
					files[i].delete();
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Method cleanAndDeleteDir.
	 * @param nmDir
	 */
	public static void cleanAndDeleteDir(String nmDir){
		try{
			File dir = new File(getPATH() + "/" + nmDir);
			File[] files = dir.listFiles();
			if(files != null){
				for(int i = 0; i < files.length; i++){
					System.gc();
					files[i].delete();
				}	
			}
			// Removing the directory succeeds only if every entry above was deleted.
			dir.delete();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Method isRutValido.
	 * @param tpId
	 * @return boolean
	 */
	public static boolean isRutValido(String tpId){
		// All dots and hyphens are stripped first, so "12.345.678-5" becomes "123456785". The last
		// character is the check digit and the rest is the body. A body holding a non-digit makes
		// Integer.parseInt throw NumberFormatException, which is not caught here.
		while(tpId.indexOf(".") != -1 || tpId.indexOf("-") != -1){
			if(tpId.indexOf(".")	!= -1 ){
				String inicio = tpId.substring(0, tpId.indexOf("."));
				String fin = tpId.substring(tpId.indexOf(".") + 1, tpId.length());
				tpId = inicio + fin;
			}
			if(tpId.indexOf("-")	!= -1 ){
				String inicio = tpId.substring(0, tpId.indexOf("-"));
				String fin = tpId.substring(tpId.indexOf("-") + 1, tpId.length());
				tpId = inicio + fin;
			}
		}
		String rut = new String();
		String dv = new String();
		int largo = tpId.length();
		// Fewer than two characters leave no room for both a body and a check digit.
		if(largo < 2)
			return false;
		if(largo > 2)
			rut = tpId.substring(0, largo-1);
		else
			rut = String.valueOf(tpId.charAt(0));
		dv = String.valueOf(tpId.charAt(largo-1));
		if(validaDV(dv)){
			String dvr = "0";
			int suma = 0;
			int mul = 2;
			// Weights 2 to 7 are applied from the rightmost digit and then repeat. For body
			// 12345678 the products are 16+21+24+25+24+21+4+3 = 138, and 138 % 11 = 6.
			for(int i= rut.length() -1;i>=0;i--){
				suma = suma + Integer.parseInt(String.valueOf(rut.charAt(i))) * mul;
				if(mul == 7)
					mul = 2;
				else
					mul++;
			}
			int res = suma % 11;
			// Remainder 1 maps to "k" and remainder 0 maps to "0", since 11-0 would give "11".
			// Otherwise the digit is 11-res, so 6 gives "5" and "12.345.678-5" passes. The entered
			// digit is lower-cased so "K" matches.
			if(res==1)
				dvr = "k";
			else if(res==0)
				dvr = "0";
			else{
				int dvi = 11-res;
				dvr = dvi + "";
			}
			if(!dvr.equals(dv.toLowerCase()))
				return false;
		}else
			return false;
		return true;
	}
	
	/**
	 * Method validaDV.
	 * @param dv
	 * @return boolean
	 */
	private static boolean validaDV(String dv){
		// Accepts a single digit or k/K; any other string, including a longer one, is rejected.
		if(		!dv.equals("0") && 
				!dv.equals("1") &&
				!dv.equals("2") &&
				!dv.equals("3") &&
				!dv.equals("4") &&
				!dv.equals("5") &&
				!dv.equals("6") &&
				!dv.equals("7") &&
				!dv.equals("8") &&
				!dv.equals("9") &&
				!dv.equals("k") &&
				!dv.equals("K"))
				return false;
		return true;
	}

	
	/**
	 * Method getNmDoc.
	 * @param nrRef
	 * @return String
	 */
	public static String getNmDoc(String nrRef){
		String nmGuia = "";
		// Only the first hyphen is replaced: "AB-12-3" becomes "AB.(45).12-3". This is the
		// ".(code)." form that transformaNombreArchivoANumeroRef reads back, and it turns 45 back
		// into '-'.
		if(nrRef.indexOf("-") != -1){
			nmGuia = nrRef.substring(0, nrRef.indexOf("-")) + ".(45)." + nrRef.substring(nrRef.indexOf("-") + 1, nrRef.length());
		}else{
			nmGuia = nrRef;
		}
		return nmGuia;
	}

	
	/**
	 * Method transformaNumeroRefANombreArchivo.
	 * @param numeroRef
	 * @return String
	 */
	public static String transformaNumeroRefANombreArchivo(String numeroRef){
		StringBuffer ret = new StringBuffer("");
		// Each character found in conv becomes ".(" + its char code + ").", so "A/B" becomes
		// "A.(47).B". Characters not in conv are copied as-is. A '<' or '>' anywhere makes the
		// whole result null.
		for (int i=0; i<numeroRef.length(); i++){
			char c = numeroRef.charAt(i);
			boolean convertido = false;
			for (int j=0; j<conv.length; j++){
				if (c == '<' || c == '>' ){
					return null;
				}
				if (c == conv[j]){
					convertido = true;
					String conversion = ".("+(int)c+").";
					ret.append(conversion);
					break;
				}
			}
			if (convertido == false )
				ret.append(c);
		}
		return ret.toString();
	}
	

	/**
	 * Method transformaNombreArchivoANumeroRef.
	 * @param nombreArchivo
	 * @return String
	 */
	public static String transformaNombreArchivoANumeroRef(String nombreArchivo){
		// Reverses the escape: text between ".(" markers is copied, and each ".(n)." is parsed as
		// a decimal char code, so "A.(47).B" becomes "A/B". Any code is decoded, not just those in
		// conv. A non-numeric code returns the fixed invalid-name text.
		StringBuffer ret = new StringBuffer("");
		int i=0;
		int p = nombreArchivo.indexOf(".(");
		while (p>=0){
			ret.append(nombreArchivo.substring(i, p));
			int p2 = nombreArchivo.indexOf(").", p);
			// p2 is searched from p, so it is above 0 whenever ")." follows; a ".(" without it is
			// copied and the next search starts after it.
			if ( p2 > 0 )
			{
				// The next copy starts after the ")." just consumed.
				i = p2+2;
				String stCod = nombreArchivo.substring(p+2, p2);
				try {
					int cod = Integer.valueOf(stCod).intValue();
					char c = (char)cod;
					ret.append(c);
				} catch (Exception E){
					E.printStackTrace();
					return "NOMBRE DE ARCHIVO INVALIDO";
				}
				
			} else {
				ret.append(".(");
				i = p + 2;
			}
			p = nombreArchivo.indexOf(".(", i);
		}
		// Whatever follows the last escape is copied unchanged.
		ret.append(nombreArchivo.substring(i));
		return ret.toString();
	} ///fin transformaNombreArchivoANumeroRef
	
	/**
	 * Returns the character whose code equals num if it is in conv, for example 63 gives "?". For
	 * any other num, caracter stays null and toString throws NullPointerException.
	 */
	public static String transformaACaracter(int num){
		Character caracter = null;
		for (int j=0; j<conv.length; j++){
			if (num == conv[j]){
				caracter = new Character(conv[j]);
			}
		}
		return caracter.toString();
	}
	

	/**
	 * Characters escaped in file names. '<' and '>' are listed, but
	 * transformaNumeroRefANombreArchivo rejects them before they can match.
	 */
	private static char[] conv = {'\'', '/', ':', '*', '?', '"', '<', '>', '|'};



	/**
	 * Method setNuevoTag.
	 * @param oldTag
	 * @param newTag
	 * @param file
	 */
	public static void setNuevoTag(String oldTag, String newTag, String file){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String(); 
		String s = new String();
		// Tracks how far the method got; its value is shown in the file-not-found message.
		String line = "0";
		try {
			line = "1";
			FileReader fr = new FileReader(file);
			line = "2";
			entrada = new BufferedReader(fr);
			line = "3";
			while((s=entrada.readLine())!=null) { 
				texto = texto + s + "\n";
			}
			entrada.close();
			line = "4";
			StringTokenizer st = new StringTokenizer(texto, "\n");
			line = "5";
			// The whole file is read into texto before the FileWriter truncates it, which is what
			// allows the rewrite in place.
			bw = new BufferedWriter(new FileWriter(file));
			line = "6";
			newFile = new PrintWriter(bw);
			line = "7";
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				// Any line holding the opening or closing tag is cut to its text before the first
				// '<' plus the new tag, so it expects each tag on its own line. "  <a>x</a>" with
				// a→b comes out as "  <b>", and the content and closing tag are lost.
				if(token.indexOf("<" + oldTag + ">") != -1)
					token = token.substring(0, token.indexOf("<")) + "<" + newTag + ">";
				if(token.indexOf("</"+ oldTag + ">") != -1)
					token = token.substring(0, token.indexOf("<")) + "</" +newTag + ">";
				newFile.println(token);
			}
	}catch(FileNotFoundException fnfex) {
			System.out.println("Archivo no encontrado (setNuevoTag line[" + line + "]): " + fnfex);
	} catch(IOException e) {
	} finally{
		// Flushing and closing in finally writes out whatever lines were produced, even if the
		// loop stopped early.
		if(newFile != null){
			newFile.flush();
			newFile.close();
		}
	}
   } //fin setNuevoTag

	
	/**
	 * Method reBuildFile.
	 * @param file
	 */
	public static void reBuildFile(String file){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String(); 
		String s = new String();
		try {
			FileReader fr = new FileReader(file);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) { 
				texto = texto + s + "\n";
			}
			entrada.close();

			StringTokenizer st = new StringTokenizer(texto, "\n");
			// Rewrites the file in place, dropping blank lines. Line endings become the platform
			// separator that println uses.
			bw = new BufferedWriter(new FileWriter(file));
			newFile = new PrintWriter(bw);
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				newFile.println(token);
			}
			newFile.flush();
			newFile.close();
		}catch(FileNotFoundException fnfex) {
				System.out.println("Archivo no encontrado: " + fnfex);
		 }catch(IOException e) { 
		 } 
	} // fin reBuildFile


	/**
	 * Método getSelected.
	 * @param selected
	 * @param nmPropertie
	 * @return int
	 */
	public static int getSelected(String selected, String nmPropertie){
		int select = 0;
		BufferedReader entrada = null;
		String texto = new String(); 
		String s = new String();
		try {
			FileReader fr = new FileReader(getPATH() + "/src/maritimo/util/properties/" + nmPropertie);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) {
				// Each line ends with ';' before splitting, so both line breaks and semicolons
				// separate entries.
				texto = texto + s + ";";
			}
			entrada.close();

			// Returns the zero-based position of the first token equal to selected. For tokens x,
			// y, z, "z" gives 2. A value not found gives the token count (3 here), and a read
			// failure gives 0.
			StringTokenizer st = new StringTokenizer(texto, ";");
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				if(token.equals(selected))
					return select;
				select++;
			}
			return select;
		}catch(Exception e) { 
			e.printStackTrace();
	    }
		return select;
	} // fin getSelected


	/**
	 * Method marcaDocEnviado.
	 * @param file
	 * @param marca
	 */
	public static void marcaDocEnviado(String file, String marca){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String(); 
		String s = new String();
		try {
			FileReader fr = new FileReader(file);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) { 
				texto = texto + s + "\n";
			}
			entrada.close();
			StringTokenizer st = new StringTokenizer(texto, "\n");
			bw = new BufferedWriter(new FileWriter(file));
			newFile = new PrintWriter(bw);
			int cont = 0;
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				newFile.println(token);
				// The mark goes right after the fourth non-empty line. Files with fewer than four
				// non-empty lines get no mark.
				if(cont == 3)
					newFile.println(marca);
				cont++;
			}

				newFile.close();
		}catch(FileNotFoundException fnfex) {
				System.out.println("Archivo no encontrado: " + fnfex);
		 }catch(IOException e) { 
		 } 
	} // fin marcaDocEnviado


	/**
	 * Method deleteMarcaDocEnviado.
	 * @param file
	 * @param marca
	 */
	public static boolean deleteMarcaDocEnviado(String file, String marca){
		BufferedReader entrada = null;
		BufferedWriter bw = null;
		PrintWriter newFile = null;
		String texto = new String(); 
		String s = new String();
		boolean conMarca = false;
		try {
			FileReader fr = new FileReader(file);
			entrada = new BufferedReader(fr);
			while((s=entrada.readLine())!=null) { 
				// Lines are joined with ';', so a line that itself contains ';' is written back as
				// separate lines.
				texto = texto + s + ";";
			}
			entrada.close();

			StringTokenizer st = new StringTokenizer(texto, ";");
			bw = new BufferedWriter(new FileWriter(file));
			newFile = new PrintWriter(bw);
			while(st.hasMoreTokens()) { 
				String token = st.nextToken();
				// Every entry containing marca anywhere is dropped, not only exact matches. The
				// method returns true if at least one was dropped.
				if(token.indexOf(marca) == -1){
					newFile.println(token);
				}else{
					conMarca = true;	
				}
			}

				newFile.close();
				return conMarca;
		}catch(FileNotFoundException fnfex) {
				System.out.println("Archivo no encontrado: " + fnfex);
		 }catch(IOException e) {}
		 return conMarca; 
	} // fin deleteMarcaDocEnviado


	/**
	 * Method creaLog.
	 * @param msg
	 */
	public static void creaLog(String msg){
		try{
			// One file per day, named from the ddMMyyyy date; messages are appended, each followed
			// by a newline.
			DateFormat df = new SimpleDateFormat("ddMMyyyy");
			String date = df.format(new Date());
			
			File logFolder = new File(getPATH() + "/log");
			if(!logFolder.exists()) logFolder.mkdirs();
			
			File logFile = new File(getPATH() + "/log/smsLog-" + date + ".log");
			if(!logFile.exists()) logFile.createNewFile(); 
			
			FileWriter out = new FileWriter(logFile.getCanonicalPath(), true);
			out.write(msg + "\n");
			out.flush();
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Method creaLog.
	 * @param log
	 */
	public static void creaLog(LogDTO log){
		try{
			DateFormat df = new SimpleDateFormat("ddMMyyyy");
			String date = df.format(new Date());
			
			File logFolder = new File(getPATH() + "/log");
			if(!logFolder.exists()) logFolder.mkdirs();
			
			File logFile = new File(getPATH() + "/log/dataLog-" + date + ".txt");
			if(!logFile.exists()) logFile.createNewFile(); 
			
			FileWriter out = new FileWriter(logFile.getCanonicalPath(), true);
			// Writes one record per call: eleven fields, each followed by ';', then a newline,
			// into a daily .txt file kept apart from the message log.
			out.write(log.getNroReferencia() + ";" + log.getFhInicio() + ";" + log.getFhTermino() + ";" +
					  log.getTpoProceso() + ";" + log.getTotMemoria() + ";" + log.getMemInicio() + ";" + 
					  log.getMemTermino() + ";" + log.getMemUsada() + ";" + log.getTpDocumento() + ";" +
					  log.getTpRutina() + ";" + log.getTpAccion() + ";" + "\n");
			out.flush();
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Method getMemoria.
	 * @return String
	 */
	public static String getMemoria(){
		long freeMem = Runtime.getRuntime().freeMemory();
		long totalMem = Runtime.getRuntime().totalMemory();
		// The free share is truncated to a whole percent: 25 MB free of 100 MB gives 25.
		double pctFree = (double)freeMem/totalMem;
		long pFree = (int)(100*pctFree);
		return "DATA: " + pFree + "% free , total = " + totalMem + " , free = " + freeMem + "";
	}
	
	
	/**
	 * Method verificaVersionSistema.
	 * @param parent
	 * @param nivel
	 * @param modificacion
	 * @param correccion
	 * @param softData
	 * @param estado
	 * @param sistema
	 */
	public static void verificaVersionSistema(Composite parent, int nivel, int modificacion, int correccion, Vector softData, String estado, String sistema){
		// Only the Hashtable at index 1 is read, and its values must be numeric strings. A missing
		// key makes parseInt throw NumberFormatException, which is not caught.
		if(!softData.isEmpty() && softData.size() > 1){
			Hashtable ht = (Hashtable)softData.get(1);
			int n = Integer.parseInt((String)ht.get("nivel"));
			int m = Integer.parseInt((String)ht.get("modificaciones"));
			int c = Integer.parseInt((String)ht.get("correcciones"));
			// The notice appears when the available version is newer, comparing level, then
			// modification, then correction. Against 3.3.26, versions 4.0.0, 3.4.0 and 3.3.27 all
			// trigger it, while 3.2.30 does not.
			if(	(n >= nivel && m >= modificacion && c > correccion) ||
				(n >= nivel && m > modificacion)||
				(n > nivel)){
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES|SWT.ICON_INFORMATION);
	  
				msnBox.setText("SMS");
				// The text depends on estado: B, T and P each have their own message. Any other
				// estado leaves the message unset, yet the box still opens.
				if(estado.equals("B")){
					msnBox.setMessage("Disponible nueva versi\u00f3n Beta de " + sistema +
								"\n\nSu versi\u00f3n: " + nivel + "." + modificacion + "." + correccion + "\n" +
								"Versi\u00f3n disponible: " + n + "." + m + "." + c + "\n\n" +
								"Ingrese a \\\\203.0.113.10\\sms y desc\u00e1rguela");
				}else if(estado.equals("T")){
					msnBox.setMessage("Existe una nueva versi\u00f3n de " + sistema + " para Pruebas publicada en el portal de Aduana\n\n" +
										"Su versi\u00f3n: " + nivel + "." + modificacion + "." + correccion + "\n" +
										"Versi\u00f3n disponible: " + n + "." + m + "." + c + "\n\n" +
										"Ingrese a www.aduana.cl, Manifiesto Carga Electr\u00f3nico y desc\u00e1rguela");
				}else if(estado.equals("P")){
					msnBox.setMessage("Existe una nueva versi\u00f3n de " + sistema + " para Producci\u00f3n publicada en el portal de Aduana\n\n" +
										"Su versi\u00f3n: " + nivel + "." + modificacion + "." + correccion + "\n" +
										"Versi\u00f3n disponible: " + n + "." + m + "." + c + "\n\n" +
										"Ingrese a www.aduana.cl, Manifiesto Carga Electr\u00f3nico y desc\u00e1rguela");
				}
				msnBox.open();
			}
		}
	}
	
	
	/**
	 * Method centraVentana.
	 * @param parent
	 */
	public static void centraVentana(Composite parent){
		Monitor primary = parent.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = parent.getBounds();
		// Centers on the primary monitor: a 1920-wide screen at x 0 and an 800-wide window give x
		// = 560.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		parent.setLocation(x, y);
	}

	
	/**
	 * Method creaNmArchivo.
	 * @param documento
	 * @return String
	 */
	public static String creaNmArchivo(Documento documento){
		// getFileSrc must hold at least three hyphens; otherwise nextToken throws
		// NoSuchElementException outside the try.
		StringTokenizer nmArchivo = new StringTokenizer(documento.getFileSrc(), "-");
		String server = nmArchivo.nextToken();
		String tpDoc = nmArchivo.nextToken();
		String version = nmArchivo.nextToken();
		String nrRef = new String();
		try{
			String nmFile = documento.getFileSrc();
			// Dropping everything up to the third hyphen keeps any later hyphens in the reference:
			// "S-GA-2.0-AB/1.xml" leaves "AB/1.xml", which becomes "AB.(47).1".
			for(int i = 0; i < 3;i++){
				nmFile = nmFile.substring(nmFile.indexOf("-") + 1);
			}
			nrRef = nmFile.substring(0, nmFile.lastIndexOf("."));
			nrRef = Util.transformaNumeroRefANombreArchivo(nrRef);
		}catch(Exception e){
			e.printStackTrace();
		}
		// If the transform returned null or failed, the reference part is the text "null" or
		// empty.
		return server + "-" + tpDoc + "-" + version + "-" + nrRef + ".xml";
	}
	
	public static void creaEmisorConf(Vector emisorData){
		try{
			ObjectFactory objFactory = new ObjectFactory();
			emisor.schema.Documento documento = objFactory.createDocumento();
			// The emitter data is the Hashtable at index 1. Without it, a minimal document marked
			// NO_DATA is written, so the file still exists.
			if(!emisorData.isEmpty() && emisorData.size() > 1){
				Hashtable ht = (Hashtable)emisorData.get(1);
				documento.setCodPais((String)ht.get("cdPais"));
				// The address is set only when it is present and non-empty.
				if(ht.get("direccion") != null && !ht.get("direccion").equals(""))
					documento.setDireccion((String)ht.get("direccion"));
				documento.setNacionalidad((String)ht.get("nacionalidad"));
				documento.setNombre((String)ht.get("nombre"));
				documento.setTipo("SMS");
				documento.setTipoId((String)ht.get("tpId"));
				documento.setValorId((String)ht.get("valorId")); 
				documento.setVersion("1.0");
			}else{
				documento.setTipo("SMS");
				documento.setObservacion("NO_DATA");
				documento.setVersion("1.0");
			}
			JAXBContext jc = JAXBContext.newInstance("emisor.schema");  
			Validator v = jc.createValidator();
			// A document that fails validation is not written, and any existing emisor.xml is left
			// as it was.
			boolean valid = v.validateRoot( documento );       
			if( ! valid )
			 {
			  return;
			 }
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);
			String xml = getPATH() + "/conf/emisor.xml";
			// Closing in finally releases the file even if marshalling throws; the exception is
			// then printed by the outer catch.
			FileOutputStream out = new FileOutputStream(xml);
			try {
				m.marshal( documento, out);
			} finally {
				out.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
