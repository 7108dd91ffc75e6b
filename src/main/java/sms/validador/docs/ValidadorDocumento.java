package sms.validador.docs;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;

import sms.soap.Start;

/**
 * Structural check shared by the validators of each document type: the file must read as a
 * document of the validator's type and version, with a tipo-accion from Documento's list and a
 * non-empty reference. The work happens in the constructor; a failure is printed and leaves the
 * document invalid.
 */
public abstract class ValidadorDocumento {

	private boolean valid = false;

	protected ValidadorDocumento(String file, String doc, String tipo, String version, String referencia) {
		try {
			documentWrapper dw = new documentWrapper(new File(file));
			if (!dw.getDocType().equals(tipo) || !dw.getVersion().equals(version))
				throw new Exception("Se esperaba tipo " + tipo + " version " + version + " y el documento es tipo " + dw.getDocType() + " version " + dw.getVersion());
			String accion = dw.getAttribute("tipo-accion");
			if (accion == null || accion.length() != 1 || "IMANV".indexOf(accion) < 0)
				throw new Exception("<tipo-accion> invalido: " + accion);
			String numero = dw.getAttribute(referencia);
			if (numero == null || numero.trim().equals(""))
				throw new Exception("Falta <" + referencia + ">");
			valid = true;
		} catch (Exception e) {
			Start.pe("\t=> [" + doc + "]: Documento " + tipo + " con Estructura Invalida.-");
			Start.pe("\t+ " + e.getMessage());
			Start.pe("\t=> Moviendo documento [" + doc + "] a [SMS_Home\\xml\\invalidos].-" + "\n\n");
		}
	}

	public boolean isValid() {
		return valid;
	}
}
