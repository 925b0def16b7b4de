package com.obrato.adivinados.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.obrato.adivinados.beans.CategoriaBean;
import com.obrato.adivinados.beans.ChatBean;
import com.obrato.adivinados.beans.ClasificacionBean;
import com.obrato.adivinados.beans.ItemBean;
import com.obrato.adivinados.beans.SubCategoriaBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * IObtenerDatos over the game server (MariaDB, through JDBC) and the device store (SQLite), which
 * keeps the questions shown on this device and whether each was answered.
 */
public class ObtenerDatos implements IObtenerDatos {

	// The game server: this machine's MariaDB, database and user made by src/main/sql/adivinados.sql.
	public static String URL = "jdbc:mariadb://localhost:3306/adivinados";
	public static String USUARIO = "adivinados";
	public static String CLAVE = "adivinados";

	private static final String BD_DISPOSITIVO = "adivinados.db";
	// Questions open in rows of this many, the grid's columns.
	private static final int COLUMNAS = 3;

	private interface Fila {
		void leer(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs a server query with the values as parameters, handing each row to fila; with no fila,
	 * an update. A failure is logged and leaves what was read so far.
	 */
	private void consultar(String sql, Fila fila, Object... valores) {
		try {
			Class.forName("org.mariadb.jdbc.Driver");
			try (Connection con = DriverManager.getConnection(URL, USUARIO, CLAVE);
					PreparedStatement ps = con.prepareStatement(sql)) {
				for (int i = 0; i < valores.length; i++) {
					ps.setObject(i + 1, valores[i]);
				}
				if (fila == null) {
					ps.executeUpdate();
					return;
				}
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						fila.leer(rs);
					}
				}
			}
		} catch (Exception e) {
			Log.e("ObtenerDatos", "" + e.getMessage());
		}
	}

	private int contar(String sql, Object... valores) {
		final int[] total = new int[1];
		consultar(sql, rs -> total[0] = rs.getInt(1), valores);
		return total[0];
	}

	private static String marcas(int[] ids) {
		return TextUtils.join(",", Collections.nCopies(ids.length, "?"));
	}

	private static Object[] valores(int[] ids) {
		return Arrays.stream(ids).boxed().toArray();
	}

