/*
 * Opens a category's subcategories through the categories list, then checks their rows, the hit
 * counter and the launch of the game. The second test adds an empty subcategory on the server and
 * deletes it in finally, so a failed assertion still leaves the table as it was.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

import com.obrato.adivinados.beans.SubCategoriaBean;

/** A category's subcategories. */
public class SubCategoriasTest extends Pruebas {

	/** SubCategoriasActivity as the categories screen opens it for the row given. */
	protected SubCategoriasActivity subCategorias(int fila) throws Exception {
		CategoriasActivity categorias = categorias();
		ListView lista = (ListView) categorias.findViewById(R.id.lvCategorias);
		// Waits for at least two category rows, clicks the one asked for, and siguiente opens the
		// subcategories screen it started.
		lista.performItemClick(filas(lista, 2).get(fila), fila, fila);
		return siguiente(categorias, SubCategoriasActivity.class);
	}

	@Test
	public void muestraLasSubcategoriasYAbreElJuego() throws Exception {
		acertar(1, 1);
		SubCategoriasActivity sub = subCategorias(0);
		assertEquals("Colores", texto(sub.getWindow().getDecorView(), R.id.tvTituloMain));
		ListView lista = (ListView) sub.findViewById(R.id.lvCategorias);
		List<View> filas = filas(lista, 2);
		assertEquals("Colores básicos", texto(filas.get(0), R.id.textCategoria));
		assertEquals("Más colores", texto(filas.get(1), R.id.textCategoria));
		// One answer in subcategory 1 makes the counter read "1 aciertos" once the count loads.
		esperar(() -> texto(sub.getWindow().getDecorView(), R.id.tvAcertadosMain).equals("1 aciertos"));

		lista.performItemClick(filas.get(1), 1, 1);
		Intent intent = iniciada(sub, JuegoActivity.class);
		// Row 1 passes subcategory id 2 to the game.
		assertEquals(2, ((SubCategoriaBean) intent.getSerializableExtra("subCategoria")).getId());
	}

	@Test
	public void unaSubcategoriaSinPreguntasNoSeCompleta() throws Exception {
		// Answers three questions of subcategory 3, which appears under the second category (row
		// 1) as its completed row.
		acertar(3, 3);
		// Subcategory 99 under category 2 has no questions, so it appears as the second row.
		servidor("INSERT INTO subcategorias VALUES (99, 2, 'Vacía', '')");
		try {
			SubCategoriasActivity sub = subCategorias(1);
			ListView lista = (ListView) sub.findViewById(R.id.lvCategorias);
			List<View> filas = filas(lista, 2);
			assertEquals(View.VISIBLE, filas.get(0).findViewById(R.id.lineCat).getVisibility());
			// An empty subcategory must not show the completed line, even though none of its zero
			// questions is unanswered.
			assertEquals(View.GONE, filas.get(1).findViewById(R.id.lineCat).getVisibility());
			// The completed row's view, reused for the incomplete one.
			assertEquals(View.GONE, lista.getAdapter().getView(1, filas.get(0), lista).findViewById(R.id.lineCat).getVisibility());
			// Only subcategory 3's three answers count toward "3 aciertos".
			esperar(() -> texto(sub.getWindow().getDecorView(), R.id.tvAcertadosMain).equals("3 aciertos"));
		} finally {
			servidor("DELETE FROM subcategorias WHERE id = 99");
		}
	}
}
