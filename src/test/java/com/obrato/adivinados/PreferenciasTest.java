/*
 * Checks that the name preference shows the stored name as its summary and saves a new one. It
 * also checks that the hit counter, chat and ranking ask for a name when none or a blank one is
 * stored. pideElNombre asserts the dialog and follows its positive button to the settings.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.Test;

import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.beans.SubCategoriaBean;

/** The name preference, and the name check before the chat and the ranking. */
public class PreferenciasTest extends Pruebas {

	@Test
	public void elResumenMuestraElNombreGuardado() {
		nombre("ana");
		CategoriasActivity categorias = categorias();
		shadowOf(categorias).clickMenuItem(R.id.menu_settings);
		PreferencesActivity preferencias = siguiente(categorias, PreferencesActivity.class);
		EditTextPreference nombre = (EditTextPreference) preferencias.getPreferenceScreen().findPreference("adivinados_nombre");
		assertEquals("ana", "" + nombre.getSummary());
		// The change listener must accept the new value. setText then stores it, and both the
		// summary and the shared preferences read "bea".
		assertTrue(nombre.getOnPreferenceChangeListener().onPreferenceChange(nombre, "bea"));
		nombre.setText("bea");
		assertEquals("bea", "" + nombre.getSummary());
		assertEquals("bea", PreferenceManager.getDefaultSharedPreferences(app).getString("adivinados_nombre", null));
	}

	/** The name check's dialog leads to the settings. */
	private static void pideElNombre(Activity a) {
		assertEquals(a.getString(R.string.no_user_title), titulo(dialogo()));
		// After the looper runs the click, iniciada checks that the settings screen was started.
		dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		iniciada(a, PreferencesActivity.class);
	}

	@Test
	public void sinNombreOConUnoEnBlancoPideElNombre() {
		CategoriasActivity categorias = categorias();
		// With no name stored, tapping the hit counter triggers the same check as the chat and
		// ranking menu items.
		categorias.findViewById(R.id.tvAcertadosMain).performClick();
		pideElNombre(categorias);
		shadowOf(categorias).clickMenuItem(R.id.menu_chat);
		pideElNombre(categorias);

		// A name of only spaces is treated like no name, on both the subcategories and the game
		// screens.
		nombre("   ");
		SubCategoriasActivity sub = abrir(SubCategoriasActivity.class, new Intent(app, SubCategoriasActivity.class)
				.putExtra("stcategoria", "Formas").putExtra("categoria", new CategoriaBean(2, "Formas")));
		shadowOf(sub).clickMenuItem(R.id.menu_clasificacion);
		pideElNombre(sub);
		JuegoActivity juego = abrir(JuegoActivity.class, new Intent(app, JuegoActivity.class)
				.putExtra("subCategoria", new SubCategoriaBean(3, "Formas básicas", "")));
		shadowOf(juego).clickMenuItem(R.id.menu_chat);
		pideElNombre(juego);
	}
}
