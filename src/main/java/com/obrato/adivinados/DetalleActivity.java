/*
 * Shows one item's picture, rebuilt from the byte array in the "bm" extra, and lets the player
 * type a guess for it. onCreate asks ObtenerDatos whether the item's code is already solved. A
 * null answer shows the editable field and forces the soft keyboard open; otherwise the stored
 * name is shown read-only. Accept compares the typed text with the item's answers, records a hit
 * through setAcertado, plays applause and closes two seconds later, while a miss plays the boo
 * sound.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Utiles;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class DetalleActivity extends Activity {

	/**
	 * Kept as a field so the editor listener, the accept listener and the visibility switch at the
	 * end of onCreate all reach the same view.
	 */
	private EditText etDescripcionDetail;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detalle);
		Bundle bundle = getIntent().getExtras();

		// The item arrives serialized without its image, and the bytes travel separately as "bm"
		// and are put back here. Both extras must be present, or getBitmap().length below fails.
		final ItemBean item = (ItemBean) bundle.getSerializable("item");
		item.setBitmap(bundle.getByteArray("bm"));
		IObtenerDatos obtenerDatos = new ObtenerDatos();
		// A non-null result means the item is already guessed and is the text displayed instead of
		// the editor. The code goes in as a string, so code 7 is looked up as "7".
		final String nombre = obtenerDatos.isAcertado(this,
				item.getCodigo() + "");
		ImageView imagen = (ImageView) findViewById(R.id.ivImagenDetail);

		Bitmap bm = BitmapFactory.decodeByteArray(item.getBitmap(), 0,
				item.getBitmap().length);
		imagen.setImageBitmap(bm);

		etDescripcionDetail = (EditText) findViewById(R.id.etDescripcionDetail);

		etDescripcionDetail
				.setOnEditorActionListener(new OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done only hides the keyboard. Returning false leaves the event
						// unconsumed, so the editor's default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									etDescripcionDetail.getWindowToken(), 0);

						}
						return false;
					}
				});

		TextView tvDescripcionDetail = (TextView) findViewById(R.id.tvDescripcionDetail);
		// The font is loaded once and shared by the label, the editor and both buttons.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/CFMarieEve.ttf");
		etDescripcionDetail.setTypeface(tf);
		etDescripcionDetail.setTextColor(Color.WHITE);
		tvDescripcionDetail.setTypeface(tf);
		tvDescripcionDetail.setTextColor(Color.WHITE);

		Button btAceptarDetail = (Button) findViewById(R.id.btAceptarDetail);
		btAceptarDetail.setTypeface(tf);
		btAceptarDetail.setTextColor(Color.LTGRAY);
		btAceptarDetail.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				// The guess must be non-blank, and after Utiles.elimiarTildes, which also trims it,
				// it must be found in getRespuestas().
				if (etDescripcionDetail.getText() != null
						&& etDescripcionDetail.getText().toString().trim()
								.length() > 0
						&& item.getRespuestas().contains(
								Utiles.elimiarTildes(etDescripcionDetail
										.getText().toString()))) {
					// For a solved item the editor is GONE but holds the stored name. A matching
					// text then records nothing and plays nothing.
					if (etDescripcionDetail.getVisibility() == View.VISIBLE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								etDescripcionDetail.getWindowToken(), 0);
						IObtenerDatos obtenerDatos = new ObtenerDatos();
						// Records the code, so the next isAcertado call for it returns a name and
						// this screen opens read-only.
						obtenerDatos.setAcertado(DetalleActivity.this, item.getCodigo()
								+ "");
						Utiles.playSound(DetalleActivity.this, R.raw.claps);
						// finish() comes 2000 ms later, while the sound is playing, without
						// holding the UI thread.
						v.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 2000);
					} 
				}else{
					// Reached for blank text or for any text that is not in the answer list after
					// accent removal.
					Utiles.playSound(DetalleActivity.this, R.raw.boo);
				}
			}
		});

		Button btCancelarDetail = (Button) findViewById(R.id.btCancelarDetail);
		btCancelarDetail.setTypeface(tf);
		btCancelarDetail.setTextColor(Color.LTGRAY);
		btCancelarDetail
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						finish();

					}
				});

		// Unsolved: the editor is shown, the label is hidden and the keyboard is toggled open.
		// Solved: the label shows the name, and the editor gets the same text for the accept
		// check.
		if (nombre == null) {
			etDescripcionDetail.setVisibility(View.VISIBLE);
			tvDescripcionDetail.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			etDescripcionDetail.setVisibility(View.GONE);
			tvDescripcionDetail.setVisibility(View.VISIBLE);
			tvDescripcionDetail.setText(nombre);
			etDescripcionDetail.setText(nombre);
		}
		// The ad request is always made. When the load_admob string is anything but "y", the view
		// is only hidden.
		adView = (AdView) findViewById(R.id.detailView);
		adView.loadAd(new AdRequest());
		
		if(!getResources().getString(R.string.load_admob).equals("y")){
			adView.setVisibility(View.GONE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// adView is assigned in onCreate, so it is non-null by the time the activity is destroyed.
		adView.destroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detalle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known entry starts its activity and reports the event handled. Any other id is left
		// to the superclass.
		boolean toret = true;

		if (item.getItemId() == R.id.menu_settings) {
			Intent myIntent = new Intent(this, PreferencesActivity.class);
			startActivity(myIntent);
		} else if (item.getItemId() == R.id.menu_chat) {
			Intent myIntent = new Intent(this, ChatActivity.class);
			startActivity(myIntent);
		} else if (item.getItemId() == R.id.menu_clasificacion) {
			Intent myIntent = new Intent(this, ClasificacionActivity.class);
			startActivity(myIntent);
		} else if (item.getItemId() == R.id.menu_info) {
			Intent myIntent = new Intent(this, InfoActivity.class);
			startActivity(myIntent);
		} else {
			toret = super.onOptionsItemSelected(item);
		}

		return toret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}
}
