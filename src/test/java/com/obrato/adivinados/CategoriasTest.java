/*
 * Drives CategoriasActivity under Robolectric against the game server. It covers tapping a
 * category, the completion mark on each row, the back-button confirmation and the warnings shown
 * with no network or no categories. Each test builds a fresh screen through categorias() and reads
 * list rows through filas with the least number of rows it needs.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.data.ObtenerDatos;

/** The categories, and the completion marks that it and the subcategories screen rest on. */
public class CategoriasTest extends Pruebas {

	@Test
	public void unaCategoriaAbreSusSubcategorias() throws Exception {
		CategoriasActivity categorias = categorias();
		ListView lista = (ListView) categorias.findViewById(R.id.lvCategorias);
		// The second row, position 1, is the category Formas with code 2, as the asserts after the
		// click show.
		View fila = filas(lista, 2).get(1);
		assertTrue(((TextView) fila.findViewById(R.id.textCategoria)).getTypeface() != Typeface.DEFAULT);
		// The click must show a toast with the category name and start SubCategoriasActivity
		// carrying both the name and the whole CategoriaBean as extras.
		lista.performItemClick(fila, 1, 1);
		assertEquals("Formas", ShadowToast.getTextOfLatestToast());
		Intent intent = iniciada(categorias, SubCategoriasActivity.class);
		assertEquals("Formas", "" + intent.getCharSequenceExtra("stcategoria"));
		assertEquals(2, ((CategoriaBean) intent.getSerializableExtra("categoria")).getCodigo());
	}

	@Test
	public void completaSoloConTodasSusPreguntasAcertadas() throws Exception {
		acertar(3, 2);
		CategoriasActivity categorias = categorias();
		ListView lista = (ListView) categorias.findViewById(R.id.lvCategorias);
		// After acertar(3, 2) the second row still has no completion line, and the totals label
		// must reach 2 aciertos once loading ends.
		assertEquals(View.GONE, filas(lista, 2).get(1).findViewById(R.id.lineCat).getVisibility());
		esperar(() -> texto(categorias.getWindow().getDecorView(), R.id.tvAcertadosMain).equals("2 aciertos"));

		// After acertar(3, 3) the second row's line shows while the first's stays hidden; the rows
		// are fetched again so the adapter's new state is read.
		acertar(3, 3);
		List<View> filas = filas(lista, 2);
		assertEquals(View.GONE, filas.get(0).findViewById(R.id.lineCat).getVisibility());
		assertEquals(View.VISIBLE, filas.get(1).findViewById(R.id.lineCat).getVisibility());
		// The completed row's view, reused for an incomplete one.
		assertEquals(View.GONE, lista.getAdapter().getView(0, filas.get(1), lista).findViewById(R.id.lineCat).getVisibility());
	}

	@Test
	public void atrasPreguntaAntesDeSalir() {
		CategoriasActivity categorias = categorias();
		// Back does not finish at once: it opens a dialog with the alert_back_body message, and
		// only the positive button finishes the activity.
		categorias.onBackPressed();
		assertEquals(app.getString(R.string.alert_back_body), "" + shadowOf(dialogo()).getMessage());
		dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the button's click be handled before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!categorias.isFinishing());
		categorias.onBackPressed();
		dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(categorias.isFinishing());
	}

	@Test
	public void sinRedOSinCategoriasAvisa() throws Exception {
		// With the network off, the screen must warn with a titled dialog.
		red(false);
		categorias();
		assertEquals("Sin conexión de red", titulo(dialogo()));

		red(true);
		// ObtenerDatos.URL is a static field that every later test uses, so the finally block must
		// restore it even if an assert fails.
		String url = ObtenerDatos.URL;
		// The suffix points to a different database name, so getCategorias returns an empty list
		// whether the query fails and is logged or finds no rows.
		ObtenerDatos.URL = url + "_sin_catalogo";
		try {
			CategoriasActivity categorias = categorias();
			// A set adapter marks that loading has ended; only then is the no_feed_title dialog
			// expected.
			esperar(() -> ((ListView) categorias.findViewById(R.id.lvCategorias)).getAdapter() != null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.no_feed_title), titulo(dialogo()));
		} finally {
			ObtenerDatos.URL = url;
		}
	}
}
