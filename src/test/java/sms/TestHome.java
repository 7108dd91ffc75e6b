/*
 * Builds a fresh SMS home under Util.getPATH() for each test that asks for one, and writes the
 * input documents the tests feed to it. Tests that talk to the server call conServidor, which
 * wraps prepare and redirects the copied datos-servidor.xml to the locally started server; the
 * others call prepare directly. mensaje and exists take paths relative to that same home, so
 * prepare or conServidor must come first.
 */
package sms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import servidor.ServidorAduana;
import sms.soap.Start;
import sms.util.Util;

/** A fresh test SMS home in the working directory, with the conf of sms-home/. */
public class TestHome {

	/**
	 * Zero means the server has not been started; once set it keeps its value for the whole run,
	 * so every later test reuses the same server.
	 */
	private static int puerto = 0;

	/** A fresh test home whose conf points at the server stand-in, started once on a free port. */
	public static String conServidor() throws Exception {
		String home = prepare();
		// Port 0 lets the system pick a free port, and the port actually bound is read back from
		// the server's address.
		if (puerto == 0)
			puerto = ServidorAduana.inicia(0, new File(System.getProperty("basedir"), "stubs/servidor/servidor-aduana.xml"))
					.getAddress().getPort();
		File conf = new File(home, "conf/datos-servidor.xml");
		// ISO-8859-1 maps each byte to one char and back, so the rewrite changes only the replaced
		// text and leaves every other byte of the file as it was.
		String datos = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.ISO_8859_1);
		Files.write(conf.toPath(), datos.replace("localhost:8080", "localhost:" + puerto).getBytes(StandardCharsets.ISO_8859_1));
		return home;
	}

	public static String prepare() throws Exception {
		String home = Util.getPATH();
		// Removes what earlier tests left behind, so counters and folders start empty; the conf
		// directory goes too and is recreated just below.
		for (String dir : new String[] { "mensajes", "xml", "log", "conf" })
			delete(new File(home, dir));
		new File(home, "servidor-numeros.xml").delete();
		new File(home, "conf").mkdirs();
		for (String conf : new String[] { "datos-servidor.xml", "privados.xml" })
			Files.copy(new File(System.getProperty("basedir"), "sms-home/conf/" + conf).toPath(),
					new File(home, "conf/" + conf).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Points Start at this home before any test code reads its configuration.
		Start.setSms_home(home);
		return home;
	}

	public static File mensaje(String name, String tipo, String version, String body) throws Exception {
		File f = new File(Util.getPATH(), "mensajes/" + name);
		f.getParentFile().mkdirs();
		// The body is inserted verbatim, so a test can write a malformed document on purpose; the
		// bytes are ISO-8859-1 to match the declaration.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Documento tipo=\"" + tipo
				+ "\" version=\"" + version + "\">" + body + "</Documento>").getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	public static boolean exists(String path) {
		return new File(Util.getPATH(), path).exists();
	}

	/**
	 * Depth first: listFiles returns null for a plain file or a missing path, so those are just
	 * deleted, and a directory is deleted only after its contents.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}
}
