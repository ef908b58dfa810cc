/*
 * Upgrade hook that adds columns to the MessageBean and ContactBean tables when the stored schema
 * is version 5 or 6; any other old version is left unchanged. The statements run in sequence
 * inside one try. The first one that fails, for example on a column that already exists, skips all
 * later ones, and the error is only logged.
 */
package com.bralefen.sdk.hjbase.db;

import com.bralefen.sdk.base.db.DbUtils;
import com.bralefen.sdk.base.db.exception.DbException;
import com.bralefen.sdk.base.utils.LogUtils;

class DbUpgradeHelper implements DbUtils.DbUpgradeListener {
	final DatabaseManager manager;
	DbUpgradeHelper(DatabaseManager manager) {
		this.manager = manager;
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) { // 从版本5或6升级时补齐新增的列
		LogUtils.d("fzh_chat", "onUpgrade oldVersion:" + oldVersion + ",newVersion:" +newVersion);
		// newVersion is not checked; only the starting version decides what runs.
		if(oldVersion == 5||oldVersion == 6) {
			try {
				// Only version 5 lacks messageid, so a version 6 database starts at the next
				// statement.
				if(oldVersion == 5) {
	                String sql = "alter table MessageBean add messageid text";
	                // Each statement is logged before it runs, so the last logged statement is the
	                // one that failed.
	                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql);
	                db.execSql(sql);
				}

                // From here on, both versions get the same columns: one on MessageBean and ten on
                // ContactBean.
                String sql = "alter table MessageBean add other text";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql);
                db.execSql(sql);
                
                String sql2 = "alter table ContactBean add isFriend integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql2);
                db.execSql(sql2);
                
                String sql3 = "alter table ContactBean add blocked integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql3);
                db.execSql(sql3);

                String sql4 = "alter table ContactBean add replied integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql4);
                db.execSql(sql4);
                
                String sql5 = "alter table ContactBean add pinyin text";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql5);
                db.execSql(sql5);

                String sql6 = "alter table ContactBean add firstchar text";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql6);
                db.execSql(sql6);

                String sql7 = "alter table ContactBean add datetime integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql7);
                db.execSql(sql7);

                String sql8 = "alter table ContactBean add snippet text";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql8);
                db.execSql(sql8);

                String sql9 = "alter table ContactBean add unreadCount integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql9);
                db.execSql(sql9);
                
                String sql10 = "alter table ContactBean add msgCount integer";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql10);
                db.execSql(sql10);
                
                String sql11 = "alter table ContactBean add other text";
                LogUtils.d("fzh_db", "onUpgrade exec sql:" + sql11);
                db.execSql(sql11);
            }catch(DbException e) {
            	LogUtils.e("db", "onUpgrade exec sql fail!",e);
            }
		}
	}
}
