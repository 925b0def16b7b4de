package com.obrato.adivinados;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start (README): MainActivity on a host with a connected network, against the local game
 * server, going on to the categories. It prints what the screens show and saves them as
 * target/main.png and target/categorias.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		// The host's part: a connected network and the device id.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "arranque");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		guardar(main, "main");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("MainActivity: " + texto(main, R.id.status_text) + " / " + texto(main, R.id.status_text_2));

		Intent intent = shadowOf(main).getNextStartedActivity();
		CategoriasActivity categorias = Robolectric.buildActivity(CategoriasActivity.class, intent).setup().get();
		ListView lista = (ListView) categorias.findViewById(R.id.lvCategorias);
		for (int i = 0; i < 100 && lista.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("CategoriasActivity: " + texto(categorias, R.id.tvAcertadosMain));
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			System.out.println("  " + ((TextView) fila.findViewById(R.id.textCategoria)).getText());
		}
		guardar(categorias, "categorias");
	}

	private static String texto(Activity a, int id) {
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	private static void guardar(Activity a, String nombre) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + nombre + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
