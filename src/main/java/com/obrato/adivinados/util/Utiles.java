package com.obrato.adivinados.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Utiles {

	public static String elimiarTildes(String phrase){

    	// Upper-casing and trimming first means only upper-case accented vowels need mapping. "
    	// canción " becomes "CANCION", while Ñ is kept.
    	String r = phrase.toUpperCase().trim();
    			
        if ( r.contains("Á") )
        	r = r.replaceAll("Á", "A");
        if ( r.contains("É") )
        	r = r.replaceAll("É", "E");
        if ( r.contains("Í") )
        	r = r.replaceAll("Í", "I");
        if ( r.contains("Ó") )
        	r = r.replaceAll("Ó", "O");
        if ( r.contains("Ú") )
        	r = r.replaceAll("Ú", "U");
        
        if ( r.contains("À") )
        	r = r.replaceAll("À", "A");
        if ( r.contains("È") )
        	r = r.replaceAll("È", "E");
        if ( r.contains("Ì") )
        	r = r.replaceAll("Ì", "I");
        if ( r.contains("Ò") )
        	r = r.replaceAll("Ò", "O");
        if ( r.contains("Ù") )
        	r = r.replaceAll("Ù", "U");
        
        if ( r.contains("Ü") )
        	r = r.replaceAll("Ü", "U");
        
        return r;
    }
	
    /**
     * Each call creates its own MediaPlayer, which releases itself on completion. Any failure is
     * logged and swallowed, so a sound can be skipped silently.
     */
    public static void playSound(final Context ctx, final int sonido) {
            try {

                    MediaPlayer mp = MediaPlayer.create(ctx, sonido);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();	
							}
						});
                    mp.setVolume(1, 1);
                    mp.start();
            } catch (Exception ex) {
                    if (ex != null)
                            Log.e("ERROR", "" + ex.getMessage());
            }
    }
    
    public static String getUniqueId(Context ctx){
    	String m_szAndroidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses the telephony device id instead when ANDROID_ID is missing, empty or one of the
        // listed values.
        if(m_szAndroidID == null || m_szAndroidID.equals("9774d56d682e549c") || m_szAndroidID.equals("a1620fab84b7288c") || m_szAndroidID.equals("000000000000000") || m_szAndroidID.equals("")){
            TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            m_szAndroidID = tManager.getDeviceId(); 
        }
        return m_szAndroidID;
    }
    
    /**
     * Returns a new bitmap and leaves the original untouched. RGB_565 has no alpha, so transparent
     * source pixels come out black.
     */
    public static Bitmap greyScaler(Bitmap b) {

	    // Create an image with the same size as the original one
	    Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
	    // Create a canvas to draw with, and send all the draw operations (here drawing a bitmap) to the created bitmap
	    Canvas c = new Canvas(bitmap);
	    // Create a paint with a ColorMatrixColorFilter which reduces the saturation to 0, hence giving it a total gray effect
	    Paint p = new Paint();
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0);
	    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
	    p.setColorFilter(cf);
	    // Draw the bitmap with applied filter to the canvas (and thus the "grey" bitmap)
	    c.drawBitmap(b, 0, 0, p);
	    return bitmap;
	}
}
