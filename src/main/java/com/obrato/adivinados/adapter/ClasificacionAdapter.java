/*
 * Binds leaderboard entries to rows showing position, name and score in the asset font, and
 * highlights the row that belongs to this device. The constructor reads the device's id once
 * through Utiles.getUniqueId. Each bound row compares that id with the entry's id and uses yellow
 * text for a match and white text otherwise.
 */
package com.obrato.adivinados.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrato.adivinados.R;
import com.obrato.adivinados.beans.ClasificacionBean;
import com.obrato.adivinados.util.Utiles;

import java.util.List;

public class ClasificacionAdapter extends ArrayAdapter<ClasificacionBean> {
	private List<ClasificacionBean> clasificacion;
	Typeface font1 = null;
	Context context;
	String id=null;

	public ClasificacionAdapter(Context context, int textViewResourceId,
			List<ClasificacionBean> clasificacion) {
		super(context, textViewResourceId, clasificacion);
		this.clasificacion = clasificacion;
		this.context = context;
		this.font1 = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/CFMarieEve.ttf");
		// The id is read once per adapter and reused by every getView call, so each row's match
		// check costs only a string comparison.
		this.id=Utiles.getUniqueId(context);
	}

	@Override
	public int getCount() {
		return clasificacion != null ? clasificacion.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ClasificacionBean getItem(int position) {
		return clasificacion != null ? clasificacion.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.clasificacion, null);
		}

		ClasificacionBean cla = clasificacion.get(position);

		if (cla != null) {
			TextView posicion = (TextView) view
					.findViewById(R.id.tvPosicion);
			// Rows normally show the order followed by ".-", for example 3 as "3.-". Only the row
			// at position 10, the eleventh in the list, shows the order alone, whatever that order
			// value is.
			posicion.setText(position==10?cla.getOrden():cla.getOrden()+".-");
			posicion.setTypeface(font1);
			TextView nombre = (TextView) view
					.findViewById(R.id.tvNombre);
			nombre.setText(cla.getNombre());
			nombre.setTypeface(font1);
			TextView puntos = (TextView) view
					.findViewById(R.id.tvPuntos);
			puntos.setText(cla.getPuntuacion());
			puntos.setTypeface(font1);
			// Both colour branches set every field, so a recycled row that last showed this
			// device's entry does not keep its yellow text.
			if(id.equals(cla.getId())){
				posicion.setTextColor(Color.YELLOW);
				nombre.setTextColor(Color.YELLOW);
				puntos.setTextColor(Color.YELLOW);
			}else{
				posicion.setTextColor(Color.WHITE);
				nombre.setTextColor(Color.WHITE);
				puntos.setTextColor(Color.WHITE);
			}
		}
		return view;
	}
}
