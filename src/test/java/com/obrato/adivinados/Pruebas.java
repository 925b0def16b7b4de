package com.obrato.adivinados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;
import com.obrato.adivinados.data.ObtenerDatos;

/**
 * What the tests share: the host's part (network, device id, sounds), waiting for the app's
 * tasks, opening what an activity starts, and the game server as the tests prepare it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Pruebas {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final List<DataSource> sonidos = new ArrayList<DataSource>();

	@Before
	public void anfitrion() throws Exception {
		Class.forName("org.mariadb.jdbc.Driver");
		red(true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "prueba");
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			sonidos.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	protected void red(boolean conectada) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(conectada
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
	}

	protected boolean sono(int sonido) {
		return sonidos.contains(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sonido));
	}

	/** Answers, on this device, the first n open questions of the subcategory. */
	protected void acertar(int subcategoria, int n) {
		ObtenerDatos datos = new ObtenerDatos();
		List<ItemBean> preguntas = datos.getPreguntas(app, new SubCategoriaBean(subcategoria, null, null));
		for (int i = 0; i < n; i++) {
			datos.setAcertado(app, "" + preguntas.get(i).getCodigo());
		}
	}

	protected void nombre(String nombre) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("adivinados_nombre", nombre).commit();
	}

	/** Runs the main looper, while the app's tasks go on in the background, until hecho holds. */
	protected static void esperar(BooleanSupplier hecho) throws InterruptedException {
		for (int i = 0; i < 200 && !hecho.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hecho.getAsBoolean());
	}

	protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** The categories screen, as MainActivity opens it. */
	protected CategoriasActivity categorias() {
		return abrir(CategoriasActivity.class, new Intent(app, CategoriasActivity.class));
	}

	/** The intent of the activity that desde started, which must be of the class given. */
	protected static Intent iniciada(Activity desde, Class<?> clase) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the activity that desde started, which must be of the class given. */
	protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		return abrir(clase, iniciada(desde, clase));
	}

	/** The rows that the list's adapter shows, once it has one with at least minimo rows. */
	protected static List<View> filas(AdapterView<?> lista, int minimo) throws InterruptedException {
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() >= minimo);
		List<View> filas = new ArrayList<View>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			filas.add(lista.getAdapter().getView(i, null, lista));
		}
		return filas;
	}

	protected static String texto(View v, int id) {
		return "" + ((TextView) v.findViewById(id)).getText();
	}

	protected static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String titulo(AlertDialog d) {
		return "" + shadowOf(d).getTitle();
	}

	/** Runs SQL on the game server as the app's user; a query gives its first column's first value. */
	protected static String servidor(String sql, Object... valores) {
		try (Connection con = DriverManager.getConnection(ObtenerDatos.URL, ObtenerDatos.USUARIO, ObtenerDatos.CLAVE);
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			if (!ps.execute()) {
				return null;
			}
			try (ResultSet rs = ps.getResultSet()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}
}
