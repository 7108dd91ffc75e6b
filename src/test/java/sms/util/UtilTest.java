/*
 * Checks the static helpers of Util and the numbering and naming of documents done by
 * TipoDocumento and Documento, each in a fresh home where one is needed.
 */
package sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import sms.TestHome;
import sms.soap.util.Config;
import sms.soap.util.Documento;
import sms.soap.util.TipoDocumento;

public class UtilTest {

	@Test
	public void rutCheckDigit() {
		// Dots and dash are optional and K matches in either case; changing the check digit makes
		// the same number invalid.
		assertTrue(Util.isRutValido("76.086.428-5"));
		assertFalse(Util.isRutValido("76.086.428-4"));
		assertTrue(Util.isRutValido("10.000.013-K"));
		assertTrue(Util.isRutValido("10000013k"));
		assertFalse(Util.isRutValido("10.000.013-0"));
	}

	@Test
	public void referenceAndFileNameTransformsBothWays() {
		String nombre = Util.transformaNumeroRefANombreArchivo("AB/12:3");
		// Each '/' and ':' becomes ".(code)." with its character code, 47 and 58, and both classes
		// give the same result both ways.
		assertEquals("AB.(47).12.(58).3", nombre);
		assertEquals(nombre, Documento.transformaNumeroRefANombreArchivo("AB/12:3"));
		assertEquals("AB/12:3", Util.transformaNombreArchivoANumeroRef(nombre));
		assertEquals("AB/12:3", Documento.transformaNombreArchivoANumeroRef(nombre));
		// Util returns null for '<', and a code that is not a number gives its fixed message;
		// Documento keeps an unfinished marker as it is.
		assertNull(Util.transformaNumeroRefANombreArchivo("A<B"));
		assertEquals("A.(B", Documento.transformaNombreArchivoANumeroRef("A.(B"));
		assertEquals("NOMBRE DE ARCHIVO INVALIDO", Util.transformaNombreArchivoANumeroRef("A.(x).B"));
	}

	/**
	 * The timeout catches a marker that is never closed making the decoder loop forever.
	 */
	@Test(timeout = 10000)
	public void anOpenCodeMarkerIsCopiedAsItIs() {
		assertEquals("A/B.(C", Util.transformaNombreArchivoANumeroRef("A.(47).B.(C"));
	}

	@Test
	public void fiveMinutesBefore0002Is2357() {
		TimeZone zona = TimeZone.getDefault();
		// the offset, within 12 hours of UTC, of a zone where it is now 00:02:30
		long desfase = (150000L - System.currentTimeMillis() % 86400000L + 86400000L) % 86400000L;
		try {
			// For example at 12:00:00 UTC (43,200,000 ms into the day) desfase is 43,350,000, past
			// 12 hours, so the offset becomes -43,050,000 ms and local time is 00:02:30; five
			// minutes before is then 23:57 of the previous day.
			TimeZone.setDefault(new SimpleTimeZone((int) (desfase < 43200000L ? desfase : desfase - 86400000L), "00:02"));
			assertEquals(" 23:57", Util.getActualTime(1));
		} finally {
			// Restores the zone even on failure, so later tests see the real local time.
			TimeZone.setDefault(zona);
		}
	}

	@Test
	public void nextNumberIsKeptAcrossCalls() throws Exception {
		String home = TestHome.prepare();
		// Counting starts at 1 in a fresh home; the call with false returns 3 without advancing,
		// so a second TipoDocumento also gets 3, and GA counts on its own.
		TipoDocumento bl = new Config(home).getTipoDocumento("BL", "1.0");
		assertEquals(1, bl.siguienteNumero());
		assertEquals(2, bl.siguienteNumero());
		assertEquals(3, bl.siguienteNumero(false));
		TipoDocumento otra = new Config(home).getTipoDocumento("BL", "1.0");
		assertEquals(3, otra.siguienteNumero());
		assertEquals(1, new Config(home).getTipoDocumento("GA", "2.0").siguienteNumero());
	}

	@Test
	public void documentNamesTakeTheServerTheNextNumberAndTheirExtrasOnce() throws Exception {
		String home = TestHome.prepare();
		File conf = new File(home, "conf/datos-servidor.xml");
		String datos = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.ISO_8859_1);
		// Opens the self-closing BL entry and adds numero-referencia as an extra attribute, so BL
		// file names gain an extra part.
		Files.write(conf.toPath(), datos.replace("descripcion=\"Conocimiento de embarque\" activo=\"si\"/>", "descripcion=\"Conocimiento de embarque\" activo=\"si\">"
				+ "<atributos-extra><atributo nombre-atributo=\"numero-referencia\"/></atributos-extra></tipo-documento>").getBytes(StandardCharsets.ISO_8859_1));
		Config config = new Config(home);

		Documento ga = new Documento(config, new documentWrapper("GA", "2.0"));
		// A new GA takes the next number, 1, both in its file name and as its numero-referencia.
		assertEquals("SNA-GA-2.0-1.xml", ga.getNombreArchivo());
		assertEquals("1", ga.getDocXML().getAttribute("numero-referencia"));

		File bl = TestHome.mensaje("SNA-BL-1.0-123-(123).xml", "BL", "1.0", "<tipo-accion>I</tipo-accion><numero-referencia>123</numero-referencia>");
		// A file whose name already has the extra part keeps that name instead of gaining the part
		// a second time.
		assertEquals(bl.getName(), new Documento(bl, null).getNombreArchivo());

		try {
			// A version missing from the configuration must throw, naming the type and version.
			new Documento(config, new documentWrapper("BL", "9.9"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No se encuentra el tipo de documento BL version 9.9"));
		}
	}
}