	private static SQLiteDatabase dispositivo(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(BD_DISPOSITIVO, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS preguntas (codigo INTEGER PRIMARY KEY, subcategoria INTEGER, nombre TEXT, acertado INTEGER DEFAULT 0)");
		return db;
	}

	/** The first value that a device-store query gives, or null when it gives no row. */
	private static String primero(Context context, String sql, Object... valores) {
		String[] args = new String[valores.length];
		for (int i = 0; i < valores.length; i++) {
			args[i] = "" + valores[i];
		}
		SQLiteDatabase db = dispositivo(context);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	public List<CategoriaBean> getCategorias() {
		final List<CategoriaBean> categorias = new ArrayList<CategoriaBean>();
		consultar("SELECT codigo, nombre FROM categorias ORDER BY codigo",
				rs -> categorias.add(new CategoriaBean(rs.getInt(1), rs.getString(2))));
		return categorias;
	}

	public List<SubCategoriaBean> getSubCategorias(String categoria) {
		final List<SubCategoriaBean> subCategorias = new ArrayList<SubCategoriaBean>();
		consultar("SELECT id, descripcion, ayuda FROM subcategorias WHERE categoria = ? ORDER BY id",
				rs -> subCategorias.add(new SubCategoriaBean(rs.getInt(1), rs.getString(2), rs.getString(3))), categoria);
		return subCategorias;
	}

	public int[] getSubCategorias(Context context, String categoria) {
		List<SubCategoriaBean> subCategorias = getSubCategorias(categoria);
		int[] ids = new int[subCategorias.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = subCategorias.get(i).getId();
		}
		return ids;
	}

	/**
	 * The subcategory's questions up to the last open row. The first row is open, and each next row
	 * opens when every question before it is answered on this device.
	 */
	public List<ItemBean> getPreguntas(Context context, SubCategoriaBean subCategoria) {
		final List<ItemBean> preguntas = new ArrayList<ItemBean>();
		consultar("SELECT codigo, subcategoria, respuestas, imagen FROM preguntas WHERE subcategoria = ? ORDER BY codigo",
				rs -> preguntas.add(new ItemBean(rs.getInt(1), rs.getInt(2),
						new ArrayList<String>(Arrays.asList(TextUtils.split(rs.getString(3), ","))), rs.getBytes(4))),
				subCategoria.getId());

		int abiertas = 0;
		boolean completas = true;
		while (completas && abiertas < preguntas.size()) {
			int fin = Math.min(abiertas + COLUMNAS, preguntas.size());
			for (int i = abiertas; i < fin; i++) {
				completas &= isAcertado(context, "" + preguntas.get(i).getCodigo()) != null;
			}
			abiertas = fin;
		}
		List<ItemBean> lista = new ArrayList<ItemBean>(preguntas.subList(0, abiertas));

		int guardadas = Integer.parseInt(primero(context, "SELECT COUNT(*) FROM preguntas WHERE subcategoria = ?", subCategoria.getId()));
		SQLiteDatabase db = dispositivo(context);
		for (ItemBean item : lista) {
			ContentValues cv = new ContentValues();
			cv.put("codigo", item.getCodigo());
			cv.put("subcategoria", item.getSubcategoria());
			cv.put("nombre", item.getRespuestas().get(0));
			db.insertWithOnConflict("preguntas", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
		if (guardadas > 0 && lista.size() > guardadas) {
			lista.get(0).setDesbloqueo(true);
		}
		return lista;
	}

	public String getTotalPreguntas(String categoria, String subCategoria) {
		return "" + contar("SELECT COUNT(*) FROM preguntas p JOIN subcategorias s ON p.subcategoria = s.id WHERE s.categoria = ? AND s.id = ?",
				categoria, subCategoria);
	}

	public int getTotalPreguntasDB(Context context, int[] id) {
		return id.length == 0 ? 0 : contar("SELECT COUNT(*) FROM preguntas WHERE subcategoria IN (" + marcas(id) + ")", valores(id));
	}

	public void setAcertado(Context context, String _id) {
		SQLiteDatabase db = dispositivo(context);
		db.execSQL("UPDATE preguntas SET acertado = 1 WHERE codigo = ?", new Object[] { _id });
		db.close();
	}

	public String isAcertado(Context context, String _id) {
		return primero(context, "SELECT nombre FROM preguntas WHERE codigo = ? AND acertado = 1", _id);
	}

	public int getTotalAcertados(Context context) {
		return Integer.parseInt(primero(context, "SELECT COUNT(*) FROM preguntas WHERE acertado = 1"));
	}

	public int getTotalAcertados(Context context, int[] id) {
		return Integer.parseInt(primero(context, "SELECT COUNT(*) FROM preguntas WHERE acertado = 1 AND subcategoria IN (" + marcas(id) + ")", valores(id)));
	}

	/**
	 * Messages newer than fecha ("yyyy-MM-dd HH:mm:ss"), all when it is null, newest first.
	 */
	public List<ChatBean> getChat(String usuario, String fecha) {
		final List<ChatBean> chat = new ArrayList<ChatBean>();
		consultar("SELECT id, usuario, respuesta, mensaje, avatar IS NOT NULL, DATE_FORMAT(fecha, '%Y-%m-%d %H:%i:%s'), likes, wholikes FROM chat"
				+ (fecha == null ? "" : " WHERE fecha > ?") + " ORDER BY fecha DESC, id DESC",
				rs -> chat.add(new ChatBean(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getBoolean(5),
						rs.getString(6), rs.getString(7), new ArrayList<String>(Arrays.asList(TextUtils.split(rs.getString(8), ","))))),
				fecha == null ? new Object[0] : new Object[] { fecha });
		return chat;
	}

	/**
	 * Stores a new message with the server's time and no likes, or updates the likes of one read
	 * from the server.
	 */
	public void setChat(ChatBean chatBean) {
		if (chatBean.getId() == null) {
			consultar("INSERT INTO chat (usuario, respuesta, mensaje, avatar, fecha, likes, wholikes) VALUES (?, ?, ?, ?, NOW(), 0, '')", null,
					chatBean.getUsuario(), chatBean.getRespuesta(), chatBean.getMensaje(), chatBean.getAvatar());
		} else {
			consultar("UPDATE chat SET likes = ?, wholikes = ? WHERE id = ?", null,
					chatBean.getLikes(), TextUtils.join(",", chatBean.getWholikes()), chatBean.getId());
		}
	}

	public byte[] getAvatar(int id) {
		final byte[][] avatar = new byte[1][];
		consultar("SELECT avatar FROM chat WHERE id = ?", rs -> avatar[0] = rs.getBytes(1), id);
		return avatar[0];
	}

	/**
	 * Stores or replaces this device's entry.
	 */
	public void setClasificacion(String id, String nombre, String aciertos) {
		consultar("INSERT INTO clasificacion (id, nombre, aciertos) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE nombre = VALUES(nombre), aciertos = VALUES(aciertos)",
				null, id, nombre, aciertos);
	}

	/**
	 * With no id, the ten best, most aciertos first, ranked 1 to 10; with an id, that device's
	 * entry.
	 */
	public List<ClasificacionBean> getClasificacion(String id) {
		final List<ClasificacionBean> clasificacion = new ArrayList<ClasificacionBean>();
		consultar("SELECT id, nombre, aciertos FROM clasificacion" + (id == null ? " ORDER BY aciertos DESC, nombre LIMIT 10" : " WHERE id = ?"),
				rs -> clasificacion.add(new ClasificacionBean(rs.getString(1), "" + (clasificacion.size() + 1), rs.getString(2), rs.getString(3))),
				id == null ? new Object[0] : new Object[] { id });
		return clasificacion;
	}

	/**
	 * The rank that score holds: 1 + the entries with more aciertos.
	 */
	public int getClasificacion(int aciertos) {
		return 1 + contar("SELECT COUNT(*) FROM clasificacion WHERE aciertos > ?", aciertos);
	}
}
