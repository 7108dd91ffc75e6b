package sms.validador.docs;

/** Structural validator of GA 2.0 documents. */
public class GAv20 extends ValidadorDocumento {

	public GAv20(String file, String doc) {
		super(file, doc, "GA", "2.0", "numero-referencia");
	}
}
