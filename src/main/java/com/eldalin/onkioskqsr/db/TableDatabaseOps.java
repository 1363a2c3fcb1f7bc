/*
 * Saves a TableAndAreaResp: table areas and then tables are written in a single transaction, the
 * recorded change URIs are cleared after commit, and the helper is released whether the save
 * succeeds or fails. Failures are logged and rethrown to the caller.
 */
package com.eldalin.onkioskqsr.db;

import android.content.Context;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.TableArea;
import com.eldalin.onkioskqsr.common.entity.Tables;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaResp;
import com.eldalin.onkioskqsr.db.ormlite.DBHelper;
import com.eldalin.onkioskqsr.db.ormlite.DatabaseHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class TableDatabaseOps {
	
	private final static String TAG = TableDatabaseOps.class.getSimpleName();
	
	private static final TableDatabaseOps INSTANCE = new TableDatabaseOps();

	public static TableDatabaseOps getInstance() {
		
		return INSTANCE;
	}
	
	private TableDatabaseOps() {
		
	}

	public void save(Context context, final TableAndAreaResp tableAndAreaResp) throws Exception {

		// A null response returns before any helper is fetched.
		if (tableAndAreaResp == null) {
			
			return;
		}
		
		final DatabaseHelper helper = DBHelper.getHelper(context);
		try {

			initData(helper, tableAndAreaResp);
		} catch (Exception e) {

			Log.e(TAG, "Save to db error!", e);
			throw e;
		} finally {

			DBHelper.releaseHelper(helper);
		}
	}

	private void initData(final DatabaseHelper helper, final TableAndAreaResp tableAndAreaResp) throws Exception {

		Callable<Void> callable = new Callable<Void>() {

			@Override
			public Void call() throws Exception {

				// Areas are saved before tables, and both lists commit or roll back together.
				doInit(helper, TableArea.class, tableAndAreaResp.getTableAreas());
				doInit(helper, Tables.class, tableAndAreaResp.getTables());
				return null;
			}
		};

		helper.callInTransaction(callable);
		// Reached only after a commit; pending change URIs for this thread are discarded, not
		// published.
		helper.clearChanged();
	}

	/**
	 * There is no empty check here: each list, including a null or empty one, goes straight to
	 * DBHelper.saveEntities.
	 */
	private <T extends IEntity<?>> void doInit(DatabaseHelper helper, Class<T> entityClass, List<T> list) throws Exception {

		Log.i(TAG, "init..." + entityClass.getSimpleName());
		DBHelper.saveEntities(helper, entityClass, list);
	}
}
