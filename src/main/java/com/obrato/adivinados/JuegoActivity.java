/*
 * Shows the questions of one subcategory as a grid. onCreate starts RetrievePreguntas only when a
 * connection is available. The task's background step fills lista through ObtenerDatos, and its
 * post step installs the adapter, closes the progress dialog and reacts to an empty or unlocking
 * result. Tapping a cell opens DetalleActivity with the item and its image bytes as separate
 * extras. Chat and ranking are gated on a saved user name.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.obrato.adivinados.adapter.GridViewAdapter;
import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Connectivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class JuegoActivity extends Activity {
	private GridView gridview;
	/**
	 * Written by the background task and read on the UI thread by the adapter and the click
	 * listener. With no connection at start it stays null, and the grid gets no adapter and no
	 * cells to tap.
	 */
	private List<ItemBean> lista;
	private SubCategoriaBean subCategoriaBean;
	private AdView adView;
	/**
	 * Null when no load was started, which is why onDestroy checks it.
	 */
	private RetrievePreguntas retrievePreguntas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.juego);
		Bundle bundle = getIntent().getExtras();

		gridview = (GridView) findViewById(R.id.gridview);

		subCategoriaBean = (SubCategoriaBean) bundle.getSerializable("subCategoria");

		if(Connectivity.isAvaiable(getApplicationContext())){
			retrievePreguntas = new RetrievePreguntas();
			retrievePreguntas.execute(subCategoriaBean);
		}

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent myIntent = new Intent(v.getContext(), DetalleActivity.class);				
				// The copy carries a null image. The bitmap bytes go in the separate "bm" extra,
				// and DetalleActivity puts them back.
				ItemBean ib  = new ItemBean(lista.get(position).getCodigo(), lista.get(position).getSubcategoria(), lista.get(position).getRespuestas(), null);
				myIntent.putExtra("bm", lista.get(position).getBitmap());
				myIntent.putExtra("item", ib);

				startActivity(myIntent);
			}
		});

		adView = (AdView) findViewById(R.id.juegoView);
		adView.loadAd(new AdRequest());
		
		if(!getResources().getString(R.string.load_admob).equals("y")){
			adView.setVisibility(View.GONE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
		// A load still running ends without touching this screen, and its dialog closes now.
		if (retrievePreguntas != null) {
			// cancel(false) lets doInBackground run on, but AsyncTask then calls onCancelled
			// instead of onPostExecute. The adapter and dialogs are therefore not touched after
			// destroy. progress is set in onPreExecute, which runs during execute, so it is
			// non-null here.
			retrievePreguntas.cancel(false);
			retrievePreguntas.progress.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_juego, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toret = true;


		if (item.getItemId() == R.id.menu_settings) {
			Intent myIntent = new Intent(this, PreferencesActivity.class);
			startActivity(myIntent);
		} else if (item.getItemId() == R.id.menu_chat) {
			startActivityIfPref(R.id.menu_chat);
		} else if (item.getItemId() == R.id.menu_clasificacion) {
			startActivityIfPref(R.id.menu_clasificacion);
		} else if (item.getItemId() == R.id.menu_help) {
			// The help entry shows the subcategory's description as the title and its help text as
			// the message.
			new AlertDialog.Builder(this)
			.setTitle(subCategoriaBean.getDescripcion())
			.setMessage(subCategoriaBean.getAyuda())
			.setCancelable(true)
			.create()
			.show();
		} else if (item.getItemId() == R.id.menu_info) {
			Intent myIntent = new Intent(this, InfoActivity.class);
			startActivity(myIntent);
		} else {
			toret = super.onOptionsItemSelected(item);

		}
		return toret;
	}

	/**
	 * type is a menu id, and only the two ids tested start anything. The name preference must be
	 * non-null and non-blank. For example, "  " trims to length 0, so the dialog that leads to
	 * PreferencesActivity is shown instead.
	 */
	private void startActivityIfPref(int type) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		if(pref.getString("adivinados_nombre", null)!=null && pref.getString("adivinados_nombre", null).trim().length() > 0){
			if(type == R.id.menu_clasificacion){
				Intent myIntent = new Intent(this, ClasificacionActivity.class);
				startActivity(myIntent);
			}else if(type == R.id.menu_chat){
				Intent myIntent = new Intent(this, ChatActivity.class);
				startActivity(myIntent);
			}

		}else{
			new AlertDialog.Builder(this)
			.setTitle(R.string.no_user_title)
			.setMessage(R.string.no_user_data)
			.setPositiveButton(R.string.acept_button, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent myIntent = new Intent(JuegoActivity.this, PreferencesActivity.class);
					startActivity(myIntent);
				}
			})
			.create()
			.show();

		}		
		
		
	}
	
	@Override
	protected void onResume() {
		// Makes the cells redraw from their data when the user comes back, for instance after
		// solving an item in DetalleActivity.
		gridview.invalidateViews();
		super.onResume();
	}

	private class RetrievePreguntas extends AsyncTask<SubCategoriaBean,Void,Void>{

		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(SubCategoriaBean... params) {

			IObtenerDatos obtenerDatos = new ObtenerDatos();
			// Runs off the UI thread. The field is read only in onPostExecute, which runs after
			// this returns.
			lista =  obtenerDatos.getPreguntas(JuegoActivity.this,params[0]);         

			return null;
		}

		protected void onPreExecute() {
			progress = ProgressDialog.show(JuegoActivity.this, null, JuegoActivity.this.getResources().getString(R.string.loading));
			super.onPreExecute();
		}

		protected void onPostExecute(Void result) {
			gridview.setAdapter(new GridViewAdapter(JuegoActivity.this, R.layout.item, lista));             
			progress.dismiss();
			// An empty list leaves nothing to play, so the dialog's button finishes this screen
			// and sends the task to the background. Otherwise a set isDesbloqueo flag on the first
			// item shows a short toast saying a new row was unlocked.
			if(lista.size() == 0){
				new AlertDialog.Builder(JuegoActivity.this)
				.setTitle(R.string.no_feed_title)
				.setMessage(R.string.no_feed_data)
				.setPositiveButton(R.string.acept_button, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
						JuegoActivity.this.moveTaskToBack(true);
					}
				})
				.create()
				.show();
			}else if(lista.get(0).isDesbloqueo()){
				Toast toast = Toast.makeText(JuegoActivity.this, "Nueva fila desbloqueada", Toast.LENGTH_SHORT);
				toast.show();
			}
			super.onPostExecute(result);
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
