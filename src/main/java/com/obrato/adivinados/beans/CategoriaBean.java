/*
 * Serializable category value: a numeric code and a name, both set once by the constructor and
 * only read afterwards.
 */
package com.obrato.adivinados.beans;

import java.io.Serializable;

public class CategoriaBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int codigo;
	private String nombre;

	public CategoriaBean(int codigo, String nombre) {
		this.codigo = codigo;
		this.nombre = nombre;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getNombre() {
		return nombre;
	}
}
