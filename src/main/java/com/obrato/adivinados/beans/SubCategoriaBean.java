/*
 * Serializable subcategory value: a numeric id, a description and a help text, all set by the
 * constructor and exposed only through getters, so it never changes.
 */
package com.obrato.adivinados.beans;

import java.io.Serializable;

public class SubCategoriaBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String descripcion;
	private String ayuda;

	public SubCategoriaBean(int id, String descripcion, String ayuda) {
		this.id = id;
		this.descripcion = descripcion;
		this.ayuda = ayuda;
	}

	public int getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getAyuda() {
		return ayuda;
	}
}
