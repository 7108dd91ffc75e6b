/*
 * Runs the structural validation over documents written to the mensajes folder and checks that
 * only the well-formed ones are returned, while every other one is moved to xml/invalidos.
 */
package sms.validador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import sms.TestHome;
import sms.soap.util.CarpetaDoc;
import sms.soap.util.Documento;
import sms.util.Util;

public class ValidadorEstructuralTest {

	@Test
	public void keepsValidDocumentsAndMovesTheOthersToInvalidos() throws Exception {
		String home = TestHome.prepare();
		TestHome.mensaje("SNA-BL-1.0-100.xml", "BL", "1.0", "<tipo-accion>N</tipo-accion><numero-referencia>100</numero-referencia>");
		// GR's reference element is numero-guia, so this one is valid.
		TestHome.mensaje("SNA-GR-1.0-200.xml", "GR", "1.0", "<tipo-accion>I</tipo-accion><numero-guia>200</numero-guia>");
		// The name says version 1.0 but the content declares 2.0; the content decides, so this one
		// is invalid.
		TestHome.mensaje("SNA-BL-1.0-101.xml", "BL", "2.0", "<tipo-accion>N</tipo-accion><numero-referencia>101</numero-referencia>");
		// Missing numero-referencia, and tipo-accion X is not in the accepted list; both documents
		// are invalid.
		TestHome.mensaje("SNA-BL-1.0-102.xml", "BL", "1.0", "<tipo-accion>N</tipo-accion>");
		TestHome.mensaje("SNA-BL-1.0-103.xml", "BL", "1.0", "<tipo-accion>X</tipo-accion><numero-referencia>103</numero-referencia>");

		Documento[] docs = new CarpetaDoc("mensajes", home + "/mensajes").getDocumentos();
		Documento[] validos = new ValidadorEstructural(Util.getPATH(), docs).getValidos();

		HashSet<String> nombres = new HashSet<String>();
		for (Documento d : validos)
			nombres.add(d.getFileSrc());
		assertEquals(new HashSet<String>(Arrays.asList("SNA-BL-1.0-100.xml", "SNA-GR-1.0-200.xml")), nombres);
		for (String invalido : new String[] { "SNA-BL-1.0-101.xml", "SNA-BL-1.0-102.xml", "SNA-BL-1.0-103.xml" }) {
			assertTrue(invalido, TestHome.exists("xml/invalidos/" + invalido));
			assertFalse(invalido, TestHome.exists("mensajes/" + invalido));
		}
	}
}
