package au.com.valtevio.today.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.valtevio.today.beans.life.HistoryBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地浏览记录
 * <p>
 * The read history kept on the device, in an SQLite table: one row per item and type (0 news,
 * 1 life), newest first. Lists ask isFavorite before drawing a row to grey out what was read; the
 * history screens list and delete rows; settings and logout clear it. The (type, id) keys are
 * also held in memory, so the per-row check does not query the database.
 */
public class FavoriteStore {
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_LIFE = 1;
    private static final String TABLE = "history";

    private static FavoriteStore instance;

    private final DbHelper helper;
    private Set<String> keys;

    public static synchronized FavoriteStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteStore(context.getApplicationContext());
        }
        return instance;
    }

    private FavoriteStore(Context context) {
        helper = new DbHelper(context);
    }

    /**
     * Reads the keys of every stored row again.
     */
    public synchronized void init() {
        Set<String> loaded = new HashSet<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"item_id", "type"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                loaded.add(key(cursor.getLong(0), cursor.getInt(1)));
            }
        } finally {
            cursor.close();
        }
        keys = loaded;
    }

    /**
     * Records a read news item.
     */
    public void addRecord(long id, String sourceName, String title, String posttime, String photo, String doctype) {
        save(id, TYPE_NEWS, null, sourceName, title, posttime, photo, doctype);
    }

    /**
     * Records a read life post; tid is its category.
     */
    public void addRecord(long id, int tid, String sourceName, String title, String changed, String photo) {
        save(id, TYPE_LIFE, String.valueOf(tid), sourceName, title, changed, photo, null);
    }

    private synchronized void save(long id, int type, String tid, String sourceName, String title, String changed, String photo, String doctype) {
        ContentValues values = new ContentValues();
        values.put("item_id", id);
        values.put("type", type);
        values.put("tid", tid);
        values.put("source_name", sourceName);
        values.put("title", title);
        values.put("changed", changed);
        values.put("photo", photo);
        values.put("doctype", doctype);
        values.put("browse_time", System.currentTimeMillis());
        // The unique (item_id, type) key makes a second visit replace the row, which moves it to
        // the top of the history.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (keys != null) {
            keys.add(key(id, type));
        }
    }

    /**
     * Whether the item of this type has been recorded.
     */
    public synchronized boolean isFavorite(long id, int type) {
        if (keys == null) {
            init();
        }
        return keys.contains(key(id, type));
    }

    public List<HistoryBean> getNewsHistory() {
        return query(TYPE_NEWS);
    }

    public List<HistoryBean> getLifeHistory() {
        return query(TYPE_LIFE);
    }

    private synchronized List<HistoryBean> query(int type) {
        List<HistoryBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"item_id", "tid", "source_name", "title", "changed", "photo", "doctype"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "browse_time DESC");
        try {
            while (cursor.moveToNext()) {
                HistoryBean bean = new HistoryBean();
                bean.set_id(String.valueOf(cursor.getLong(0)));
                bean.setTid(cursor.getString(1));
                bean.setSource_name(cursor.getString(2));
                bean.setTitle(cursor.getString(3));
                bean.setChanged(cursor.getString(4));
                bean.setPhoto(cursor.getString(5));
                bean.setDocType(cursor.getString(6));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes the rows of the item with this id.
     */
    public synchronized void deleteHistory(long id) {
        helper.getWritableDatabase().delete(TABLE, "item_id = ?", new String[]{String.valueOf(id)});
        if (keys != null) {
            keys.remove(key(id, TYPE_NEWS));
            keys.remove(key(id, TYPE_LIFE));
        }
    }

    public synchronized void clear() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        keys = new HashSet<>();
    }

    /**
     * Closes the database; the next call opens it again.
     */
    public synchronized void release() {
        helper.close();
        keys = null;
    }

    private static String key(long id, int type) {
        return type + ":" + id;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "favorite_store.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER NOT NULL,"
                    + " type INTEGER NOT NULL, tid TEXT, source_name TEXT, title TEXT, changed TEXT, photo TEXT,"
                    + " doctype TEXT, browse_time INTEGER, UNIQUE (item_id, type))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
