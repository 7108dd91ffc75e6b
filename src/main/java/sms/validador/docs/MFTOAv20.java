package sms.validador.docs;

/** Structural validator of MFTOA 2.0 documents. */
public class MFTOAv20 extends ValidadorDocumento {

	public MFTOAv20(String file, String doc) {
		super(file, doc, "MFTOA", "2.0", "numero-referencia");
	}
}
