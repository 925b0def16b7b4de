/*
 * Drives ChatActivity under Robolectric against the game server's chat table, which each test
 * empties first while setting the player's name to luis. Messages are written directly with SQL at
 * times relative to the server's clock. The screen is then opened from the categories menu, and
 * its rows are checked for text, relative dates, like counts and icons, replies, the new-message
 * dialog and avatars. Every test must assign the controller, because the @After step pauses it.
 */
package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The chat, writing and replying, likes and avatars. */
public class ChatTest extends Pruebas {

	/**
	 * Assigned by chat() or directly by a test; parar pauses it after each test.
	 */
	private ActivityController<ChatActivity> controlador;
	/**
	 * Kept so assertions can read the rows again after the screen refreshes.
	 */
	private ListView lista;

	@Before
	public void vaciar() {
		// Emptying the chat before each test keeps row counts and order independent of other
		// tests.
		servidor("DELETE FROM chat");
		nombre("luis");
	}

	@After
	public void parar() {
		controlador.pause();
	}

	private static void mensaje(String usuario, String respuesta, String mensaje, String hace, int likes, String wholikes) {
		// hace is a MariaDB interval such as 5 MINUTE and is joined into the SQL text, so fecha is
		// set relative to the server's NOW(); the other values are bound as parameters.
		servidor("INSERT INTO chat (usuario, respuesta, mensaje, fecha, likes, wholikes) VALUES (?, ?, ?, NOW() - INTERVAL " + hace + ", ?, ?)",
				usuario, respuesta, mensaje, likes, wholikes);
	}

	/** The chat as the categories screen's menu opens it; its rows once it shows at least n. */
	private List<View> chat(int n) throws Exception {
		CategoriasActivity categorias = categorias();
		shadowOf(categorias).clickMenuItem(R.id.menu_chat);
		// Building ChatActivity from the intent that the menu click started gives it the same
		// extras the app passes.
		controlador = Robolectric.buildActivity(ChatActivity.class, iniciada(categorias, ChatActivity.class)).setup();
		// ChatActivity's list uses the same view id as the categories list.
		lista = (ListView) controlador.get().findViewById(R.id.lvCategorias);
		return filas(lista, n);
	}

	private static Dialog escribir(String texto) {
		// Idling first lets the dialog opened by the previous click exist before it is fetched as
		// the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.etTextoMessageChat)).setText(texto);
		return dialogo;
	}

