/*
 * Serializable ranking row whose values are all kept as text. Only the rank can change after
 * construction, through setOrden.
 */
package com.obrato.adivinados.beans;

import java.io.Serializable;

/**
 * One ranking entry: the device's id, its rank, the player's name and the score.
 */
public class ClasificacionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Rank as text; it is the only field with a setter, so it can be rewritten after the row is
	 * built.
	 */
	private String orden;
	private String nombre;
	private String puntuacion;

	public ClasificacionBean(String id, String orden, String nombre, String puntuacion) {
		this.id = id;
		this.orden = orden;
		this.nombre = nombre;
		this.puntuacion = puntuacion;
	}

	public String getId() {
		return id;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getNombre() {
		return nombre;
	}

	public String getPuntuacion() {
		return puntuacion;
	}
}
