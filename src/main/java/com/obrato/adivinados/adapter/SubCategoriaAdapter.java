/*
 * Binds subcategories to rows of the categoria layout, showing each description in the asset font
 * and a completion line for finished ones. Each bound row queries ObtenerDatos for the question
 * total and the answered count of that single subcategory id. It shows lineCat only when the two
 * counts are equal. Count, item and id lookups read the stored list, with a null list counted as
 * empty.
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
import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;

import java.util.List;

public class SubCategoriaAdapter extends ArrayAdapter<SubCategoriaBean> {
	private List<SubCategoriaBean> categorias;
	Typeface font1 = null;
	Context context;

	public SubCategoriaAdapter(Context context, int textViewResourceId,
			List<SubCategoriaBean> categorias) {
		super(context, textViewResourceId, categorias);
		this.categorias = categorias;
		this.context = context;
		font1 = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/CFMarieEve.ttf");
	}

	@Override
	public int getCount() {
		return categorias != null ? categorias.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public SubCategoriaBean getItem(int position) {
		return categorias != null ? categorias.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// It reuses the category row layout, so the textCategoria and lineCat ids are the same
			// ones CategoriaAdapter fills.
			view = vi.inflate(R.layout.categoria, null);
		}

		SubCategoriaBean categoria = categorias.get(position);

		if (categoria != null) {
			TextView title = (TextView) view
					.findViewById(R.id.textCategoria);
			title.setText(categoria.getDescripcion());
			title.setTypeface(font1);
			title.setTextColor(Color.WHITE);
			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			// The subcategory id is wrapped in a one-element array, the same form CategoriaAdapter
			// passes with the several ids of a category.
			int tot = iObtenerDatos.getTotalPreguntasDB(context, new int[]{categoria.getId()});
			// an empty subcategory is never shown as completed
			if(tot==0){
				tot=99999;
			}
			// Completion needs an exact match, for example 8 answered of 8; otherwise a reused row
			// hides the line.
			if (iObtenerDatos.getTotalAcertados(context, new int[]{categoria.getId()}) == tot) {
				View line = view.findViewById(R.id.lineCat);
				line.setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.lineCat).setVisibility(View.GONE);
			}
		}
		return view;
	}
}
