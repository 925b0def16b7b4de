/*
 * Lists the subcategories of the category passed in the launching intent, shows the total correct
 * answers across them, and opens a game screen for the tapped entry. onCreate wires the views and
 * the click handler. onResume checks connectivity and either offers retry or quit, or starts two
 * background tasks. RetrieveSubCategorias fills the shared subCategorias field, which the click
 * handler and RetrieveTotalAnswers also read. The options menu leads to settings and info, and to
 * chat and rankings once a player name is stored.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.adivinados.adapter.SubCategoriaAdapter;
import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Connectivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class SubCategoriasActivity extends Activity {

	private ListView lvSubCategorias;
	private List<SubCategoriaBean> subCategorias;

	private TextView tvAcertadosMain;
	private AdView adView;
	private CategoriaBean categoria;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must be requested before setContentView, because it enables the title-bar spinner
		// that the subcategory task turns on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.main);

		// Both extras are read here: stcategoria is the title text, and categoria is the bean
		// whose code onResume passes to the fetch task.
		Bundle bundle =  getIntent().getExtras();
		String stcategoria = bundle.getString("stcategoria");
		categoria = (CategoriaBean) bundle.getSerializable("categoria");
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CFMarieEve.ttf");

		TextView tvTituloMain = (TextView) findViewById(R.id.tvTituloMain);
		tvTituloMain.setVisibility(View.VISIBLE);
		tvTituloMain.setText(stcategoria);
		tvTituloMain.setTypeface(font);
		tvTituloMain.setTextColor(Color.YELLOW);

		tvAcertadosMain = (TextView) findViewById(R.id.tvAcertadosMain);
		tvAcertadosMain.setTypeface(font);
		tvAcertadosMain.setTextColor(Color.WHITE);

		lvSubCategorias = (ListView) findViewById(R.id.lvCategorias);

		lvSubCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView titulo = (TextView) view
						.findViewById(R.id.textCategoria);
				Toast.makeText(SubCategoriasActivity.this.getApplicationContext(), titulo.getText(), Toast.LENGTH_SHORT).show();

				Intent myIntent = new Intent(view.getContext(),
						JuegoActivity.class);
				
				// position indexes the same list the adapter was built from, so the tapped row
				// maps to its SubCategoriaBean, which is passed whole as an extra.
				myIntent.putExtra("subCategoria",
						subCategorias.get(position));
			
				SubCategoriasActivity.this.startActivity(myIntent);

			}

		});
		
		// Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.mainView);
		// The request is made either way, and any value of load_admob other than exactly y only
		// hides the view.
		adView.loadAd(new AdRequest());
		if (!(getResources().getString(R.string.load_admob).equals("y"))) {
			adView.setVisibility(View.GONE);
		}

	}

	protected void onResume() {
		// This runs on every return to the screen, so the list and the total are fetched again
		// each time the activity resumes with a connection.
		if (!Connectivity.isAvaiable(getApplicationContext())) {

			new AlertDialog.Builder(this)
					.setTitle("Sin conexión de red")
					.setMessage(
							"No se ha detectado ninguna conexión de datos. Si no dispone de una conexión WIFI ó 3G activa, no podrá acceder.")
					.setPositiveButton(R.string.reint_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Retry relaunches the same intent, keeping the category
									// extras, so onCreate and this connectivity check run again.
									Intent intent = getIntent();
									finish();
									startActivity(intent);
								}
							})
					.setNegativeButton(R.string.quit_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create().show();
		} else {
			// The subcategory fetch is started first because the totals task reads its result
			// through the shared subCategorias field.
			new RetrieveSubCategorias().execute(categoria);
			new RetrieveTotalAnswers().execute();
		}

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado = true;

		if (item.getItemId() == R.id.menu_settings) {
			Intent myIntent = new Intent(this, PreferencesActivity.class);
			this.startActivity(myIntent);

		} else if (item.getItemId() == R.id.menu_chat) {
			this.startActivityIfPref(item.getItemId());

		} else if (item.getItemId() == R.id.menu_clasificacion) {
			this.startActivityIfPref(item.getItemId());
		} else if (item.getItemId() == R.id.menu_info) {
			Intent myIntent = new Intent(this, InfoActivity.class);
			this.startActivity(myIntent);
		} else {
			resultado = super.onOptionsItemSelected(item);
		}
		return resultado;
	}

	private void startActivityIfPref(final int type) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// A name counts as set only when it is stored under adivinados_nombre and is non-blank
		// after trimming; this is the value PreferencesActivity edits.
		if (pref.getString("adivinados_nombre", null) != null
				&& pref.getString("adivinados_nombre", null).trim().length() > 0) {

			if (type == R.id.menu_clasificacion) {
				Intent myIntent = new Intent(this, ClasificacionActivity.class);
				this.startActivity(myIntent);
			} else if (type == R.id.menu_chat) {
				Intent myIntent = new Intent(this, ChatActivity.class);
				this.startActivity(myIntent);
			}
		} else {
			// Without a name, the dialog's only button sends the player to settings to enter one.
			new AlertDialog.Builder(this)
					.setTitle(R.string.no_user_title)
					.setMessage(R.string.no_user_data)
					.setPositiveButton(R.string.acept_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent myIntent = new Intent(
											SubCategoriasActivity.this,
											PreferencesActivity.class);
									SubCategoriasActivity.this
											.startActivity(myIntent);

								}
							}).create().show();
		}
	}

	private class RetrieveSubCategorias extends
			AsyncTask<CategoriaBean, Void, Void> {

		@Override
		protected Void doInBackground(CategoriaBean... params) {
			IObtenerDatos iObtenerDatos = new ObtenerDatos();
			// The category code is turned into a string for the lookup, and the result replaces
			// the shared field from the background thread.
			subCategorias = iObtenerDatos.getSubCategorias(params[0]
					.getCodigo() + "");

			return null;
		}

		@Override
		protected void onPreExecute() {
			SubCategoriasActivity.this.setProgressBarIndeterminateVisibility(true);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// This runs on the UI thread after the fetch, so the adapter is rebuilt from the fresh
			// list on each resume.
			lvSubCategorias.setAdapter(new SubCategoriaAdapter(
					SubCategoriasActivity.this, R.layout.categoria,
					subCategorias));
			lvSubCategorias.setSelection(0);
			SubCategoriasActivity.this
					.setProgressBarIndeterminateVisibility(false);

			// An empty category leaves one choice: close this screen and send the task to the
			// background.
			if (subCategorias.size() == 0) {

				new AlertDialog.Builder(SubCategoriasActivity.this)
						.setTitle(R.string.no_feed_title)
						.setMessage(R.string.no_feed_data)
						.setPositiveButton(R.string.acept_button,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
										moveTaskToBack(true);
									}
								}).create().show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	private class RetrieveTotalAnswers extends AsyncTask<Void, Void, Void> {

		private int totalAciertos = 0;

		@Override
		protected Void doInBackground(Void... params) {
			IObtenerDatos iObtenerDatos = new ObtenerDatos();

			// The totals task can start before the subcategory fetch finishes, so it waits once
			// for 500 ms; if the list is still unset, it queries with an empty array.
			if (subCategorias == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			int[] subcategorias;

			if (subCategorias != null) {
				// Collects the subcategory ids for the total lookup, e.g. beans with ids 3 and 8
				// give {3, 8}.
				subcategorias = new int[subCategorias.size()];
				for (int i = 0; i < subCategorias.size(); i++) {
					subcategorias[i] = subCategorias.get(i).getId();
				}
			} else {
				subcategorias = new int[0];
			}
			// Devuelve los acertados de las subcategorías
			totalAciertos = iObtenerDatos.getTotalAcertados(
					SubCategoriasActivity.this, subcategorias);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Shows the count with a fixed suffix, e.g. 12 gives "12 aciertos".
			tvAcertadosMain.setText(totalAciertos + " aciertos");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view created in onCreate when the activity ends.
		adView.destroy();

	}

}
