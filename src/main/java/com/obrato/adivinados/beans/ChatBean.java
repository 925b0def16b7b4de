/*
 * Holds a chat message as a serializable value: author, the user it replies to, text, avatar
 * bytes, whether an avatar exists, date text, like count and the list of users who liked it. Id,
 * image flag, date and likers are set only by the full constructor. The no-argument constructor
 * leaves id null and tieneImagen false.
 */
package com.obrato.adivinados.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One chat message. A new message has no id until the server stores it.
 */
public class ChatBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so it can hold null; ObtenerDatos.setChat inserts when it is null and updates the
	 * likes otherwise.
	 */
	private Integer id;
	private String usuario;
	private String respuesta;
	private String mensaje;
	/**
	 * Neither constructor sets it, so it stays null until setAvatar is called.
	 */
	private byte[] avatar;
	private boolean tieneImagen;
	private String fecha;
	/**
	 * The like count is kept as text, not as a number.
	 */
	private String likes;
	/**
	 * The list passed in is kept as given, so changes made through getWholikes alter this message.
	 */
	private List<String> wholikes;

	public ChatBean() {
	}

	public ChatBean(Integer id, String usuario, String respuesta, String mensaje, boolean tieneImagen,
			String fecha, String likes, List<String> wholikes) {
		this.id = id;
		this.usuario = usuario;
		this.respuesta = respuesta;
		this.mensaje = mensaje;
		this.tieneImagen = tieneImagen;
		this.fecha = fecha;
		this.likes = likes;
		this.wholikes = wholikes;
	}

	public Integer getId() {
		return id;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getRespuesta() {
		return respuesta;
	}

	public void setRespuesta(String respuesta) {
		this.respuesta = respuesta;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public boolean isTieneImagen() {
		return tieneImagen;
	}

	public String getFecha() {
		return fecha;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public List<String> getWholikes() {
		return wholikes;
	}
}
