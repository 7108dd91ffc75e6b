package sms.validador.docs;

/** Structural validator of GR 1.0 documents. */
public class GRv10 extends ValidadorDocumento {

	public GRv10(String file, String doc) {
		super(file, doc, "GR", "1.0", "numero-guia");
	}
}
