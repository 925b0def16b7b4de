/*
 * Shows the main list of categories and a running count of correct answers, both fetched off the
 * UI thread each time the screen resumes with a network connection. Tapping a category opens
 * SubCategoriasActivity with the row's title and its bean. The ranking and chat screens open only
 * once a non-blank player name is stored in the default shared preferences; otherwise a dialog
 * sends the user to the preferences screen. The ad banner is always requested, then hidden unless
 * the load_admob string resource is exactly "y".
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.adivinados.adapter.CategoriaAdapter;
import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Connectivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.Serializable;
import java.util.List;

public class CategoriasActivity extends Activity {

	private ListView lvCategorias;
	private List<CategoriaBean> categorias;
	private AdView adView;
	private TextView tvAcertadosMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Window features must be requested before setContentView, or Android throws; this enables
	    // the title-bar spinner that the retrieval tasks switch on and off.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    
		setContentView(R.layout.main);

		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CFMarieEve.ttf");
		tvAcertadosMain = (TextView)findViewById(R.id.tvAcertadosMain);
		tvAcertadosMain.setTypeface(font);
		tvAcertadosMain.setTextColor(Color.WHITE);
		// Tapping the answer counter goes to the ranking through the same name check as the menu
		// entry.
		tvAcertadosMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityIfPref(R.id.menu_clasificacion);
			}
		});
        
		lvCategorias = (ListView)findViewById(R.id.lvCategorias);
		lvCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adpt, View view, int pos,long id) {					
					final TextView title = (TextView) view.findViewById(R.id.textCategoria);
					Toast.makeText(getApplicationContext(), title.getText(),
							Toast.LENGTH_SHORT).show();
					Intent myIntent = new Intent(view.getContext(), SubCategoriasActivity.class);
					myIntent.putExtra("stcategoria", title.getText());					
					// categorias is replaced by RetrieveCategorias, so the bean is read from the
					// list that pos indexes, the adapter's. The cast throws ClassCastException at
					// runtime if the bean is not Serializable.
					myIntent.putExtra("categoria", (Serializable)adpt.getItemAtPosition(pos));
					startActivity(myIntent);					
				}
			});
			
		// The ad request is made before the visibility check, so it is sent even when the banner
		// ends up hidden.
		adView = (AdView)this.findViewById(R.id.mainView);
		adView.loadAd(new AdRequest());
		
		if (!(this.getResources().getString(R.string.load_admob)).equals("y"))
			adView.setVisibility(View.GONE);					
	}

	@Override
    protected void onResume() {		
		
		// Runs on every resume, not only on creation. Retry restarts this activity with its own
		// intent by finishing it and starting it again; quit just finishes it.
		if (!Connectivity.isAvaiable(this.getApplicationContext())) {
			new AlertDialog.Builder(CategoriasActivity.this)
			.setTitle("Sin conexi\u00f3n de red")
			.setMessage("No se ha detectado ninguna conexi\u00f3n de datos. Si no dispone de una conexi\u00f3n WIFI \u00f3 3G activa, no podr\u00e1 acceder.")			
			.setPositiveButton(R.string.reint_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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
		}
		else{	
			// Two independent tasks, each created fresh because an AsyncTask instance can execute
			// only once; their results arrive in either order.
			new RetrieveCategorias().execute();
			new RetrieveTotalAnswers().execute();
		}			
		
		super.onResume();		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	  boolean ret = false;
	  if( item.getItemId() == R.id.menu_settings ) {
		  Intent myIntent = new Intent(this, PreferencesActivity.class);
		  startActivity(myIntent);	
		  ret = true;
	  }
	  else if( item.getItemId() == R.id.menu_chat ) {
		  startActivityIfPref(item.getItemId());
		  ret = true;
	  }	
	  else if( item.getItemId() == R.id.menu_clasificacion ) {
		  startActivityIfPref(item.getItemId());
		  ret = true;
	  }	
	  else if( item.getItemId() == R.id.menu_info ) {
		  Intent myIntent = new Intent(this, InfoActivity.class);
		  startActivity(myIntent);	
		  ret = true;
	  }
	  else
		  ret = super.onOptionsItemSelected(item);
	  
	  return ret;
	}
	
	/**
	 * A null name and a blank one are treated alike: "   " trims to length 0 and shows the dialog.
	 * With a name set, only the ranking and chat ids open a screen; any other id does nothing.
	 */
	private void startActivityIfPref(int type){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sharedPref.getString("adivinados_nombre", null) == null || sharedPref.getString("adivinados_nombre", null).trim().length() <= 0) {
			new AlertDialog.Builder(CategoriasActivity.this)
			.setTitle(R.string.no_user_title)
			.setMessage(R.string.no_user_data)
			.setPositiveButton(R.string.acept_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent myIntent = new Intent(CategoriasActivity.this, PreferencesActivity.class);
							startActivity(myIntent);
						}
	
					}).create().show();

		}
		else{
			if( type == R.id.menu_clasificacion ) {
				Intent myIntent = new Intent(this, ClasificacionActivity.class);
				startActivity(myIntent);					
			}
			else if( type == R.id.menu_chat ) {
				Intent myIntent = new Intent(this, ChatActivity.class);
				startActivity(myIntent);	
			}	
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();   
        adView.destroy();
    }
    
    @Override
    public void onBackPressed() {
    	// Not cancelable, so only the two buttons close it. Yes finishes the activity and sends
    	// the task to the background; no just dismisses the dialog.
    	new AlertDialog.Builder(CategoriasActivity.this)        
		.setMessage(R.string.alert_back_body)
		.setCancelable(false)		
		.setPositiveButton(R.string.yes_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						moveTaskToBack(true);
					}
				})
		.setNegativeButton(R.string.no_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();						
					}
				}).create().show();
    }
    
	/**
	 * Loads the category list in the background and binds it on the UI thread, replacing the
	 * adapter on each run.
	 */
	private class RetrieveCategorias extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			
			IObtenerDatos datos = new ObtenerDatos();
			// The field is written on the worker thread and read in onPostExecute, which AsyncTask
			// runs on the UI thread after doInBackground returns.
			categorias = datos.getCategorias();
			return null;
		}

		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);						
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
	        lvCategorias.setAdapter(new CategoriaAdapter(CategoriasActivity.this, R.layout.categoria, categorias));
	        // Scrolls back to the first row, since a new adapter is set on every resume.
	        lvCategorias.setSelection(0);
	        
	        setProgressBarIndeterminateVisibility(false);
	        
	        // An empty category list leaves nothing to choose, so accepting the dialog closes the
	        // activity and moves the task to the background.
	        if (categorias.size() == 0){
	        	new AlertDialog.Builder(CategoriasActivity.this)
				.setTitle(R.string.no_feed_title)
				.setMessage(R.string.no_feed_data)
				.setPositiveButton(R.string.acept_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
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
	
	private class RetrieveTotalAnswers extends AsyncTask<Void, Void, Void>{

		/**
		 * Stays 0 until the background call returns, so the label shows "0 aciertos" if that call
		 * yields 0.
		 */
		private int totalAciertos = 0;
		
		@Override
		protected Void doInBackground(Void... params) {
			
			IObtenerDatos datos = new ObtenerDatos();
			totalAciertos = datos.getTotalAcertados(CategoriasActivity.this);			
			
			return null;

		}		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// For a total of 12 the label reads "12 aciertos".
			tvAcertadosMain.setText(""+totalAciertos+" aciertos");
		}
	}	
}
