package c.d.k;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Replacement (download manager): the store of unfinished downloads, for cleanup. */
public class a_2 {
    private final SQLiteDatabase db;

    public a_2(Context context) {
        db = context.openOrCreateDatabase("downloader", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS unfinished(id INTEGER PRIMARY KEY, path TEXT, modified INTEGER)");
    }

    /** Records that download id writes to path now. */
    public synchronized void a(int id, String path) {
        db.execSQL("INSERT OR REPLACE INTO unfinished(id, path, modified) VALUES (?, ?, ?)",
                new Object[]{id, path, System.currentTimeMillis()});
    }

    /** Forgets download id. */
    public synchronized void b(int id) {
        db.execSQL("DELETE FROM unfinished WHERE id = ?", new Object[]{id});
    }

    /** Ids and paths of the entries last written before the given time. */
    public synchronized List<Object[]> c(long before) {
        List<Object[]> entries = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT id, path FROM unfinished WHERE modified < ?",
                new String[]{String.valueOf(before)})) {
            while (cursor.moveToNext()) {
                entries.add(new Object[]{cursor.getInt(0), cursor.getString(1)});
            }
        }
        return entries;
    }
}
