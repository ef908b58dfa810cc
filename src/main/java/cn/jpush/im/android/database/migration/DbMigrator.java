/*
 * Upgrades the schema inside one transaction, running each step whose version threshold is at or
 * above the stored old version. Every SQL text, table name and column name comes from a string
 * table built once at class load. One step rewrites a column in each row, turning a JSON list of
 * strings into a JSON list of ids looked up through ChatIdQuery. Another step runs only when a
 * lookup query finds no row.
 */
package cn.jpush.im.android.database.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.messaging.ChatIdQuery;
import cn.jpush.im.android.messaging.EntityParser;
import cn.jpush.im.android.messaging.Logger2;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.List;

public final class DbMigrator {
	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	// Reverses the XOR masking applied to the stored strings
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion) {
		db.beginTransaction();
		
		// The thresholds add up: oldVersion 4 runs every block, 6 runs only the last two, and 9
		// runs none but still commits an empty transaction.
		if (4 >= oldVersion) {
			db.execSQL(STRINGS[2]);
			
			if (4 >= oldVersion) {
				Cursor cursor = db.query(STRINGS[1], new String[] {
						STRINGS[7], STRINGS[4] }, null, null, null, null, null);
				
				
				// A null or empty cursor means there are no rows to rewrite, so the cursor is
				// closed if present and the loop is skipped.
				if (cursor == null || cursor.getCount() <= 0) {
					if (cursor != null) {
						cursor.close();
					}
				} else {
					try {
						// One ContentValues is reused for every row, and its single key is
						// overwritten before each update.
						ContentValues cv = new ContentValues();
						TypeToken<List<String>> type = new TypeToken<List<String>>() {};
						
						while (cursor.moveToNext()) {
							long id = cursor.getLong(cursor.getColumnIndex(STRINGS[7]));
							String atListStr = cursor.getString(cursor.getColumnIndex(STRINGS[4]));
							List<String> oldAtLists = EntityParser.fromJson(atListStr, type);
							List<Long> newAtLists = ChatIdQuery.queryIds(db, oldAtLists, JCoreInterface.getAppKey());
							String newAtListsStr = EntityParser.toJson(newAtLists);
							
							cv.put(STRINGS[4], newAtListsStr);
							db.update(STRINGS[1], cv, STRINGS[3], new String[] {String.valueOf(id)});
						}					
					} finally {
						cursor.close();
					}
				}
			}
		}

		if (5 >= oldVersion) {
			db.execSQL(STRINGS[0]);
		}

		if (6 >= oldVersion) {
			// The statement runs only when the lookup finds no row, which also covers a lookup
			// that failed.
			if(!queryReturnsRow(db, STRINGS[1], STRINGS[5])) {
				db.execSQL(STRINGS[8]);
			}
		}
		
		if (8 >= oldVersion) {
			db.execSQL(STRINGS[6]);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	private static boolean queryReturnsRow(SQLiteDatabase db, String table, String field) {
		boolean isExist = false;
		Cursor c = null;
		try {
			c = db.rawQuery(STRINGS[12], new String[] { table, "" + field + "" });
			if (c != null) {
				if (c.moveToFirst()) {
					isExist = true;
				}
			}
		}catch(Exception ex) {
			// Any query error is logged and counted as no row found, so the caller sees false.
			Logger2.w(STRINGS[10], STRINGS[13] + ex.getMessage());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		Logger2.d(STRINGS[10], STRINGS[11] + field + STRINGS[9] + isExist);
		return isExist;
	}
}
