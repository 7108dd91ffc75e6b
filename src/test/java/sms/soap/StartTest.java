/*
 * Runs Start and ServidorSOAP against the local server that TestHome.conServidor starts, each test
 * in a fresh home. The first test feeds one pass of documents and checks which folder each ends in
 * and what the answer carried back; the others check the login answers, the sender and version
 * data, the decompression of broken data and a failed download.
 */
package sms.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;

import org.junit.Test;

import sms.TestHome;
import sms.soap.util.Config;
import sms.soap.util.Documento;
import sms.util.Util;

public class StartTest {

	/**
	 * Two placeholders: the BL's own number, then the MFTO number it refers to; with "123" and
	 * "999" it refers to the MFTO written in the same test.
	 */
	private static final String BL_REF = "<tipo-accion>I</tipo-accion><numero-referencia>%s</numero-referencia>"
			+ "<Referencias><referencia tipo-referencia=\"REF\" tipo-documento=\"MFTO\" numero=\"%s\"/></Referencias>";

	/**
	 * The timeout stops the test if the expected files never appear and the wait loop below keeps
	 * spinning.
	 */
	@Test(timeout = 90000)
	public void onePassSendsQueriesAndFilesEachDocumentByItsAnswer() throws Exception {
		String home = TestHome.conServidor();
		TestHome.mensaje("SNA-MFTO-1.0-999.xml", "MFTO", "1.0", "<tipo-accion>I</tipo-accion><numero-referencia>999</numero-referencia>");
		TestHome.mensaje("SNA-BL-1.0-123.xml", "BL", "1.0", String.format(BL_REF, "123", "999"));
		TestHome.mensaje("SNA-BL-1.0-124.xml", "BL", "1.0", String.format(BL_REF, "124", "555"));
		// The element is never closed, so the document does not parse and must end in invalidos.
		File roto = TestHome.mensaje("SNA-BL-1.0-125.xml", "BL", "1.0", "<numero-referencia>");

		Start start = new Start(1, false);
		// getVisualizador runs on its own thread because the test waits on files it produces and
		// must interrupt it afterwards.
		Thread poll = new Thread(start::getVisualizador);
		poll.start();
		while (!TestHome.exists("xml/respuestas/respuesta-1-SNA-BL-1.0-124.xml") || !TestHome.exists("xml/terminados/SNA-BL-1.0-123.xml"))
			Thread.sleep(200);
		// Interrupting and then joining ensures the polling thread has ended before the assertions
		// and the next test.
		poll.interrupt();
		poll.join();

		documentWrapper bl = new documentWrapper(new File(home, "xml/terminados/SNA-BL-1.0-123.xml"));
		documentWrapper respuesta = new documentWrapper(new File(home, "xml/respuestas/respuesta-1-SNA-BL-1.0-123.xml"));
		assertEquals("Aprobado", respuesta.getAttribute("Estado"));
		assertNotNull(respuesta.getAttribute("id-documento-servidor"));
		// The server's id from the answer must also be written into the finished BL.
		assertEquals(respuesta.getAttribute("id-documento-servidor"), bl.getAttribute("id-documento-servidor"));
		assertEquals(respuesta.getAttribute("correlativo-parcial"), bl.getAttribute("correlativo-parcial"));
		assertTrue(bl.existContainer("Control"));
		assertTrue(TestHome.exists("xml/terminados/SNA-MFTO-1.0-999.xml"));
		// The BL whose reference, 555, matches no MFTO sent in this pass ends in rechazados.
		assertTrue(TestHome.exists("xml/rechazados/SNA-BL-1.0-124.xml"));
		assertTrue(TestHome.exists("xml/invalidos/" + roto.getName()));
		assertFalse(TestHome.exists("xml/pendientes/SNA-BL-1.0-123.xml"));
	}

	@Test
	public void loginAnswersValidRefusedAndNoLongerCurrent() throws Exception {
		String home = TestHome.conServidor();
		// The configured credentials give 1, a changed password gives 0 and the user antiguo gives
		// 3.
		assertEquals(1, new Start(1, false).isUserValido());

		new Config(home).creaPrivados("operador", "otra-clave");
		assertEquals("otra-clave", new Config(home).getPassword());
		assertEquals(0, new Start(1, false).isUserValido());

		new Config(home).creaPrivados("antiguo", "clave-antigua");
		assertEquals("antiguo", new Config(home).getUsuario());
		assertEquals(3, new Start(1, false).isUserValido());
	}

	@Test
	public void sendersDataIsSavedAndTheNewerVersionIsFound() throws Exception {
		String home = TestHome.conServidor();
		Start start = new Start(1, false);

		Util.creaEmisorConf(start.getDatosEmisor());
		String emisor = new String(java.nio.file.Files.readAllBytes(new File(home, "conf/emisor.xml").toPath()), "ISO-8859-1");
		// The message is the file's text, so a failure shows what was written.
		assertTrue(emisor, emisor.contains("<nombre>Agencia Operadora Ltda.</nombre>"));
		assertTrue(emisor, emisor.contains("<valor-id>76.086.428-5</valor-id>"));

		Vector software = start.getDatosSoftware("SMS", Util.getEstado());
		// Two entries come back; the one at index 1 carries the corrections and modifications
		// checked here.
		assertEquals(2, software.size());
		Hashtable version = (Hashtable) software.get(1);
		assertEquals("27", version.get("correcciones"));
		assertEquals(Util.getMod(), version.get("modificaciones"));
	}

	/**
	 * The timeout turns an endless decompression loop into a failure.
	 */
	@Test(timeout = 10000)
	public void brokenCompressedDataIsAnErrorAndNoEndlessLoop() throws Exception {
		Deflater deflater = new Deflater();
		deflater.setInput("<Documento tipo=\"Registros\" version=\"1.0\"/>".getBytes());
		deflater.finish();
		byte[] zlib = new byte[200];
		// deflate returns how many bytes it wrote, and copyOf trims the 200-byte buffer to that
		// length.
		zlib = Arrays.copyOf(zlib, deflater.deflate(zlib));
		ServidorSOAP server = new ServidorSOAP("http://localhost", false);
		// Two broken inputs: bytes that are no zlib stream at all, and the first half of a valid
		// one.
		for (byte[] roto : new byte[][] { "no es zlib".getBytes(), Arrays.copyOf(zlib, zlib.length / 2) })
			try {
				server.descomprimeDato(roto);
				fail();
			} catch (Exception e) {
			}
	}

	@Test
	public void downloadOfAnUnknownDocumentFailsWithTheServersMessage() throws Exception {
		String home = TestHome.conServidor();
		Config conf = new Config(home);
		documentWrapper xml = new documentWrapper("BL", "1.0");
		// An id the server has no document for; the exception must carry the server's own text.
		xml.setAttribute("id-documento-servidor", "4711");
		try {
			new ServidorSOAP(conf.getUrl(), false).getXMLDocumento(conf.getUsuario(), conf.getPassword(), new Documento(conf, xml));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No existe el documento 4711"));
		}
	}
}
