/*
 * Covers the game grid of subcategory 1 and the rule behind it: the next row opens only once every
 * question in the open row is answered. acertar stores answers on this device before the screen
 * opens, so the grid's load reads them. The last test calls ObtenerDatos directly to check the
 * rule without any screen.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.ObtenerDatos;

/** The game grid, and the row-opening rule it rests on. */
public class JuegoTest extends Pruebas {

	/**
	 * Subcategory 1 with its title and help text; the help dialog must show exactly these.
	 */
	private static final SubCategoriaBean BASICOS = new SubCategoriaBean(1, "Colores básicos", "Escribe el color de cada círculo.");

	private JuegoActivity juego() {
		// Passes the subcategory as the "subCategoria" extra, which the game screen reads.
		return abrir(JuegoActivity.class, new Intent(app, JuegoActivity.class).putExtra("subCategoria", BASICOS));
	}

	@Test
	public void muestraLaFilaAbiertaYAbreElDetalle() throws Exception {
		// One of the first row's three questions is answered, so the grid stays at three cells and
		// no toast appears. The answered cell shows its text, while an unanswered one shows dashes
		// on a different background.
		acertar(1, 1);
		JuegoActivity juego = juego();
		GridView grid = (GridView) juego.findViewById(R.id.gridview);
		List<View> celdas = filas(grid, 3);
		assertEquals(3, celdas.size());
		assertEquals("ROJO", texto(celdas.get(0), R.id.tvdescripcion));
		assertEquals(R.drawable.a3v, shadowOf(celdas.get(0).findViewById(R.id.rlitem).getBackground()).getCreatedFromResId());
		assertEquals("-----", texto(celdas.get(1), R.id.tvdescripcion));
		assertEquals(R.drawable.a3r, shadowOf(celdas.get(1).findViewById(R.id.rlitem).getBackground()).getCreatedFromResId());
		assertNull(ShadowToast.getLatestToast());

		shadowOf(juego).clickMenuItem(R.id.menu_help);
		assertEquals("Colores básicos", titulo(dialogo()));
		assertEquals(BASICOS.getAyuda(), "" + shadowOf(dialogo()).getMessage());

		// Clicking the third cell starts the detail screen with item code 3 and a byte array in
		// "bm".
		grid.performItemClick(celdas.get(2), 2, 2);
		Intent intent = iniciada(juego, DetalleActivity.class);
		assertEquals(3, ((ItemBean) intent.getSerializableExtra("item")).getCodigo());
		assertNotNull(intent.getByteArrayExtra("bm"));
	}

	@Test
	public void unaFilaCompletaAbreLaSiguiente() throws Exception {
		// With all three answered the grid grows to six cells and a toast announces the new row.
		acertar(1, 3);
		JuegoActivity juego = juego();
		filas((GridView) juego.findViewById(R.id.gridview), 6);
		assertEquals("Nueva fila desbloqueada", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unaCargaQueAcabaConLaPantallaCerradaNoLaToca() {
		acertar(1, 3);
		PausedExecutorService carga = new PausedExecutorService();
		// A paused executor holds the async load until after the activity is destroyed; running it
		// then must show no toast.
		ShadowPausedAsyncTask.overrideExecutor(carga);
		Robolectric.buildActivity(JuegoActivity.class, new Intent(app, JuegoActivity.class).putExtra("subCategoria", BASICOS))
				.setup().pause().stop().destroy();
		carga.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void laFilaSiguienteSoloSeAbreConTodasAcertadas() {
		ObtenerDatos datos = new ObtenerDatos();
		assertEquals(3, datos.getPreguntas(app, BASICOS).size());
		// Two of three answered still returns only three questions.
		datos.setAcertado(app, "1");
		datos.setAcertado(app, "3");
		assertEquals(3, datos.getPreguntas(app, BASICOS).size());
		datos.setAcertado(app, "2");
		List<ItemBean> preguntas = datos.getPreguntas(app, BASICOS);
		assertEquals(6, preguntas.size());
		// Only the first read after the row opens flags isDesbloqueo; the next read returns false,
		// so the toast shows once.
		assertEquals(true, preguntas.get(0).isDesbloqueo());
		assertEquals(false, datos.getPreguntas(app, BASICOS).get(0).isDesbloqueo());
	}
}
