/*
 * Binds a list of categories to rows of the categoria layout, showing each name in a font loaded
 * from the app assets and marking a category as completed. For each row it asks ObtenerDatos for
 * the category's subcategory ids, then for the total of questions and of answered ones over those
 * ids. It shows the lineCat view only when both counts match. The count, item and id methods read
 * the same list the constructor stores, treating a null list as empty.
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
import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;

import java.util.List;

public class CategoriaAdapter extends ArrayAdapter<CategoriaBean> {
	private List<CategoriaBean> categorias;
	Typeface font1 = null;
	Context context;

	public CategoriaAdapter(Context context, int textViewResourceId,
			List<CategoriaBean> categorias) {
		super(context, textViewResourceId, categorias);
		this.categorias = categorias;
		this.context = context;
		// The typeface is created once per adapter and reused by every row this adapter binds.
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
	public CategoriaBean getItem(int position) {
		return categorias != null ? categorias.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new row is inflated only when the list passes no recycled view; otherwise the
			// given view is rebound with this position's data.
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.categoria, null);
		}

		CategoriaBean categoria = categorias.get(position);

		if (categoria != null) {
			TextView title = (TextView) view
					.findViewById(R.id.textCategoria);
			title.setText(categoria.getNombre());
			title.setTypeface(font1);
			title.setTextColor(Color.WHITE);

			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			// The numeric category code is turned into a string for the lookup, and the returned
			// ids feed both counts below, so a category is scored over all its subcategories
			// together.
			int[] lista = iObtenerDatos.getSubCategorias(context, ""
					+ categoria.getCodigo());
			int tot = iObtenerDatos.getTotalPreguntasDB(context, lista);
			// an empty category is never shown as completed
			if(tot==0){
				tot=99999;
			}
			// Completion needs an exact match: 12 answered of 12 shows the line, and 11 of 12 hides
			// it, also in a reused row.
			if (iObtenerDatos.getTotalAcertados(context, lista) == tot) {
				view.findViewById(R.id.lineCat).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.lineCat).setVisibility(View.GONE);
			}
		}
		return view;
	}
}
