/*
 * Checks ClasificacionActivity, opened by tapping the categories screen's total, against the
 * server's clasificacion table. Each test empties that table and sets the player's name to yo.
 * Rows are compared by rank label, name, score and name colour, and the device's own row is
 * yellow.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The ranking, with and without this device among the ten best. */
public class ClasificacionTest extends Pruebas {

	@Before
	public void vaciar() {
		servidor("DELETE FROM clasificacion");
		nombre("yo");
	}

	/** The ranking as a tap on the categories screen's total opens it; its rows. */
	private List<View> clasificacion(int n) throws Exception {
		CategoriasActivity categorias = categorias();
		categorias.findViewById(R.id.tvAcertadosMain).performClick();
		ClasificacionActivity clasificacion = siguiente(categorias, ClasificacionActivity.class);
		return filas((ListView) clasificacion.findViewById(R.id.lvCategorias), n);
	}

	private static void fila(View fila, String posicion, String nombre, String puntos, int color) {
		assertEquals(posicion, texto(fila, R.id.tvPosicion));
		assertEquals(nombre, texto(fila, R.id.tvNombre));
		assertEquals(puntos, texto(fila, R.id.tvPuntos));
		// The name colour tells the device's row apart from the others.
		assertEquals(color, ((TextView) fila.findViewById(R.id.tvNombre)).getCurrentTextColor());
	}

	@Test
	public void enviaElTotalYMuestraLosMejores() throws Exception {
		// ana has 5 and bea has 1; with 2 correct answers the device's entry lands between them,
		// second.
		servidor("INSERT INTO clasificacion VALUES ('a', 'ana', 5), ('b', 'bea', 1)");
		acertar(3, 2);
		List<View> filas = clasificacion(3);
		assertEquals(3, filas.size());
		fila(filas.get(0), "1.-", "ana", "5", Color.WHITE);
		fila(filas.get(1), "2.-", "yo", "2", Color.YELLOW);
		fila(filas.get(2), "3.-", "bea", "1", Color.WHITE);
		// The device's total is sent under its id, which is prueba in these tests.
		assertEquals("yo", servidor("SELECT nombre FROM clasificacion WHERE id = 'prueba' AND aciertos = 2"));
	}

	@Test
	public void fueraDeLosDiezMejoresSigueConSuPuesto() throws Exception {
		// Eleven other entries scoring 1 to 11 push the device, with 0, out of the top ten.
		for (int i = 1; i <= 11; i++) {
			servidor("INSERT INTO clasificacion VALUES (?, ?, ?)", "o" + i, "otro" + i, i);
		}
		List<View> filas = clasificacion(12);
		assertEquals(12, filas.size());
		fila(filas.get(0), "1.-", "otro11", "11", Color.WHITE);
		fila(filas.get(9), "10.-", "otro2", "2", Color.WHITE);
		// A row of dots separates the top ten from the device's row, which is ranked 12 because
		// eleven entries score more.
		fila(filas.get(10), "...", "...", "...", Color.WHITE);
		fila(filas.get(11), "12.-", "yo", "0", Color.YELLOW);
	}
}
