package sms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import sms.soap.Start;
import sms.util.Util;

/** A fresh test SMS home in the working directory, with the conf of sms-home/. */
public class TestHome {

	public static String prepare() throws Exception {
		String home = Util.getPATH();
		for (String dir : new String[] { "mensajes", "xml", "log", "conf" })
			delete(new File(home, dir));
		new File(home, "servidor-numeros.xml").delete();
		new File(home, "conf").mkdirs();
		for (String conf : new String[] { "datos-servidor.xml", "privados.xml" })
			Files.copy(new File(System.getProperty("basedir"), "sms-home/conf/" + conf).toPath(),
					new File(home, "conf/" + conf).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Start.setSms_home(home);
		return home;
	}

	public static File mensaje(String name, String tipo, String version, String body) throws Exception {
		File f = new File(Util.getPATH(), "mensajes/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Documento tipo=\"" + tipo
				+ "\" version=\"" + version + "\">" + body + "</Documento>").getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	public static boolean exists(String path) {
		return new File(Util.getPATH(), path).exists();
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}
}
