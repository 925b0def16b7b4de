package com.obrato.adivinados;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): MainActivity on a host with a connected network (set up as for the tests),
 * against the local game server, going on to the categories. It prints what the screens show and
 * saves them as target/main.png and target/categorias.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque extends Pruebas {

	@Test
	public void arrancar() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		guardar(main, "main");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View pantalla = main.getWindow().getDecorView();
		System.out.println("MainActivity: " + texto(pantalla, R.id.status_text) + " / " + texto(pantalla, R.id.status_text_2));

		CategoriasActivity categorias = siguiente(main, CategoriasActivity.class);
		List<View> filas = filas((ListView) categorias.findViewById(R.id.lvCategorias), 1);
		esperar(() -> !texto(categorias.getWindow().getDecorView(), R.id.tvAcertadosMain).isEmpty());
		System.out.println("CategoriasActivity: " + texto(categorias.getWindow().getDecorView(), R.id.tvAcertadosMain));
		for (View fila : filas) {
			System.out.println("  " + texto(fila, R.id.textCategoria));
		}
		guardar(categorias, "categorias");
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
