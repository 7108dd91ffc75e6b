package sms.validador.docs;

/** Structural validator of GTIME 1.0 documents. */
public class GTIMEv10 extends ValidadorDocumento {

	public GTIMEv10(String file, String doc) {
		super(file, doc, "GTIME", "1.0", "numero-referencia");
	}
}
