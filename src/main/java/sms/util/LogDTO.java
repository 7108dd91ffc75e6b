/*
 * Carries eleven values as Strings through plain getter and setter pairs, with no checks,
 * conversions or defaults, so whatever formats the times and memory amounts must do it before
 * calling the setters.
 */
package sms.util;

/**
 * Timing and memory figures of one processed document, one line of the data log that
 * Util.creaLog(LogDTO) writes.
 */
public class LogDTO {

	/**
	 * No field has an initial value, so each getter returns null until its setter has been called.
	 */
	private String nroReferencia;
	private String fhInicio;
	private String fhTermino;
	private String tpoProceso;
	private String totMemoria;
	private String memInicio;
	private String memTermino;
	private String memUsada;
	private String tpDocumento;
	private String tpRutina;
	private String tpAccion;

	public String getNroReferencia() {
		return nroReferencia;
	}

	public void setNroReferencia(String nroReferencia) {
		this.nroReferencia = nroReferencia;
	}

	public String getFhInicio() {
		return fhInicio;
	}

	public void setFhInicio(String fhInicio) {
		this.fhInicio = fhInicio;
	}

	public String getFhTermino() {
		return fhTermino;
	}

	public void setFhTermino(String fhTermino) {
		this.fhTermino = fhTermino;
	}

	public String getTpoProceso() {
		return tpoProceso;
	}

	public void setTpoProceso(String tpoProceso) {
		this.tpoProceso = tpoProceso;
	}

	public String getTotMemoria() {
		return totMemoria;
	}

	public void setTotMemoria(String totMemoria) {
		this.totMemoria = totMemoria;
	}

	public String getMemInicio() {
		return memInicio;
	}

	public void setMemInicio(String memInicio) {
		this.memInicio = memInicio;
	}

	public String getMemTermino() {
		return memTermino;
	}

	public void setMemTermino(String memTermino) {
		this.memTermino = memTermino;
	}

	public String getMemUsada() {
		return memUsada;
	}

	public void setMemUsada(String memUsada) {
		this.memUsada = memUsada;
	}

	public String getTpDocumento() {
		return tpDocumento;
	}

	public void setTpDocumento(String tpDocumento) {
		this.tpDocumento = tpDocumento;
	}

	public String getTpRutina() {
		return tpRutina;
	}

	public void setTpRutina(String tpRutina) {
		this.tpRutina = tpRutina;
	}

	public String getTpAccion() {
		return tpAccion;
	}

	public void setTpAccion(String tpAccion) {
		this.tpAccion = tpAccion;
	}
}
