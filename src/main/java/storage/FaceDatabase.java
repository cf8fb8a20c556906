/*
 * Stores name-to-text pairs in SQLite, with one name serving as both database file and table, so
 * "Faces" opens Faces with a table Faces. The table is created on first open, and every read or
 * write goes through the helper's lazily opened database. Writes insert or replace by name, reads
 * fall back to a caller's default, and listing yields adapter-ready maps.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The database file of the given name, holding a table of that name: the item name (primary key)
 * and the text stored under it.
 */
public class FaceDatabase extends SQLiteOpenHelper
{
    private static final int VERSION = 1;
    private final String table;

    public FaceDatabase(Context context, String name)
    {
        // The null factory selects the default cursor. onUpgrade runs only if VERSION is raised
        // above the version stored in an existing file, and its body is empty.
        super(context, name, null, VERSION);
        table = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The table name is concatenated into the SQL unquoted, so it must be a plain identifier
        // such as "Faces".
        db.execSQL("CREATE TABLE " + table + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * One map per stored row, ordered by name: "key_image" is the given image, "key_text" the name.
     */
    public ArrayList<HashMap<String, Object>> getItems(String table, int image)
    {
        // This queries the table argument, not the field, and reads only the name column; the same
        // image value goes into every map. Ordering is SQLite's default binary text order, so
        // "B.jpg" sorts before "a.png".
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, "name");
        try
        {
            while (cursor.moveToNext())
            {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("key_image", image);
                item.put("key_text", cursor.getString(0));
                items.add(item);
            }
        }
        finally
        {
            cursor.close();
        }
        return items;
    }

    public String getValue(String name, String defaultValue)
    {
        // The name is bound as a parameter, and because it is the primary key at most one row can
        // match.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"value"}, "name = ?", new String[]{name}, null, null, null);
        try
        {
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
        finally
        {
            cursor.close();
        }
    }

    public void putValue(String name, String value)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE turns a second put under the same name into an overwrite: putting
        // "a.png" with "Ann" and then "Anna" leaves one row holding "Anna".
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll()
    {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
