/*
 * Shared ORMLite helper with a reference count. getInstance hands out one instance and counts
 * callers; close decrements the count and only at zero drops the instance and closes the database.
 * DAOs are built lazily, cached on the instance and cleared on that final close. onCreate builds
 * the three tables, and onUpgrade drops and rebuilds them, losing all stored rows.
 */
package com.rennovex.carpp.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rennovex.carpp.entities.ApplyItem;
import com.rennovex.carpp.entities.SelectPayCard;
import com.rennovex.carpp.entities.SelectPayPrestoreUser;

import java.sql.SQLException;

/**
 * 代付的本地库: prestore, card, applyitem 三张表 (ORMLite)。
 * getInstance 与 close 成对调用, 最后一个使用者 close 时才真正关闭
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "carpp.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every row in the three
	 * tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { SelectPayPrestoreUser.class, SelectPayCard.class,
			ApplyItem.class };

	private static DatabaseHelper instance;
	private static int usage;

	private Dao<SelectPayPrestoreUser, Integer> selectPayPrestoreUserDao;
	private Dao<SelectPayCard, Integer> selectPayCardDao;
	private Dao<ApplyItem, Integer> applyItemDao;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the long-lived instance holds no caller's
			// Activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		usage++;
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors, so a table that does not exist does not stop the
				// rebuild.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * Synchronized on the instance so concurrent first calls share one cached DAO rather than each
	 * storing their own.
	 */
	public synchronized Dao<SelectPayPrestoreUser, Integer> getSelectPayPrestoreUserDao() throws SQLException {
		if (selectPayPrestoreUserDao == null) {
			selectPayPrestoreUserDao = getDao(SelectPayPrestoreUser.class);
		}
		return selectPayPrestoreUserDao;
	}

	public synchronized Dao<SelectPayCard, Integer> getSelectPayCardDao() throws SQLException {
		if (selectPayCardDao == null) {
			selectPayCardDao = getDao(SelectPayCard.class);
		}
		return selectPayCardDao;
	}

	public synchronized Dao<ApplyItem, Integer> getApplyItemDao() throws SQLException {
		if (applyItemDao == null) {
			applyItemDao = getDao(ApplyItem.class);
		}
		return applyItemDao;
	}

	@Override
	public void close() {
		synchronized (DatabaseHelper.class) {
			// With usage 2, close only lowers it to 1 and returns. At 1 it drops to 0 and falls
			// through to the real close, and at 0 it also falls through.
			if (usage > 0 && --usage > 0) {
				return;
			}
			instance = null;
		}
		// Runs outside the lock; a getInstance arriving now already sees null and builds a new
		// helper.
		super.close();
		selectPayPrestoreUserDao = null;
		selectPayCardDao = null;
		applyItemDao = null;
	}
}
