package cn.jpush.im.android.database.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.database.migration.DbMigrator;

/**
 * The IM's database file, opened as an AsyncDatabase. Its tables are made by the classes that own
 * them (a conversation's message and server-id tables when the conversation is created); a file
 * from an older version is brought up to this one by DbMigrator.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    static final int VERSION = 9;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static AsyncDatabase open(Context context, String name) {
        return AsyncDatabase.open(new DatabaseHelper(context, name));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbMigrator.upgrade(db, oldVersion);
    }
}
