package sms.validador.docs;

/** Structural validator of TIF 1.0 documents. */
public class TIFv10 extends ValidadorDocumento {

	public TIFv10(String file, String doc) {
		super(file, doc, "TIF", "1.0", "numero-referencia");
	}
}
