/*
 * Fills a grid of picture items. Each item is shown in full colour with its answer once guessed,
 * and in grey with its answer hidden otherwise. For every bound cell it decodes the item's image
 * bytes and calls ObtenerDatos.isAcertado with the item code. A non-null result is treated as the
 * guessed name to display. Unlike the other adapters here, it sets no custom font on the title.
 */
package com.obrato.adivinados.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrato.adivinados.R;
import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Utiles;

import java.util.List;

public class GridViewAdapter extends ArrayAdapter<ItemBean> {
	private List<ItemBean> items;
	private Context context;
	private SharedPreferences pref;

	public GridViewAdapter(Context context, int textViewResourceId,
			List<ItemBean> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		this.pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ItemBean getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item, null);
		}

		ItemBean itemBean = items.get(position);

		if (itemBean != null) {
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.rlitem);
			TextView title = (TextView) view
					.findViewById(R.id.tvdescripcion);
			ImageView icon = (ImageView) view.findViewById(R.id.ivimagen);
			// The bitmap is decoded on every bind, before the guessed state is known, because both
			// branches display it, either as is or after greyScaler.
			Bitmap bitmap = BitmapFactory.decodeByteArray(itemBean.getBitmap(),
					0, itemBean.getBitmap().length);
			String nombre = null;
			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			String nombreBean = iObtenerDatos.isAcertado(context, "" + itemBean.getCodigo());
			boolean acertado = nombreBean != null;
			if (!acertado) {
				// hide the answer behind one dash per letter
				nombre = "";
				// With a first answer of four characters the title reads "----", so its length is
				// shown but not its letters. The first entry of getRespuestas must exist.
				for (int i = 0; i < itemBean.getRespuestas().get(0).length(); i++) {
					nombre += "-";
				}
				rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a3r));
				// Padding is set after the background because a new background drawable can
				// replace the view's padding with its own; both branches use the same five pixels
				// on each side.
				rl.setPadding(5, 5, 5, 5);
				icon.setImageBitmap(Utiles.greyScaler(bitmap));
			} else {
				nombre=nombreBean;
				rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a3v));
				rl.setPadding(5, 5, 5, 5);
				icon.setImageBitmap(bitmap);
			}
			title.setText(nombre);
			// The title padding is reapplied on each bind, offsetting the text from the top and
			// left of the cell in both the guessed and hidden states.
			title.setPadding(5, 8, 0, 0);
		}
		return view;
	}
}
