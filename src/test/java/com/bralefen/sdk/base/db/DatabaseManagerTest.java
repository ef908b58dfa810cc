/*
 * Tests DatabaseManager through the calls its callers make. setUp clears the private static
 * singleton by reflection, so each test's first getInstance builds a new manager. The first test
 * covers saving, querying, counting and deleting for BlackBean and ControlDBInfo. The second
 * writes a version-5 living.db with an older schema, opens it through the manager, and checks the
 * upgrade to version 7.
 */
package com.bralefen.sdk.base.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralefen.sdk.base.db.condition.WhereBuilder;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.db.DatabaseManager;
import com.bralefen.sdk.imchat.bean.MessageBean;
import com.bralefen.sdk.user.blacklist.BlackBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        // Without this reset, the upgrade test could get a manager that opened living.db before
        // the old schema was written.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static BlackBean black(String uid, String host) {
        BlackBean bean = new BlackBean(uid);
        bean.hostUserId = host;
        return bean;
    }

    /** The calls BlackManager and ControlManager make, in their order. */
    @Test
    public void saveQueryUpdateDelete() {
        DatabaseManager db = DatabaseManager.getInstance();
        // Clears leftovers so the following null query and zero count hold.
        db.deleteAll(BlackBean.class);
        // With no matching rows query returns null, while queryAll at the end returns an empty
        // list.
        assertNull(db.query(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u1")));
        assertEquals(0, db.count(BlackBean.class, WhereBuilder.where("uid", "=", "a")));

        // "it's" puts a single quote into a where value; the count below finds that row. Two rows
        // belong to u1 and one to u2.
        db.saveList(new ArrayList<>(Arrays.asList(black("a", "u1"), black("it's", "u1"), black("a", "u2"))));
        List<BlackBean> mine = db.query(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u1"));
        assertEquals(Arrays.asList(black("a", "u1"), black("it's", "u1")), mine);
        // Ids are positive and rise in insert order, and query returns the rows in that order.
        assertTrue(mine.get(0)._id > 0 && mine.get(1)._id > mine.get(0)._id);
        assertEquals(1, db.count(BlackBean.class,
                WhereBuilder.where("uid", "=", "it's").and("hostUserId", "=", "u1")));

        // Both conditions must match, so ("a","u1") goes and ("a","u2") stays, as the u2 count of
        // 1 confirms.
        db.deleteWhere(BlackBean.class, WhereBuilder.where("uid", "=", "a").and("hostUserId", "=", "u1"));
        assertEquals(Arrays.asList(black("it's", "u1")),
                db.query(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u1")));
        db.deleteList(db.query(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u1")));
        assertEquals(0, db.count(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u1")));
        assertEquals(1, db.count(BlackBean.class, WhereBuilder.where("hostUserId", "=", "u2")));

        ControlDBInfo info = new ControlDBInfo();
        info.key = "upload_s3_hosts";
        info.value = "v1";
        info.expiretime = 60;
        db.save(info);
        info.value = "v2";
        // The second save of the same object updates its row: one row remains, holding v2 and the
        // expiretime 60.
        db.save(info);
        List<ControlDBInfo> all = db.queryAll(ControlDBInfo.class);
        assertEquals(1, all.size());
        assertEquals("v2", all.get(0).value);
        assertEquals(60, all.get(0).expiretime);
        db.delete(all.get(0));
        assertEquals(0, db.queryAll(ControlDBInfo.class).size());
    }

    /** A living.db of version 5 gets the columns DbUpgradeHelper adds and keeps its rows. */
    @Test
    public void upgradeAddsColumnsAndKeepsRows() {
        // Mode 0 is private. The old tables use an id column and lack messageid, other and the
        // later ContactBean columns.
        SQLiteDatabase old = app.openOrCreateDatabase("living.db", 0, null);
        old.execSQL("CREATE TABLE MessageBean (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, uid TEXT)");
        old.execSQL("CREATE TABLE ContactBean (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT)");
        old.execSQL("INSERT INTO MessageBean (content, uid) VALUES ('hi', 'u9')");
        old.execSQL("INSERT INTO ContactBean (uid) VALUES ('u9')");
        // The version is set and the handle closed before the manager first opens the file, so it
        // sees version 5.
        old.setVersion(5);
        old.close();

        // This first getInstance opens living.db and runs the upgrade. The existing row survives,
        // and its new messageid column is null.
        List<MessageBean> messages = DatabaseManager.getInstance().queryAll(MessageBean.class);
        assertEquals(1, messages.size());
        assertEquals("hi", messages.get(0).getContent());
        assertNull(messages.get(0).getMessageid());

        SQLiteDatabase now = app.openOrCreateDatabase("living.db", 0, null);
        assertEquals(7, now.getVersion());
        assertTrue(columns(now, "MessageBean").containsAll(Arrays.asList("content", "messageid", "other")));
        assertTrue(columns(now, "ContactBean").containsAll(Arrays.asList("uid", "isFriend", "blocked",
                "replied", "pinyin", "firstchar", "datetime", "snippet", "unreadCount", "msgCount", "other")));
        Cursor c = now.rawQuery("SELECT uid FROM ContactBean", null);
        assertTrue(c.moveToFirst());
        assertEquals("u9", c.getString(0));
        c.close();
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }
}
