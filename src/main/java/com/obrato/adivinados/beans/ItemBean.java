/*
 * Serializable question value. Code, subcategory id, accepted answers and picture bytes are fixed
 * by the constructor; the unlock flag starts false and is only set afterwards.
 */
package com.obrato.adivinados.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One question: its picture and the accepted answers, the first being the item's name.
 */
public class ItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int codigo;
	private int subcategoria;
	/**
	 * The list passed in is kept as given, not copied, so this item and the caller share any
	 * changes to it.
	 */
	private List<String> respuestas;
	private byte[] bitmap;
	/**
	 * Not a constructor argument, so it stays false until setDesbloqueo is called.
	 */
	private boolean desbloqueo;

	public ItemBean(int codigo, int subcategoria, List<String> respuestas, byte[] bitmap) {
		this.codigo = codigo;
		this.subcategoria = subcategoria;
		this.respuestas = respuestas;
		this.bitmap = bitmap;
	}

	public int getCodigo() {
		return codigo;
	}

	public int getSubcategoria() {
		return subcategoria;
	}

	public List<String> getRespuestas() {
		return respuestas;
	}

	public byte[] getBitmap() {
		return bitmap;
	}

	public void setBitmap(byte[] bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isDesbloqueo() {
		return desbloqueo;
	}

	public void setDesbloqueo(boolean desbloqueo) {
		this.desbloqueo = desbloqueo;
	}
}
