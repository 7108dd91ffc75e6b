package sms.validador.docs;

/** Structural validator of BL 1.0 documents. */
public class BLv10 extends ValidadorDocumento {

	public BLv10(String file, String doc) {
		super(file, doc, "BL", "1.0", "numero-referencia");
	}
}
