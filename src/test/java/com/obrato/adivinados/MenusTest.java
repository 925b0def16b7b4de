/*
 * Checks each screen's options menu against an expected list of item id and target activity pairs.
 * It fills a MenuBuilder through onCreateOptionsMenu and selects every item in turn. The shared
 * PRINCIPAL list is reused, with the game screen adding its help item first and the chat screen
 * using its own order and items.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;

import java.util.Arrays;
import java.util.stream.Stream;

/** Each screen's options menu opens what its items name. */
public class MenusTest extends Pruebas {

	/** The items of the screen's options menu in order, each with the screen it opens (null: none). */
	private static void menu(Activity a, Object... items) {
		// A bare MenuBuilder lets the activity's onCreateOptionsMenu fill a menu that the test can
		// read item by item.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		// items holds two entries per menu item, so the four pairs of PRINCIPAL expect four items.
		assertEquals(items.length / 2, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			assertEquals(items[2 * i], menu.getItem(i).getItemId());
			// Every item must report it was handled. A null target means selecting it starts
			// nothing, as with help, which opens a dialog instead.
			assertTrue(a.onOptionsItemSelected(menu.getItem(i)));
			Intent intent = shadowOf(a).getNextStartedActivity();
			if (items[2 * i + 1] == null) {
				assertNull(intent);
			} else {
				assertEquals(((Class<?>) items[2 * i + 1]).getName(), intent.getComponent().getClassName());
			}
		}
	}

	private static final Object[] PRINCIPAL = { R.id.menu_settings, PreferencesActivity.class, R.id.menu_chat, ChatActivity.class,
			R.id.menu_clasificacion, ClasificacionActivity.class, R.id.menu_info, InfoActivity.class };

	@Test
	public void cadaPantallaAbreLoQueNombraSuMenu() throws Exception {
		// A stored name keeps the chat and ranking items from showing the name dialog, so they
		// start their screens.
		nombre("ana");
		menu(categorias(), PRINCIPAL);
		menu(abrir(ClasificacionActivity.class, new Intent(app, ClasificacionActivity.class)), PRINCIPAL);
		menu(abrir(SubCategoriasActivity.class, new Intent(app, SubCategoriasActivity.class)
				.putExtra("stcategoria", "Formas").putExtra("categoria", new CategoriaBean(2, "Formas"))), PRINCIPAL);
		menu(abrir(JuegoActivity.class, new Intent(app, JuegoActivity.class)
				.putExtra("subCategoria", new SubCategoriaBean(3, "Formas básicas", ""))),
				Stream.concat(Stream.of(R.id.menu_help, null), Arrays.stream(PRINCIPAL)).toArray());
		menu(abrir(DetalleActivity.class, new Intent(app, DetalleActivity.class)
				.putExtra("item", new ItemBean(11, 3, Arrays.asList("CIRCULO"), null)).putExtra("bm", new byte[] { 0 })), PRINCIPAL);

		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup();
		// Waits until the chat list has an adapter, with zero rows required, before reading the
		// menu.
		filas((ListView) chat.get().findViewById(R.id.lvCategorias), 0);
		menu(chat.get(), R.id.menu_new_message, null, R.id.menu_chat, null, R.id.menu_clasificacion, ClasificacionActivity.class,
				R.id.menu_settings, PreferencesActivity.class, R.id.menu_info, InfoActivity.class);
		chat.pause();
	}
}
