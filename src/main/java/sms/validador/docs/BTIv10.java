package sms.validador.docs;

/** Structural validator of BTI 1.0 documents. */
public class BTIv10 extends ValidadorDocumento {

	public BTIv10(String file, String doc) {
		super(file, doc, "BTI", "1.0", "numero-referencia");
	}
}
