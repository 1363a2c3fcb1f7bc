/*
 * Static shortcut that returns a DAO for an entity class from the shared CalmDatabaseHelper and
 * releases that helper through DBHelper.
 */
package com.eldalin.onkioskqsr.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.ormlite.DBHelper;

import java.sql.SQLException;

public class DBManager {

	private static CalmDatabaseHelper helper = null;

	public static <T extends IEntity> Dao getBaseClassDao(Class<T> dclass) {

		// The field is refreshed on every call so that close knows which helper to release.
		helper = CalmDatabaseHelper.getHelper(DinnerApplication.getInstance());

		Dao<T, String> dao = null;
		try {

			dao = helper.getDao(dclass);
		} catch (SQLException e) {

			// On failure the SQLException is logged and null is returned, so callers must check
			// the result.
			Log.i(DBManager.class.getSimpleName(), "获取dao失败");
		}
		return dao;
	}

	public static void close() {

		if (helper != null) {
			
			DBHelper.releaseHelper(helper);
			helper = null;
		}
	}
}
