/*
 * Shows the ranking. onCreate reads the player's total of correct answers once, and each resume
 * with a network connection passes that total as text to RetrieveClasificacion. In the background
 * that task submits the device id, the stored name and the score, then downloads the ranking. If
 * the player is missing from a non-empty ranking, the task appends a "..." separator row and the
 * player's own entry, with a position derived from their score. An empty result shows a dialog
 * that closes the screen.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.obrato.adivinados.adapter.ClasificacionAdapter;
import com.obrato.adivinados.beans.ClasificacionBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Connectivity;
import com.obrato.adivinados.util.Utiles;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class ClasificacionActivity extends Activity {

	private ListView lvClasificacion;
	private List<ClasificacionBean> clasificacion;
	private AdView adView;	
	private TextView tvAcertadosMain;
	private int totalAciertos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    
		setContentView(R.layout.main);
		
		IObtenerDatos datos = new ObtenerDatos();
		// Read synchronously on the UI thread and only in onCreate, so every resume of this
		// instance submits the same score.
		totalAciertos = datos.getTotalAcertados(this);			
	
	    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CFMarieEve.ttf");
		TextView tvTituloMain = (TextView)findViewById(R.id.tvTituloMain);
		// Shares the main layout: the title is made visible and the answer counter hidden.
		tvTituloMain.setVisibility(View.VISIBLE);
		tvTituloMain.setText("CLASIFICACION");
		tvTituloMain.setTypeface(font);
		tvTituloMain.setTextColor(Color.YELLOW);		
		tvAcertadosMain = (TextView)findViewById(R.id.tvAcertadosMain);		
		tvAcertadosMain.setVisibility(View.GONE);
	    
		lvClasificacion = (ListView)findViewById(R.id.lvCategorias);
			
		adView = (AdView)this.findViewById(R.id.mainView);
		adView.loadAd(new AdRequest());
		
		if (!(this.getResources().getString(R.string.load_admob)).equals("y"))
			adView.setVisibility(View.GONE);								
	}
	
	@Override
    protected void onResume() {		
		
		if (!Connectivity.isAvaiable(this.getApplicationContext())) {
			new AlertDialog.Builder(ClasificacionActivity.this)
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
			// The score travels as text, so 7 correct answers arrive in doInBackground as
			// params[0] = "7".
			new RetrieveClasificacion().execute(""+totalAciertos);	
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
		  Intent myIntent = new Intent(this, ChatActivity.class);
		  startActivity(myIntent);	
		  ret = true;
	  }	
	  else if( item.getItemId() == R.id.menu_clasificacion ) {
		  // Chosen from this screen, it starts another instance on top of this one rather than
		  // refreshing it.
		  Intent myIntent = new Intent(this, ClasificacionActivity.class);
		  startActivity(myIntent);	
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
	
    @Override
    protected void onDestroy() {
        super.onDestroy();   
        adView.destroy();
    }
    
	private class RetrieveClasificacion extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			
			IObtenerDatos datos = new ObtenerDatos();
			// The same id is sent with the score and then matched against each entry's getId() to
			// find the player.
			String identity = Utiles.getUniqueId(ClasificacionActivity.this);
			// The name is null if the preference was never set; getString's default is passed
			// through unchanged.
			datos.setClasificacion(identity, PreferenceManager.getDefaultSharedPreferences(ClasificacionActivity.this).getString("adivinados_nombre", null), params[0]);
			// The null argument fetches the general listing; passing identity on the
			// missing-player path fetches only the player's own entries.
			clasificacion = datos.getClasificacion(null);						
						
			boolean contiene = false;
			for(ClasificacionBean cb:clasificacion){
				if (cb.getId().equals(identity)){
					contiene = true;
					break;
				}
			}
				
			// If the user is not in a listing that has entries, append a separator row followed by
			// the user's own entry
			if (!contiene && !clasificacion.isEmpty()){
				clasificacion.add(new ClasificacionBean("...", "...", "...", "..."));				
				List<ClasificacionBean> cla = datos.getClasificacion(identity);				
				// The player's score text is parsed and passed to getClasificacion(int), and the
				// result is stored as the row's position. A score of "42" queries with 42. Text
				// that is not an integer throws NumberFormatException, and an empty result from
				// getClasificacion(identity) makes get(0) throw.
				cla.get(0).setOrden("" + datos.getClasificacion(Integer.parseInt(cla.get(0).getPuntuacion())));				
				clasificacion.addAll(cla);
			}
									
			return null;
		}

		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);						
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
	        lvClasificacion.setAdapter(new ClasificacionAdapter(ClasificacionActivity.this, R.layout.clasificacion, clasificacion));
	        lvClasificacion.setSelection(0);
	        
	        setProgressBarIndeterminateVisibility(false);
	        
	        // Only a ranking that was already empty stays empty, because the separator and player
	        // rows are added only to a non-empty list.
	        if (clasificacion.size() == 0){
	        	new AlertDialog.Builder(ClasificacionActivity.this)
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
	
}
