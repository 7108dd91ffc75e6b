/*
 * Abstract named folder whose base methods report no children, images, description, help or
 * enabled options, leaving subclasses to override them. getNumeroElementos counts children only
 * when tieneHijas is true. Equality compares the runtime class name, the name and the title.
 */
package sms.soap.util;

import java.util.Vector;

public abstract class Carpeta {

	private String nombre;

	public Carpeta(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return this.nombre;
	}

	public Vector getCarpetasHijas() {
		return null;
	}

	public boolean tieneHijas() {
		return false;
	}

	public String toString() {
		return nombre;
	}

	public String getImagen(boolean abierta, boolean seleccionada) {
		return null;
	}

	public String getImagenGrande() {
		return null;
	}

	public String getDescripcion() {
		return null;
	}

	public String getAyuda() {
		return null;
	}

	public long getNumeroElementos() {
		if (tieneHijas()) {
			return getCarpetasHijas().size();
		} else
			return 0;
	}

	/**
	 * Calls o.getClass() before any check, so a null argument throws NullPointerException rather
	 * than returning false.
	 */
	public boolean equals(Object o) {
		if (!this.getClass().getName().equals(o.getClass().getName()))
			return false;
		else if (!nombre.equals(((Carpeta) o).getNombre()))
			return false;
		else if (!getTitulo().equals(((Carpeta) o).getTitulo()))
			return false;
		return true;
	}

	public String getTitulo() {
		return getNombre();
	}

	public Vector getOpcionesHabilitadas() {
		return null;
	}

}
