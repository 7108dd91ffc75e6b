package sms.validador.docs;

/** Structural validator of MFTOC 1.0 documents. */
public class MFTOCv10 extends ValidadorDocumento {

	public MFTOCv10(String file, String doc) {
		super(file, doc, "MFTOC", "1.0", "numero-referencia");
	}
}
