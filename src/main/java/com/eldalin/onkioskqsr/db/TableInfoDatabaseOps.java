/*
 * Saves a list of TableInfo rows in one transaction, clears this thread's recorded change URIs
 * after commit, and releases the helper whether the save succeeds or fails, rethrowing any error
 * after logging it.
 */
package com.eldalin.onkioskqsr.db;

import android.content.Context;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.ormlite.DBHelper;
import com.eldalin.onkioskqsr.db.ormlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TableInfoDatabaseOps {
	
	private final static String TAG = TableInfoDatabaseOps.class.getSimpleName();
	
	private static final TableInfoDatabaseOps INSTANCE = new TableInfoDatabaseOps();

	public static TableInfoDatabaseOps getInstance() {
		
		return INSTANCE;
	}
	
	private TableInfoDatabaseOps() {
		
	}

	public void save(Context context, final ArrayList<TableInfo> list) throws Exception {

		// Only a null list is skipped; an empty list still opens a transaction and is passed to
		// DBHelper.saveEntities.
		if (list == null) {
			
			return;
		}
		
		final DatabaseHelper helper = DBHelper.getHelper(context);
		try {

			initData(helper, list);
		} catch (Exception e) {

			Log.e(TAG, "Save to db error!", e);
			throw e;
		} finally {

			DBHelper.releaseHelper(helper);
		}
	}

	private void initData(final DatabaseHelper helper, final ArrayList<TableInfo> list) throws Exception {

		Callable<Void> callable = new Callable<Void>() {

			@Override
			public Void call() throws Exception {

				doInit(helper, TableInfo.class, list);
				return null;
			}
		};

		helper.callInTransaction(callable);
		// Skipped if the transaction throws, so the change URIs recorded on this thread then stay
		// pending.
		helper.clearChanged();
	}

	private <T extends IEntity<?>> void doInit(DatabaseHelper helper, Class<T> entityClass, List<T> list) throws Exception {

		Log.i(TAG, "init..." + entityClass.getSimpleName());
		DBHelper.saveEntities(helper, entityClass, list);
	}
}
