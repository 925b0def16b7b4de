/*
 * Full-screen, untitled start screen that routes the user onward. onResume takes one of three
 * paths. If an app from the lista_bloqueados array is installed, a dialog appears whose button
 * still continues to CategoriasActivity. With no network, a dialog closes the screen. Otherwise
 * doCheck runs after a delay; it disables the button, shows progress and calls allow, which posts
 * the result text and starts CategoriasActivity. dontAllow and bdCaida instead show dialog 0,
 * built by onCreateDialog with buy and quit choices.
 */
package com.obrato.adivinados;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obrato.adivinados.util.Connectivity;
import com.obrato.adivinados.util.LauncherUtil;
import com.bugsense.trace.BugSenseHandler;

public class MainActivity extends Activity {
    /**
     * The delay in milliseconds before the automatic check runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;

    private TextView mStatusText;
    private TextView mStatusText2;

    private Button mCheckLicenseButton;
    private Handler mHandler;
    // Posted by onResume and removed by onPause, so the delay only ends on a screen in front.
    private Runnable mSplash;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_main);
        
        // Starts the crash-reporting session with the given key.
        BugSenseHandler.initAndStartSession(this,"YOUR_BUGSENSE_API_KEY");
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/CFMarieEve.ttf");
        mStatusText = (TextView) findViewById(R.id.status_text);
        mStatusText.setTypeface(tf);
        mStatusText.setTextColor(Color.WHITE);
        mStatusText2 = (TextView) findViewById(R.id.status_text_2);
        mStatusText2.setTypeface(tf);
        mStatusText2.setTextColor(Color.WHITE);
        
        mCheckLicenseButton = (Button) findViewById(R.id.check_license_button);
        
        mCheckLicenseButton.setTypeface(tf);
        mCheckLicenseButton.setTextColor(Color.WHITE);
        
        // The button runs the same check the timer runs, without waiting for the delay.
        mCheckLicenseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                doCheck();
            }
        });

        mHandler = new Handler();
        
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The blocker check comes first, so a device with both a blocker and no network sees only
        // the blocker dialog.
        if(utilizaBloqueadorAnuncios()){

        	new AlertDialog.Builder(this)
        	.setTitle("Bloqueador de anuncios detectado.")
        	.setMessage("Se ha detectado un bloqueador de anuncios instalado en su dispositivo. La publicidad, puede ser molesta, pero permite que está aplicación sea gratuita. Sea legal y desinstálelo.")
        	.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			// Despite its quit label, this button continues into the app through start.
        			start();
        		}
        	})
        	.create().show();

        }else if(!Connectivity.isAvaiable(getApplicationContext())){

        	new AlertDialog.Builder(this)
        	.setTitle("Sin conexión de red")
        	.setMessage("No se ha detectado ninguna conexión de datos. Si no dispone de una conexión WIFI ó 3G activa, no podrá acceder.")
        	.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			finish();
        		}
        	})
        	.create().show();

        }else{
        	// Posted again on each resume in the connected case. Returning here from
        	// CategoriasActivity therefore starts it again after 5000 ms, unless the screen is
        	// left first.
        	mHandler.postDelayed(mSplash = new Runnable(){
        		public void run() {
        			doCheck();
        		}
        	}, SPLASH_DISPLAY_LENGTH);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mSplash);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // id is not inspected, so every id gets this dialog. showDialog creates it once and then
        // reuses it.
        return new AlertDialog.Builder(this)
            .setTitle(R.string.unlicensed_dialog_title)
            .setMessage(R.string.unlicensed_dialog_body)
            .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://market.android.com/details?id=com.obrato.vita"));
                    startActivity(marketIntent);
                }
            })
            .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .create();
    }

  
    /**
     * The button stays disabled until the runnable posted by displayResult re-enables it.
     */
    private void doCheck() {
        mCheckLicenseButton.setEnabled(false);
        setProgressBarIndeterminateVisibility(true);
        mStatusText.setText(R.string.checking_license);
        mStatusText2.setText(null);
        allow();
    }

    private void startMarket() {
        // The isFinishing checks here and below keep screens and dialogs from being started from a
        // closing activity.
        if (!isFinishing()) {
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=com.obrato.vita"));
            startActivity(marketIntent);
        }
    }

    public void allow() {
        if (!isFinishing()) {

        	displayResult(getString(R.string.allow));
        	start();
        }
    }
    public void bdCaida() {
        if (!isFinishing()) {

        	displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    		
        }
    }

    public void dontAllow() {
        if (!isFinishing()) {

        	displayResult(getString(R.string.dont_allow));
        	showDialog(0);
        }
    }

    /**
     * Posted through mHandler, which was created on the UI thread in onCreate, so the views are
     * updated on that thread whoever calls. The second line gets allow_thanks only for the allow
     * text; for dont_allow it stays as cleared by doCheck.
     */
    private void displayResult(final String result) {
        mHandler.post(new Runnable() {
            public void run() {
                mStatusText.setText(result);
                if(result.equals(MainActivity.this.getResources().getString(R.string.allow))){
                mStatusText2
                        .setText(R.string.allow_thanks);
                }
                setProgressBarIndeterminateVisibility(false);
                mCheckLicenseButton.setEnabled(true);
            }
        });
    }


	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	private void start(){
		    // The application context builds the intent; CategoriasActivity is the next screen on
		    // both the allow path and the blocker dialog's path.
		    Intent myIntent = new Intent(getApplicationContext(), CategoriasActivity.class);
		    startActivity(myIntent);
	}
	
	
 	/**
 	 * Passes the package list from the lista_bloqueados array to LauncherUtil and returns its
 	 * answer. True sends onResume into the blocker dialog.
 	 */
 	private boolean utilizaBloqueadorAnuncios(){
		 LauncherUtil lu =new LauncherUtil();
		 String[] listaBloqueados = getResources().getStringArray(R.array.lista_bloqueados);
		 return lu.getInstalledApps(getPackageManager(), listaBloqueados);
	 }
}
