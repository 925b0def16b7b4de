package com.obrato.adivinados.data;

import android.content.Context;

import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.beans.ClasificacionBean;
import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;

import java.util.List;

/**
 * Data access for categories, questions, chat and ranking. Methods taking a Context read or write
 * per-device state such as which questions were answered.
 */
public interface IObtenerDatos {

	public List<SubCategoriaBean> getSubCategorias(String categoria);
	public List<CategoriaBean> getCategorias();
	public void setChat(ChatBean chatBean);
	public List<ChatBean> getChat(String usuario, String fecha);
	public void setClasificacion(String id, String nombre, String aciertos);
	public List<ClasificacionBean> getClasificacion(String id);
	/**
	 * Overload of the list version: takes and returns an int rather than an id and a ranking list.
	 */
	public int getClasificacion(int aciertos);
	public List<ItemBean> getPreguntas(Context context,SubCategoriaBean subCategoria);
	public String getTotalPreguntas(String categoria, String subCategoria);
	public void setAcertado ( Context context, String _id);
	public String isAcertado(Context context, String _id);
	public int getTotalAcertados(Context context, int[] id); 
	public int getTotalPreguntasDB(Context context, int[] id);
	/**
	 * Turns a category code into its subcategories' ids, the form the two int[] counters take.
	 */
	public int[] getSubCategorias(Context context, String categoria);
	public int getTotalAcertados(Context context);
}
