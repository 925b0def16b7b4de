/*
 * Checks that the info screen, reached from the categories menu, shows the app name, author and
 * description strings, and that its link views carry the expected URL spans.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

/** The info screen. */
public class InfoTest extends Pruebas {

	/**
	 * Collects every URLSpan on the view's text in the order getSpans returns them, joined by
	 * single spaces. trim drops the trailing space, and a view with no spans gives an empty
	 * string. The cast assumes the view holds styled text.
	 */
	private static String enlaces(InfoActivity info, int id) {
		CharSequence texto = ((TextView) info.findViewById(id)).getText();
		String enlaces = "";
		for (URLSpan span : ((Spanned) texto).getSpans(0, texto.length(), URLSpan.class)) {
			enlaces += span.getURL() + " ";
		}
		return enlaces.trim();
	}

	@Test
	public void muestraElAutorYSusEnlaces() {
		CategoriasActivity categorias = categorias();
		// The click only records the started intent; siguiente then builds InfoActivity from that
		// intent.
		shadowOf(categorias).clickMenuItem(R.id.menu_info);
		InfoActivity info = siguiente(categorias, InfoActivity.class);
		assertEquals("Adivinados", texto(info.getWindow().getDecorView(), R.id.txtAppName));
		assertEquals("Example Studio", texto(info.getWindow().getDecorView(), R.id.author_value));
		assertEquals("http://www.example.com", enlaces(info, R.id.web_value));
		assertEquals("mailto:info@example.com?subject=Adivinados", enlaces(info, R.id.email_value));
		assertEquals(app.getString(R.string.description_info), texto(info.getWindow().getDecorView(), R.id.description_info));
		// Two spans on one view come back as "url1 url2", so one string checks both links.
		assertEquals("https://www.facebook.com/ExampleStudio https://twitter.com/#!/ExampleStudio", enlaces(info, R.id.description_info1));
		assertEquals("http://market.android.com/details?id=com.obrato.adivinados", enlaces(info, R.id.description_info2));
		assertEquals(app.getString(R.string.description_info3), texto(info.getWindow().getDecorView(), R.id.description_info3));
	}
}
