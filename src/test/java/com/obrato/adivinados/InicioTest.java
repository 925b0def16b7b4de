/*
 * Exercises the start screen: its timed wait before moving on to the categories, the check button
 * that skips the wait, and the dialogs shown for a detected ad blocker and for no network. Time
 * moves forward only when the main looper is idled. Each test reads the next started intent from
 * the activity's shadow.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start screen. */
public class InicioTest extends Pruebas {

	@Test
	public void abreLasCategoriasDelServidor() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Five seconds of looper time let the screen's delayed step run; after it, the two status
		// texts show the allow messages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(app.getString(R.string.allow), texto(main.getWindow().getDecorView(), R.id.status_text));
		assertEquals(app.getString(R.string.allow_thanks), texto(main.getWindow().getDecorView(), R.id.status_text_2));

		CategoriasActivity categorias = siguiente(main, CategoriasActivity.class);
		List<android.view.View> filas = filas((ListView) categorias.findViewById(R.id.lvCategorias), 2);
		assertEquals("Colores", texto(filas.get(0), R.id.textCategoria));
		assertEquals("Formas", texto(filas.get(1), R.id.textCategoria));
		// The hit counter fills in asynchronously, so esperar polls until it reads "0 aciertos",
		// since no answers are stored for this device.
		esperar(() -> texto(categorias.getWindow().getDecorView(), R.id.tvAcertadosMain).equals("0 aciertos"));
	}

	@Test
	public void laEsperaSoloTerminaConLaPantallaDelante() {
		// Paused right after setup, the delayed step must start nothing even after five seconds.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After resume the categories start exactly once, because the second
		// getNextStartedActivity returns null.
		iniciada(main.get(), CategoriasActivity.class);
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void elBotonComprobarNoEspera() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.check_license_button).performClick();
		iniciada(main, CategoriasActivity.class);
	}

	@Test
	public void unBloqueadorDeAnunciosAvisaYSigue() {
		PackageInfo bloqueador = new PackageInfo();
		// A package with this name installed is what the start screen treats as an ad blocker.
		bloqueador.packageName = "org.adaway";
		shadowOf(app.getPackageManager()).installPackage(bloqueador);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Bloqueador de anuncios detectado.", titulo(dialogo()));
		// The negative button dismisses the warning, and once the looper idles the flow still goes
		// on to the categories.
		dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		iniciada(main, CategoriasActivity.class);
	}

	@Test
	public void sinRedAvisaYCierra() {
		// With no active network, the negative button finishes the activity instead of moving on.
		red(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Sin conexión de red", titulo(dialogo()));
		dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
