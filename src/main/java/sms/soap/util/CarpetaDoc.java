/*
 * Maps a folder onto a directory on disk that holds one XML file per document. The constructor
 * creates the directory when it is missing. The membership tests look for file names built from
 * Documento fields. mueveDocumento saves a document's XML into the directory under a free name,
 * deletes its source and points the document at the new file. getDocumentos parses every plain
 * file back into a Documento and moves files that cannot be parsed to xml/invalidos under
 * Util.getPATH().
 */
package sms.soap.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

import sms.util.Util;

public class CarpetaDoc extends Carpeta {

	private String path;

	public CarpetaDoc(String nombre, String directorio) {
		super(nombre);
		path = directorio;
		// mkdirs reports failure by returning false, not by throwing, so the catch only sees
		// exceptions such as a security refusal.
		File d = new File(path);
		if (!d.exists()) {
			try {
				d.mkdirs();
			} catch (Exception E) {
				System.err.println("\tERROR: No se puede crear el directorio " + path + ":" + E.getMessage());
			}
		}
	}

	public void borraCarpetaDoc() {
	}

	public String getPath() {
		return path;
	}

	/**
	 * Counts every entry, directories included, unlike getNumeroDocumentos. For a missing
	 * directory list() gives null, and the resulting exception yields 0.
	 */
	public long getNumeroElementos() {
		try {
			return new File(getPath()).list().length;
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean contieneDocumento(Documento documento) throws Exception {
		File f = new File(getPath() + "/" + documento.getNombreArchivo());
		return f.exists();
	}

	/**
	 * Matches, ignoring case, any .xml name containing servidor-tipo-version- and the reference
	 * followed by a dot or dash, so an action letter or extras may sit around it. For example,
	 * server s, type t, version 1 and reference 9 accept "s-t-1-a-9-(x).xml".
	 */
	public boolean contieneNumeroReferencia(Documento documento) throws Exception {
		String part1 = documento.getCodigoServidor() + "-" + documento.getCodigoTipoDocumento() + "-" + documento.getVersionTipoDocumento() + "-";
		String part2 = "-" + documento.getNumeroReferencia();
		final String nombre1 = part1.toLowerCase();
		final String nombre2A = part2.toLowerCase() + ".";
		final String nombre2B = part2.toLowerCase() + "-";
		File dir = new File(getPath());
		String[] found = dir.list(new FilenameFilter() {
			public boolean accept(File d, String fileName) {
				String name = fileName.toLowerCase();
				if (name.endsWith(".xml") && (name.indexOf(nombre1) >= 0))
					if ((name.indexOf(nombre2A) >= 0) || (name.indexOf(nombre2B) >= 0))
						return true;
				return false;
			}
		});
		// list() returns null for a missing or unreadable directory, which holds no document.
		if (found != null && found.length > 0)
			return true;
		return false;
	}

	public void mueveDocumento(Documento documento) throws Exception {
		mueveDocumento(documento, false);
	}

	public void mueveDocumento(Documento documento, boolean sobreEscribe) throws Exception {
		File f = new File(getPath() + "/" + documento.getNombreArchivo());
		// When the target exists and overwriting is off, names prefixed with the folder name and a
		// counter are tried from 1 upward until one is free. For example, folder salida tries
		// salida-1-name, then salida-2-name.
		if (f.exists() && !sobreEscribe)
			try {
				int i = 0;
				f = null;
				do {
					i++;
					f = new File(getPath() + "/" + getNombre() + "-" + i + "-" + documento.getNombreArchivo());
				} while (f.exists());

			} catch (Exception E) {
				E.printStackTrace();
			}

		File archivoOriginal = documento.getArchivoOrigen();
		boolean agrego = false;
		boolean borro = false;
		try {
			documento.getDocXML().saveToFile(f);
			agrego = true;
			// The source is deleted only after a successful save, and only when it is a different
			// file from the target, so saving a document onto its own file keeps it.
			if (archivoOriginal != null && !archivoOriginal.getCanonicalPath().equals(f.getCanonicalPath())) {
				System.gc();
				archivoOriginal.delete();
			}
		} catch (Exception E) {

			E.printStackTrace();
			// On a failed save the source, if there is one, is copied into xml\invalidos under
			// its own name, removed, and the error is rethrown with only its message.
			if (archivoOriginal != null) {
				String fileDest = Util.getPATH() + "/xml/invalidos/" + documento.getFileSrc();
				Util.newFile(archivoOriginal.getPath(), fileDest);
				agrego = true;
				if (agrego && !borro) {
					System.gc();
					documento.getArchivoOrigen().delete();
				}
			}

			throw new Exception(E.getMessage());
		}
		// From here on the document belongs to this folder and reads from the written file.
		borro = true;
		documento.setCarpeta(this);
		documento.setArchivoOrigen(f);
	}

	public int getNumeroDocumentos() {
		File dir = new File(getPath());
		File[] d = dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				if (!f.isDirectory() && f.getName().toLowerCase().endsWith(".xml"))
					return true;
				else
					return false;
			}
		});
		// listFiles returns null for a missing directory, which holds no document.
		return d == null ? 0 : d.length;
	}

	/**
	 * Returns one slot per plain file, and slots whose file failed to parse stay null, so callers
	 * must skip nulls.
	 */
	public Documento[] getDocumentos() {
		File dir = new File(getPath());
		File[] d = dir.listFiles(new FileFilter() {
			public boolean accept(File f) {
				return !f.isDirectory();
			}
		});
		if (d == null)
			return new Documento[0];
		Documento[] ret = new Documento[d.length];
		for (int i = 0; i < d.length; i++)
			try {
				// The Documento constructor throws on malformed names or unknown types, and such
				// files are copied to xml/invalidos and deleted here.
				ret[i] = new Documento(d[i], this);
			} catch (Exception E) {
				ret[i] = null;
				try {
					System.err.println("\tError recorriendo documentos en la carpeta " + this);
					System.err.println("\tNo se reconoce el archivo " + d[i].getCanonicalPath() + " como un documento valido");
					if (E.getMessage() != null)
						System.err.println(E.getMessage());
					if (!new File(Util.getPATH() + "/xml/invalidos").exists())
						new File(Util.getPATH() + "/xml/invalidos").mkdirs();
					Util.newFile(d[i].getCanonicalPath(), Util.getPATH() + "/xml/invalidos/" + d[i].getName());
					Util.deleteFile(d[i].getCanonicalPath());
					System.err.println("\t=> Moviendo documento [" + d[i].getName() + "] a [" + Util.getPATH() + "\\xml\\invalidos].-\n\n");
				} catch (Exception E3) {
					System.err.println(E3.getMessage());
				}
			}

		return ret;
	}
}
