package sms.validador.docs;

/** Structural validator of MFTO 1.0 documents. */
public class MFTOv10 extends ValidadorDocumento {

	public MFTOv10(String file, String doc) {
		super(file, doc, "MFTO", "1.0", "numero-referencia");
	}
}
