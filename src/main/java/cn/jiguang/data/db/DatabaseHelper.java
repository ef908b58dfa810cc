/*
 * Wraps SQLiteOpenHelper so callers share one writable and one read-only SQLite handle, each with
 * its own lock and reference count. Callers pair acquire with release. acquire opens a handle
 * through getWritableDatabase or getReadableDatabase and raises its count, and release lowers the
 * count and closes the handle when it reaches zero. The read-only handle is opened by file path
 * only after the writable one, so the inherited helper's create and upgrade callbacks run before
 * any read. The inherited close does nothing, so handles are closed only through release.
 */
package cn.jiguang.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private final SQLiteDatabase.CursorFactory factory;
    private final String name;
    private final int version;
    /**
     * Separate monitors let a reader and a writer open or release handles without waiting on each
     * other; getReadableDatabase takes writeLock while holding readLock, so the lock order is read
     * then write.
     */
    private final Object writeLock = new Object();
    private final Object readLock = new Object();
    /**
     * Count of successful acquire calls not yet released; volatile like the handles, so the
     * unlocked null and isOpen checks in the getters see other threads' writes.
     */
    private volatile int readCount = 0;
    private volatile int writeCount = 0;
    private volatile SQLiteDatabase readableDb;
    private volatile SQLiteDatabase writableDb;
    private static final String[] strings;

    // XOR with a repeating five-value key; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 107;break;
                case 1: key = 67;break;
                case 2: key = 78;break;
                case 3: key = 103;break;
                default:key = 122;break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, 1);
        this.context = context;
        this.name = name;
        this.version = 1;
        this.factory = null;
    }

    // Opens the database and counts one more user of the write or read handle
    public final boolean acquire(boolean isWrite) {
        // On any failure to open, including SQLiteException, this returns false and leaves the
        // count unchanged, so a false result has no count to release.
        try {
            if (isWrite) {
                synchronized (writeLock) {
                    getWritableDatabase();
                    writeCount++;
                }
            } else {
                synchronized (readLock) {
                    getReadableDatabase();
                    readCount++;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    // Drops one user of the handle and closes it once no user is left
    public final void release(boolean isWrite) {
        if(isWrite) {
            synchronized (writeLock) {
                boolean noUsersLeft = false;
                // If the handle was already closed, its count no longer means anything, so it is
                // reset and the reference dropped instead of decremented.
                if (writableDb != null && writableDb.isOpen()) {
                    // Two acquire(true) calls leave writeCount at 2; the first release drops it to
                    // 1 and keeps the handle, and the second drops it to 0 and closes it.
                    if (--writeCount <= 0) {
                        noUsersLeft = true;
                    }
                } else {
                    noUsersLeft = true;
                }
                if (noUsersLeft) {
                    writeCount = 0;
                    if (writableDb != null) writableDb.close();
                    writableDb = null;
                }
            }
        } else {
            synchronized(readLock) {
                boolean noUsersLeft = false;
                if(readableDb==null||!readableDb.isOpen()) {
                    noUsersLeft = true;
                } else {
                    if((--readCount)<=0) noUsersLeft = true;
                }
                if(noUsersLeft) {
                    readCount = 0;
                    if(readableDb!=null) readableDb.close();
                    readableDb = null;
                }
            }
        }
    }

    /**
     * The empty body means a caller using the inherited API cannot close the shared handles while
     * counted users remain.
     */
    @Deprecated
    @Override
    public void close() {
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Checked once without the lock and again inside it, so an already open handle costs no
        // locking, while two threads never both open one.
        if(readableDb==null||!readableDb.isOpen()) {
            synchronized (readLock) {
                if(readableDb==null||!readableDb.isOpen()) {
                    try {
                        // Opening the writable handle first lets the inherited helper create or
                        // upgrade the file; a SQLiteException is ignored so the read-only open
                        // below is still attempted.
                        getWritableDatabase();
                    } catch(SQLiteException e) {}
                    String path = context.getDatabasePath(name).getPath();
                    // A separate read-only connection opened by path, not through the inherited
                    // helper.
                    readableDb = SQLiteDatabase.openDatabase(path,factory, SQLiteDatabase.OPEN_READONLY);
                    // The file's stored version must equal the version field (1); a file reporting
                    // 2, for instance, throws SQLiteException instead of returning.
                    if(readableDb.getVersion()!=version) throw new SQLiteException(new StringBuilder(strings[1]).append(readableDb.getVersion()).append(strings[0]).append(version).append(strings[2]).append(path).toString());
                    // A freshly opened handle starts with no counted users; acquire adds one after
                    // this returns.
                    readCount = 0;
                    onOpen(readableDb);
                }
            }
        }
        return readableDb;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if(writableDb==null||!writableDb.isOpen()) {
            synchronized (writeLock) {
                if(writableDb==null||!writableDb.isOpen()) {
                    // A count left from a handle that has since closed is stale once a new handle
                    // is opened.
                    writeCount = 0;
                    writableDb = super.getWritableDatabase();
                    // Write-ahead logging, available from API 11, lets reads on the read-only
                    // connection proceed while this connection writes.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) writableDb.enableWriteAheadLogging();
                }
            }
        }
        return writableDb;
    }

    static {
        String[] values = new String[3];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        strings = values;
    }
}
