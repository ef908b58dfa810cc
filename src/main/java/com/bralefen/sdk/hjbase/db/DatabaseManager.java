/*
 * Single access point to the app's local database: one lazily created DbUtils on living.db at
 * schema version 7, with DbUpgradeHelper handling version changes. Each operation wraps one
 * DbUtils call and prints, rather than throws, any DbException.
 */
package com.bralefen.sdk.hjbase.db;

import com.bralefen.sdk.base.db.DbUtils;
import com.bralefen.sdk.base.db.exception.DbException;
import com.bralefen.sdk.base.db.sqlite.Selector;
import com.bralefen.sdk.base.db.condition.WhereBuilder;
import com.bralefen.sdk.base.utils.AppConfig;

import java.util.List;

public class DatabaseManager {
	
	private DbUtils db;
	
	private static DatabaseManager instance;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when it
	 * is passed to the config.
	 */
	DbUtils.DbUpgradeListener upgradeListener = new DbUpgradeHelper(this);
	
	private DatabaseManager() {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(AppConfig.getAppContext());
		daoConfig.setDbName("living.db");
		daoConfig.setDbVersion(7);
		daoConfig.setDbUpgradeListener(upgradeListener);
		db = DbUtils.create(daoConfig);
		db.configAllowTransaction(true);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DatabaseManager getInstance() {
		if(instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public void deleteAll(Class<?> clas){
		try {
			db.deleteAll(clas);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveList(List<?> list){
		try {
			db.saveList(list);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void save(Object entity){
		try {
			db.save(entity);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteList(List<?> list){
		try {
			db.deleteList(list);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Object entity){
		try {
			db.delete(entity);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	public <T> List<T> queryAll(Class<T> clas){
		try {
			return db.findAll(clas);
		}catch (DbException e) {
			e.printStackTrace();
		}
		// Null means the query failed, so callers have to handle null as well as an empty list.
		return null;
	}

	public void deleteWhere(Class<?> clas , WhereBuilder whereb){
		try {
			db.deleteWhere(clas,whereb);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public <T> List<T> query(Class<?> clas , WhereBuilder whereb){
		try {
			return db.query(Selector.from(clas).where(whereb));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public long count(Class<?> clas , WhereBuilder whereb){
		try {
			return db.count(Selector.from(clas).where(whereb));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A failed count returns 0, which looks the same as no matching rows.
		return 0;
	}
}
