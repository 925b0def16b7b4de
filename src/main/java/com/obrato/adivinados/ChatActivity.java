/*
 * Shows a chat list that refreshes every 60 seconds while the activity is in the foreground. A
 * Timer started in onResume and cancelled in onPause hops to the UI thread on each tick, checks
 * connectivity, and starts RetrieveChat. Each fetch asks for messages after the date of the first
 * entry in the current list, puts the new batch in front of the old entries and rebuilds the
 * adapter. fistTime forces a full download until the first fetch completes. Posting through
 * MessageChatDialogFragment triggers another fetch through onDialogPositiveClick.
 */
package com.obrato.adivinados;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.obrato.adivinados.adapter.ChatAdapter;
import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.data.IObtenerDatos;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.dialog.MessageChatDialogFragment;
import com.obrato.adivinados.util.Connectivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends FragmentActivity implements MessageChatDialogFragment.MessageChatDialogListener {

	private ListView lvChat;
	private List<ChatBean> chat;
	private AdView adView;
	private ChatAdapter chatAdapter;
	private Timer autoUpdate;
	/**
	 * True from onCreate until the first RetrieveChat finishes; while it is true the fetch sends a
	 * null date.
	 */
	private boolean fistTime = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    
	    setContentView(R.layout.main);	    
	    
	    // Reuses the main layout and its category ListView to hold the chat rows.
	    lvChat = (ListView)findViewById(R.id.lvCategorias);	    
	    ColorDrawable divcolor = new ColorDrawable(Color.BLUE);
	    lvChat.setDivider(divcolor);	    
			
		adView = (AdView)this.findViewById(R.id.mainView);
		adView.loadAd(new AdRequest());
		
		if (!(this.getResources().getString(R.string.load_admob)).equals("y"))
			adView.setVisibility(View.GONE);
		
		fistTime = true;	
		// Starts empty so that the first fetch has a non-null list to append.
		chat = new ArrayList<ChatBean>();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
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
	      //actualizar lista sin consultar server; no hay lista hasta la primera descarga
		  if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
		  ret = true;
	  }	
	  else if( item.getItemId() == R.id.menu_clasificacion ) {
		  Intent myIntent = new Intent(this, ClasificacionActivity.class);
		  startActivity(myIntent);	
		  ret = true;
	  }
	  else if( item.getItemId() == R.id.menu_new_message ) {
		  // Its positive button reports back through onDialogPositiveClick, which fetches again.
		  DialogFragment newFragment = new MessageChatDialogFragment();	      
	      newFragment.show(getSupportFragmentManager(), "messageChat");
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
	
	@Override
    public void onResume() {
        super.onResume();

        //Actualizar chat cada minuto mientras esté activo
        autoUpdate = new Timer();
        // A delay of 0 fires at once, then every 60000 ms. TimerTask runs on the Timer's own
        // thread, so the work is posted to the UI thread, where dialogs must be shown and
        // AsyncTask must be started.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                    	// Checked on every tick, so while offline each tick shows another dialog
                    	// until the activity pauses.
                    	if (!Connectivity.isAvaiable(ChatActivity.this.getApplicationContext())) {
                			new AlertDialog.Builder(ChatActivity.this)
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
                			new RetrieveChat().execute();	
                		}            	
                    }
                });
            }
        }, 0, 60000);
    }	

	@Override
    public void onPause() {
        super.onPause();
        // Stops any further ticks while the activity is not in the foreground.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }
	
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {				
		new RetrieveChat().execute();
		dialog.dismiss();
	}
	
	private class RetrieveChat extends AsyncTask<Void, Void, Void>{

		private List<ChatBean> lista;
		
		@Override
		protected Void doInBackground(Void... params) {								
			IObtenerDatos datos = new ObtenerDatos();
			String fecha = null;
			// New batches are placed before the old entries, so index 0 belongs to the latest
			// batch. For example, with [m3, m2, m1] the request uses m3's date; if it returns [m5,
			// m4], the list becomes [m5, m4, m3, m2, m1].
			if (chat != null && chat.size() > 0) {
			   fecha = chat.get(0).getFecha();
			}
			if (fistTime) fecha = null;
			
			lista = datos.getChat(null, fecha);
			// The list returned by getChat must be modifiable, since the older messages are
			// appended to it here.
			lista.addAll(chat);
			// The merged list replaces the field, and onPostExecute wraps it in a new adapter.
			chat = lista;
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);						
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// A new adapter is built for every fetch; the menu refresh calls notifyDataSetChanged
			// on whichever adapter is current.
			chatAdapter = new ChatAdapter(ChatActivity.this, R.layout.chat, chat);		        
			lvChat.setAdapter(chatAdapter);
	        lvChat.setSelection(0);								        						
	        setProgressBarIndeterminateVisibility(false);	       
	        // From now on fetches are incremental and use the date of the first entry.
	        fistTime = false;
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}		
	}	
}
