package sms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		assertTrue(Util.isRutValido("76.086.428-5"));
		assertFalse(Util.isRutValido("76.086.428-4"));
		assertTrue(Util.isRutValido("10.000.013-K"));
		assertTrue(Util.isRutValido("10000013k"));
		assertFalse(Util.isRutValido("10.000.013-0"));
	}

	@Test
	public void referenceAndFileNameTransformsBothWays() {
		String nombre = Util.transformaNumeroRefANombreArchivo("AB/12:3");
		assertEquals("AB.(47).12.(58).3", nombre);
		assertEquals(nombre, Documento.transformaNumeroRefANombreArchivo("AB/12:3"));
		assertEquals("AB/12:3", Util.transformaNombreArchivoANumeroRef(nombre));
		assertEquals("AB/12:3", Documento.transformaNombreArchivoANumeroRef(nombre));
		assertNull(Util.transformaNumeroRefANombreArchivo("A<B"));
		assertEquals("A.(B", Documento.transformaNombreArchivoANumeroRef("A.(B"));
		assertEquals("NOMBRE DE ARCHIVO INVALIDO", Util.transformaNombreArchivoANumeroRef("A.(x).B"));
	}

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
			TimeZone.setDefault(new SimpleTimeZone((int) (desfase < 43200000L ? desfase : desfase - 86400000L), "00:02"));
			assertEquals(" 23:57", Util.getActualTime(1));
		} finally {
			TimeZone.setDefault(zona);
		}
	}

	@Test
	public void nextNumberIsKeptAcrossCalls() throws Exception {
		String home = TestHome.prepare();
		TipoDocumento bl = new Config(home).getTipoDocumento("BL", "1.0");
		assertEquals(1, bl.siguienteNumero());
		assertEquals(2, bl.siguienteNumero());
		assertEquals(3, bl.siguienteNumero(false));
		TipoDocumento otra = new Config(home).getTipoDocumento("BL", "1.0");
		assertEquals(3, otra.siguienteNumero());
		assertEquals(1, new Config(home).getTipoDocumento("GA", "2.0").siguienteNumero());
	}
}
