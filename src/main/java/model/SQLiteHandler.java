/*
 * Keeps a local SQLite database with one table of user ids. insertId adds a row and existId
 * reports whether an id is stored. Each opens its own connection and closes it before returning.
 * An upgrade drops the table and recreates it empty.
 */
package model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "js_fs";

	public SQLiteHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A single integer column with no key or unique constraint, so inserting the same id twice
		// stores two rows; existId still only reports presence.
		String CREAR_TABLA_INFO = "CREATE TABLE user_js(id_user INTEGER)";

		db.execSQL(CREAR_TABLA_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS user_js");
		onCreate(db);
	}


	public void insertId(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id_user", id);

		// Inserting Row
		db.insert("user_js", null, values);
		db.close(); // Cerrar database conexion

	}

	public boolean existId(int id) {
		boolean rta = false;
        String sql = "SELECT id_user FROM user_js WHERE id_user = "+id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // The row count is read before the cursor and database are closed, because a closed cursor
        // can no longer be queried.
        int cantidad = cursor.getCount();
        //cerramos la base de datos
        db.close();cursor.close();
        if(cantidad > 0)
            rta = true;
        return rta;
	}
}
