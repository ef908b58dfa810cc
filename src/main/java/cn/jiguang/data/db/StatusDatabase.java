/*
 * Stores switch and interval settings as rows of one table in a lazily created singleton database
 * built on DatabaseHelper. insert, update and queryById bracket their work with acquire and
 * release. queryAll, queryAllSecondary and countRows use the read handle without touching the
 * reference counts. Rows come back either as a StatusInfo mapped by column position in
 * toStatusInfo, or as open cursors handed to the caller. Table, column and SQL text come from a
 * string table built in the static initializer, which also fixes the projection order that
 * toStatusInfo relies on.
 */
package cn.jiguang.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jiguang.data.StatusInfo;
import cn.jiguang.log.Logger2;

public final class StatusDatabase extends DatabaseHelper {
	private static final String[] strings;
	private static volatile StatusDatabase instance;
	private static final Object lock = new Object();
	/**
	 * Projection for queryById; its order must match the positions toStatusInfo reads, with
	 * position 0 skipped.
	 */
	private static final String[] columns;

	private StatusDatabase(Context context) {
		super(context, strings[27], null, 1);
	}

	public static StatusDatabase getInstance(Context context) {
		// Double-checked creation; the volatile field makes the fully built instance visible to
		// threads that skip the lock, and only the first caller's Context is kept.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StatusDatabase(context);
				}
			}
		}
		return instance;
	}

	public final long insert(String userShareSwitch, String userCrashSwitch, String userAnrSwitch,
							 String userJCollectSwitch, String collectJCrash, int dataUploadInterval,
							 int userExtraInterval, int userDataStatus, int dataMaxCount, int dataExpireTime,
							 int userOtherEntry) {
		// If the write handle cannot be opened, nothing is written and 0 is returned, as also
		// happens when insert throws; SQLiteDatabase.insert reports its own failure as -1.
		if (acquire(true)) {
			ContentValues values = new ContentValues();
			// Each parameter goes under the same key that update uses, so both methods write the
			// same eleven columns.
			values.put(strings[18], userShareSwitch);
			values.put(strings[11], userCrashSwitch);
			values.put(strings[16], userAnrSwitch);
			values.put(strings[15], userJCollectSwitch);
			values.put(strings[13], collectJCrash);
			values.put(strings[2], dataUploadInterval);
			values.put(strings[3], userExtraInterval);
			values.put(strings[17], userDataStatus);
			values.put(strings[10], dataMaxCount);
			values.put(strings[19], dataExpireTime);
			values.put(strings[14], userOtherEntry);
			try {
				SQLiteDatabase db = getWritableDatabase();
				// The finally block releases the write count on both the success and the exception
				// path, so every true acquire is matched.
				return db.insert(strings[12], null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				release(true);
			}
		}
		return 0;
	}

	public static StatusInfo toStatusInfo(Cursor cursor) {
		// Expects a cursor already moved onto a row and reads by position, so positions 1 to 11
		// must line up with the projection; for queryById, position 2 is the crash-switch column
		// because columns[2] is the key insert uses for it.
		if (cursor != null && cursor.getCount() != 0) {
			try {
				StatusInfo info = new StatusInfo();
				info.setAlpha(cursor.getString(1));
				info.setUserCrashSwitch(cursor.getString(2));
				info.setUserAnrSwitch(cursor.getString(3));
				info.setUserJCollectSwitch(cursor.getString(4));
				info.setCollectJCrash(cursor.getString(5));
				info.setDataUploadInterval(cursor.getInt(6));
				info.setUserExtraInterval(cursor.getInt(7));
				info.setUserDataStatus(cursor.getInt(8));
				info.setDataMaxCount(cursor.getInt(9));
				info.setDataExpireTime(cursor.getInt(10));
				info.setUserOtherEntry(cursor.getInt(11));
				Logger2.info(strings[4], info.toString());
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.error(strings[4], new StringBuilder(strings[22]).append(e.getMessage()).toString());
				return null;
			}
		} else {
			Logger2.debug(strings[4], strings[23]);
			return null;
		}
	}

	public final StatusInfo queryById(String packageName) throws Exception {
		// Unlike the other readers, this throws when the read handle cannot be opened, so callers
		// can tell a failed open from a missing row, which gives null.
		if (!acquire(false)) {
			throw new Exception(strings[26]);
		}

		String selection = new StringBuilder(strings[9]).append(packageName).append("").toString();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Distinct query over the fixed projection; moveToFirst places the cursor on the first
			// match, and an empty result reaches toStatusInfo with count 0 and yields null.
			cursor = db.query(true, strings[12], columns, selection, null, null, null, null, null);
			if (cursor != null) cursor.moveToFirst();
			return toStatusInfo(cursor);
		} finally {
			if (cursor != null) cursor.close();
			release(false);
		}
	}

	/**
	 * The returned cursor stays open, positioned on its first row, and closing it falls to the
	 * caller; errors are logged and yield null.
	 */
	public final Cursor queryAll() {
		String sql = strings[21];
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) cursor.moveToFirst();
			return cursor;
		} catch (Exception e) {
			Logger2.warn(strings[4], new StringBuilder(strings[20]).append(e.getMessage()).toString());
			return null;
		}
	}

	public final long update(String userShareSwitch, String userCrashSwitch, String userAnrSwitch,
							 String userJCollectSwitch, String collectJCrash, int dataUploadInterval,
							 int userExtraInterval, int userDataStatus, int dataMaxCount, int dataExpireTime,
							 int userOtherEntry) {
		if (acquire(true)) {
			String selection = new StringBuilder(strings[9]).append(userShareSwitch).append("").toString();
			ContentValues values = new ContentValues();
			values.put(strings[18], userShareSwitch);
			values.put(strings[11], userCrashSwitch);
			values.put(strings[16], userAnrSwitch);
			values.put(strings[15], userJCollectSwitch);
			values.put(strings[13], collectJCrash);
			values.put(strings[2], dataUploadInterval);
			values.put(strings[3], userExtraInterval);
			values.put(strings[17], userDataStatus);
			values.put(strings[10], dataMaxCount);
			values.put(strings[19], dataExpireTime);
			values.put(strings[14], userOtherEntry);
			try {
				SQLiteDatabase db = getWritableDatabase();
				return db.update(strings[12], values, selection, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				release(true);
			}
		}
		return 0;
	}

	/**
	 * Same contract as queryAll, with a different statement and log message.
	 */
	public final Cursor queryAllSecondary() {
		String sql = strings[7];
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) cursor.moveToFirst();
			return cursor;
		} catch (Exception e) {
			Logger2.warn(strings[4], new StringBuilder(strings[8]).append(e.getMessage()).toString());
			return null;
		}
	}

	/**
	 * Reads one integer from the first row of a statement built around a single column: true picks
	 * the column insert fills from userExtraInterval, false the one from dataUploadInterval.
	 */
	public final int countRows(boolean type) {
		String columnName = type ? strings[3] : strings[2];
		String sql = new StringBuilder(strings[5]).append(columnName).append(strings[6]).toString();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.rawQuery(sql, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty result, getInt throws, and the catch turns that into a logged
				// warning and a return of 0.
				return cursor.getInt(0);
			}
		} catch (Exception exception) {
			Logger2.warn(strings[4], new StringBuilder(strings[1]).append(exception.getMessage()).toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// A failed create is only logged at verbose level, so the open continues with whatever
			// schema the file already has.
			db.execSQL(strings[25]);

		} catch (Exception e) {
			Logger2.verbose(strings[4], strings[24]);
		}
	}

	/**
	 * The empty body replaces the inherited behaviour, which throws on a downgrade, so a downgrade
	 * leaves the file untouched instead of failing the writable open.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Exceptions from the first statement propagate out of the upgrade, while those from the
		// creation statement in onCreate are only logged.
		db.execSQL(strings[0]);
		onCreate(db);
	}

	// XOR with a repeating five-value key; the first character is always processed
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0: key = 17;break;
				case 1: key = 102;break;
				case 2: key = 22;break;
				case 3: key = 30;break;
				default:key = 124;break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	static {
		String[] strings1 = new String[28];
		strings1[0] = decode("");
		strings1[1] = decode("");
		strings1[2] = decode("");
		strings1[3] = decode("");
		strings1[4] = decode("");
		strings1[5] = decode("");
		strings1[6] = decode("");
		strings1[7] = decode("");
		strings1[8] = decode("");
		strings1[9] = decode("");
		strings1[10] = decode("");
		strings1[11] = decode("");
		strings1[12] = decode("");
		strings1[13] = decode("");
		strings1[14] = decode("");
		strings1[15] = decode("");
		strings1[16] = decode("");
		strings1[17] = decode("");
		strings1[18] = decode("");
		strings1[19] = decode("");
		strings1[20] = decode("");
		strings1[21] = decode("");
		strings1[22] = decode("");
		strings1[23] = decode("");
		strings1[24] = decode("");
		strings1[25] = decode("");
		strings1[26] = decode("");
		strings1[27] = decode("");
		strings = strings1;
		// Built after strings is assigned because it reuses those entries; position 1 is the only
		// name not shared with insert and update.
		String[] columnNames = new String[12];
		columnNames[0] = strings[18];
		columnNames[1] = decode("");
		columnNames[2] = strings[11];
		columnNames[3] = strings[16];
		columnNames[4] = strings[15];
		columnNames[5] = strings[13];
		columnNames[6] = strings[2];
		columnNames[7] = strings[3];
		columnNames[8] = strings[17];
		columnNames[9] = strings[10];
		columnNames[10] = strings[19];
		columnNames[11] = strings[14];
		columns = columnNames;
	}
}
