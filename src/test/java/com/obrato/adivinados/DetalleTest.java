/*
 * Opens DetalleActivity from the Más colores grid and checks answering. A right guess is stored on
 * the device, plays applause and closes after a delay; a wrong or blank one plays boos and keeps
 * the screen open. The last test pins down how answers are normalised before they are compared.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;

import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.ObtenerDatos;
import com.obrato.adivinados.util.Utiles;

/** A guess, and the answer matching it rests on. */
public class DetalleTest extends Pruebas {

	private GridView grid;

	/** DetalleActivity as the grid of "Más colores" opens it for the cell given. */
	private DetalleActivity detalle(int celda) throws Exception {
		// Subcategory 2 is passed as a whole bean in the extra the grid screen reads.
		JuegoActivity juego = abrir(JuegoActivity.class, new Intent(app, JuegoActivity.class)
				.putExtra("subCategoria", new SubCategoriaBean(2, "Más colores", "")));
		grid = (GridView) juego.findViewById(R.id.gridview);
		// At least three cells must be shown before a cell is clicked by its position.
		grid.performItemClick(filas(grid, 3).get(celda), celda, celda);
		return siguiente(juego, DetalleActivity.class);
	}

	/** Types the answer and taps Accept, which must not hold the UI thread while a sound plays. */
	private static void responder(DetalleActivity detalle, String respuesta) {
		((EditText) detalle.findViewById(R.id.etDescripcionDetail)).setText(respuesta);
		long inicio = System.nanoTime();
		detalle.findViewById(R.id.btAceptarDetail).performClick();
		assertTrue(System.nanoTime() - inicio < 1_000_000_000L);
	}

	@Test
	public void unAciertoSeGuardaAplaudeYCierra() throws Exception {
		DetalleActivity detalle = detalle(2);
		// castaño is accepted for the cell whose stored name is MARRON, so every answer in the
		// list counts, and isAcertado for code 9 returns that name.
		responder(detalle, "castaño");
		assertEquals("MARRON", new ObtenerDatos().isAcertado(app, "9"));
		assertTrue(sono(R.raw.claps));
		// The screen stays open until two seconds of main-looper time pass, then finishes.
		assertFalse(detalle.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(detalle.isFinishing());
		// Back on the grid, the answered cell shows the name.
		assertEquals("MARRON", texto(filas(grid, 3).get(2), R.id.tvdescripcion));

		detalle = detalle(2);
		// Reopened, an answered question hides the input and shows the name.
		assertEquals(View.GONE, detalle.findViewById(R.id.etDescripcionDetail).getVisibility());
		assertEquals("MARRON", texto(detalle.getWindow().getDecorView(), R.id.tvDescripcionDetail));
	}

	@Test
	public void unFalloOUnBlancoAbuceanYSeQueda() throws Exception {
		DetalleActivity detalle = detalle(0);
		responder(detalle, "NEGRO");
		// An answer of only spaces also counts as wrong, so the two answers give two boos.
		responder(detalle, "  ");
		assertEquals(2, sonidos.size());
		assertTrue(sono(R.raw.boo));
		assertFalse(sono(R.raw.claps));
		assertFalse(detalle.isFinishing());
		// Nothing is marked as answered, so isAcertado for code 7 returns null.
		assertNull(new ObtenerDatos().isAcertado(app, "7"));

		detalle.findViewById(R.id.btCancelarDetail).performClick();
		assertTrue(detalle.isFinishing());
	}

	@Test
	public void laRespuestaSeComparaSinMayusculasNiTildes() {
		// elimiarTildes trims, upper-cases and drops accents and diaeresis but keeps Ñ, as the
		// last case shows.
		assertEquals("CANCION", Utiles.elimiarTildes("  canción "));
		assertEquals("AEIOU", Utiles.elimiarTildes("àèìòù"));
		assertEquals("PINGUINO", Utiles.elimiarTildes("pingüino"));
		assertEquals("CASTAÑO", Utiles.elimiarTildes("castaño"));
	}
}