	@Test
	public void muestraLosMensajesYSoloPideLosNuevos() throws Exception {
		// Three messages, 2 hours, 5 minutes and 30 seconds old; the list must show them newest
		// first.
		mensaje("ana", null, "antiguo", "2 HOUR", 0, "");
		mensaje("bea", "ana", "hola", "5 MINUTE", 2, "ana,luis");
		mensaje("ana", null, "reciente", "30 SECOND", 0, "");
		List<View> filas = chat(3);
		assertEquals("reciente", texto(filas.get(0), R.id.tvMensajeChat));
		// A message about 30 seconds old reads as Hace 3x seg., where x covers the seconds the
		// test itself takes.
		assertTrue(texto(filas.get(0), R.id.tvFechaChat).matches("Hace 3\\d seg\\."));
		// A reply is shown as @ plus the user it replies to, then the text.
		assertEquals("@ana hola", texto(filas.get(1), R.id.tvMensajeChat));
		assertEquals("bea", texto(filas.get(1), R.id.tvUsuarioChat));
		assertEquals("Hace 5 min.", texto(filas.get(1), R.id.tvFechaChat));
		assertEquals("2", texto(filas.get(1), R.id.tvLikeChat));
		// luis is in the wholikes of bea's message, so that row shows the dislike icon while the
		// newest shows like.
		assertEquals(R.drawable.dislike, shadowOf(((ImageButton) filas.get(1).findViewById(R.id.ibLikeChat)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.like, shadowOf(((ImageButton) filas.get(0).findViewById(R.id.ibLikeChat)).getDrawable()).getCreatedFromResId());
		// The two-hour-old message is shown with the full server date text instead of a relative
		// form.
		assertTrue(texto(filas.get(2), R.id.tvFechaChat).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// One message from now and one backdated an hour are added before the screen is paused and
		// resumed.
		mensaje("ana", null, "nuevo", "0 SECOND", 0, "");
		mensaje("ana", null, "atrasado", "1 HOUR", 0, "");
		controlador.pause().resume();
		filas = filas(lista, 4);
		// Exactly four rows means only the new message was added; the backdated one, older than
		// those already shown, does not appear.
		assertEquals(4, filas.size());
		assertEquals("nuevo", texto(filas.get(0), R.id.tvMensajeChat));
		assertEquals("reciente", texto(filas.get(1), R.id.tvMensajeChat));
	}

	@Test
	public void escribeUnMensajeConSuAvatar() throws Exception {
		// The like drawable's PNG bytes are saved Base64-encoded under adivinados_avatar, so the
		// message sent next carries an avatar.
		try (InputStream png = app.getResources().openRawResource(R.drawable.like)) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("adivinados_avatar", Base64.encodeToString(png.readAllBytes(), Base64.DEFAULT)).commit();
		}
		// This message has no avatar; it is used later to check that a reused row view drops the
		// image.
		mensaje("ana", null, "sin avatar", "1 MINUTE", 0, "");
		chat(1);
		shadowOf(controlador.get()).clickMenuItem(R.id.menu_new_message);
		// 205 characters are typed, but the field must keep only 200 and the counter must read
		// 200/200.
		Dialog dialogo = escribir("x".repeat(205));
		assertEquals("luis", texto(dialogo.findViewById(android.R.id.content), R.id.tvNombreMessageChat));
		assertEquals(200, ((EditText) dialogo.findViewById(R.id.etTextoMessageChat)).getText().length());
		assertEquals("200/200", texto(dialogo.findViewById(android.R.id.content), R.id.tvLengthMessageChat));

		escribir("hola a todos");
		dialogo.findViewById(R.id.btAceptarChat).performClick();
		View fila = filas(lista, 2).get(0);
		assertEquals("hola a todos", texto(fila, R.id.tvMensajeChat));
		// The server row for the new message must name luis and have a non-null avatar.
		assertEquals("luis", servidor("SELECT usuario FROM chat WHERE mensaje = 'hola a todos' AND avatar IS NOT NULL"));
		// The avatar loads asynchronously, so the test waits until the image view has a drawable.
		esperar(() -> ((ImageView) fila.findViewById(R.id.ivChat)).getDrawable() != null);
		// Its view, reused for the message without an avatar.
		assertNull(((ImageView) lista.getAdapter().getView(1, fila, lista).findViewById(R.id.ivChat)).getDrawable());

		shadowOf(controlador.get()).clickMenuItem(R.id.menu_new_message);
		dialogo = escribir("");
		// With an empty text, Close must leave the dialog no longer showing.
		dialogo.findViewById(R.id.btCerrarChat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogo.isShowing());
	}

	@Test
	public void sinRedAvisaYSeActualizaSinLista() throws Exception {
		red(false);
		// With the network off the activity is built directly, not from the menu, and must still
		// show the no-network dialog.
		controlador = Robolectric.buildActivity(ChatActivity.class).setup();
		esperar(() -> dialogo() != null);
		assertEquals("Sin conexión de red", titulo(dialogo()));
		dialogo().cancel();
		// The menu item is tapped after the dialog is cancelled, while no list has loaded; the
		// test passes if this does not throw.
		shadowOf(controlador.get()).clickMenuItem(R.id.menu_chat);
	}

	@Test
	public void respondeAlAutorDeUnMensaje() throws Exception {
		mensaje("ana", null, "hola", "1 MINUTE", 0, "");
		// Tapping the comment view on ana's row opens the writing dialog as a reply to ana.
		chat(1).get(0).findViewById(R.id.tvComentarioChat).performClick();
		escribir("qué tal").findViewById(R.id.btAceptarChat).performClick();
		View fila = filas(lista, 2).get(0);
		assertEquals("@ana qué tal", texto(fila, R.id.tvMensajeChat));
		// The reply target goes into the respuesta column, while the row shows @ana before the
		// text.
		assertEquals("ana", servidor("SELECT respuesta FROM chat WHERE mensaje = 'qué tal'"));
	}

	@Test
	public void meGustaSeDaYSeQuita() throws Exception {
		// bea already likes this message, so luis's like is appended after her name.
		mensaje("ana", null, "hola", "1 MINUTE", 0, "bea");
		View boton = chat(1).get(0).findViewById(R.id.ibLikeChat);
		long inicio = System.nanoTime();
		boton.performClick();
		// The click must return within half a second, so it cannot wait on the server.
		assertTrue(System.nanoTime() - inicio < 500_000_000L);
		// wholikes is comma-joined; the wait polls the server until luis appears after bea.
		esperar(() -> "bea,luis".equals(servidor("SELECT wholikes FROM chat")));
		View fila = filas(lista, 1).get(0);
		assertEquals("1", servidor("SELECT likes FROM chat"));
		assertEquals("1", texto(fila, R.id.tvLikeChat));
		assertEquals(R.drawable.dislike, shadowOf(((ImageButton) fila.findViewById(R.id.ibLikeChat)).getDrawable()).getCreatedFromResId());

		// A second tap removes luis, leaving bea alone in wholikes and the count at 0.
		fila.findViewById(R.id.ibLikeChat).performClick();
		esperar(() -> "bea".equals(servidor("SELECT wholikes FROM chat")));
		fila = filas(lista, 1).get(0);
		assertEquals("0", servidor("SELECT likes FROM chat"));
		assertEquals("0", texto(fila, R.id.tvLikeChat));
		assertEquals(R.drawable.like, shadowOf(((ImageButton) fila.findViewById(R.id.ibLikeChat)).getDrawable()).getCreatedFromResId());
	}
}
