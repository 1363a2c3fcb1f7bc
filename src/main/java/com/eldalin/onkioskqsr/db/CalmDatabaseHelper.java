/*
 * Keeps one process-wide ORMLite SQLite helper for "_mobile.db". It creates a table for each class
 * in TABLES, drops and recreates all of them on any version change, and caches DAOs by simple
 * class name. It also records, per thread, the content URIs of entity types that were written:
 * callers add them with addChanged, then either publish them with notityChanged (content resolver
 * plus Registry) or drop them with clearChanged. Writes are grouped through callInTransaction, and
 * clearData empties the database with the same drop-then-create sequence used on upgrade.
 */
package com.eldalin.onkioskqsr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.entity.CrmCustomerLevelRights;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishBrandProperty;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishPropertyType;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.DishUnitDictionary;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTemplet;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTempletDetail;
import com.eldalin.onkioskqsr.common.entity.ShopInit;
import com.eldalin.onkioskqsr.common.entity.TableArea;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.TableType;
import com.eldalin.onkioskqsr.common.entity.Tables;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.ormlite.DBHelper;
import com.eldalin.onkioskqsr.db.ormlite.DatabaseHelper;
import com.eldalin.onkioskqsr.util.EnumTypes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class CalmDatabaseHelper extends OrmLiteSqliteOpenHelper implements DatabaseHelper {

	private static final String TAG = CalmDatabaseHelper.class.getName();

	private static final String SP_NEED_INIT = "sync_need_init";

	private static final String DATABASE_NAME = "_mobile.db";

	/**
	 * Any change to this number makes SQLite call onUpgrade, which drops every table in TABLES, so
	 * all stored rows are lost on that upgrade.
	 */
	private static final int DATABASE_VERSION = 4400;

	private static CalmDatabaseHelper instance = null;

	/**
	 * Tables are created in this list order and dropped in reverse order by onUpgrade and
	 * clearData, so an entity type gets a table only once it is added here.
	 */
	public static final List<Class<? extends IEntity<?>>> TABLES;
	static {
		List<Class<? extends IEntity<?>>> ts = new ArrayList<Class<? extends IEntity<?>>>();

		ts.add((Class) Tables.class);
		ts.add((Class) TableArea.class);
		ts.add((Class) TableType.class);
		ts.add((Class) TableInfo.class);
		ts.add((Class) DishUnitDictionary.class);
		ts.add((Class) DishPropertyType.class);
		ts.add((Class) DishBrandType.class);

		ts.add((Class) DishProperty.class);
		ts.add((Class) DishBrandProperty.class);
		ts.add((Class) DishSetmealGroup.class);
		ts.add((Class) DishSetmeal.class);
		ts.add((Class) DishShop.class);
		ts.add((Class) ExtraCharge.class);
		ts.add((Class) DishBrandMedia.class);
		ts.add((Class) ShopInit.class);
		ts.add((Class) CrmCustomerLevelRights.class);
		ts.add((Class) MemberPriceTemplet.class);
		ts.add((Class) MemberPriceTempletDetail.class);
		ts.add((Class) CustomerLevel.class);

		TABLES = Collections.unmodifiableList(ts);
	}

	private final Context mContext;

	/**
	 * Each thread has its own pending set, so URIs recorded on one thread are published or cleared
	 * only by calls from that same thread.
	 */
	private final ThreadLocal<ChangedHolder> mHolderLocal;

	/**
	 * Keyed by getSimpleName(), not the full class name; reads and writes happen inside the
	 * synchronized getDao.
	 */
	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private static class ChangedHolder {

		/**
		 * LinkedHashSet keeps first-recorded order and ignores repeats, so a type written many
		 * times in one batch is notified once.
		 */
		Set<Uri> mUris = new LinkedHashSet<Uri>();
	}

	public CalmDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Run in the constructor, so it happens before this helper creates any DAO.
		EnumTypes.registerDataPersisters();

		mContext = context;
		mHolderLocal = new ThreadLocal<ChangedHolder>();
	}

	@Override
	public void addChanged(Class<?> classType) {

		// The holder is created lazily on the first change a thread records; isChanged,
		// notityChanged and clearChanged treat a missing holder as nothing pending.
		ChangedHolder holder = mHolderLocal.get();
		if (holder == null) {
			holder = new ChangedHolder();
			mHolderLocal.set(holder);
		}
		Uri uri= DBHelper.getUri(classType);
		holder.mUris.add(uri);
	}

	@Override
	public boolean isChanged() {

		ChangedHolder holder = mHolderLocal.get();
		return holder != null && !holder.mUris.isEmpty();
	}

	@Override
	public void notityChanged() {

		ChangedHolder holder = mHolderLocal.get();
		if (holder != null) {
			// The pending URIs are copied and the set is cleared before any notification is sent,
			// so the loop works on a fixed batch and a later addChanged starts a new one.
			Uri[] uris = holder.mUris.toArray(new Uri[0]);
			holder.mUris.clear();

			for (Uri uri : uris) {

				mContext.getContentResolver().notifyChange(uri, null);
			}
			
			// Registry receives the same batch in the same order as the content resolver did.
			Registry.notifyChange(Arrays.asList(uris));
		}
	}

	@Override
	public void clearChanged() {

		ChangedHolder holder = mHolderLocal.get();
		if (holder != null) {
			holder.mUris.clear();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> E callInTransaction(Callable<E> callable) throws SQLException {
		// ORMLite commits when the callable returns normally and rolls back when it throws,
		// passing the failure on as an SQLException.
		return (E) TransactionManager.callInTransaction(getConnectionSource(), callable);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		
		Log.i(TAG, "Creating database...");
		try {
			// If one table fails, the rest are not attempted; the error is only logged, so the
			// caller gets no exception and the schema can be left partly created.
			for (int i = 0; i < TABLES.size(); ++i) {
				TableUtils.createTableIfNotExists(connectionSource, TABLES.get(i));
			}
		} catch (SQLException e) {
			Log.e(TAG, "Unable to create database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {

		Log.i(TAG, "Upgrading database from version " + oldVer + " to " + newVer);
		try {
			// The true argument tells dropTable to ignore errors, such as a table that does not
			// exist; onCreate then runs even if the drop loop stopped early.
			for (int i = TABLES.size() - 1; i >= 0; --i) {
				TableUtils.dropTable(connectionSource, TABLES.get(i), true);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Unable to drop table", e);
		}
		onCreate(db, connectionSource);
	}

	/**
	 * The context argument is replaced by the application instance, so the helper never holds a
	 * shorter-lived context; because the method is synchronized, only one instance is created.
	 */
	public static synchronized CalmDatabaseHelper getHelper(Context context) {

		context = DinnerApplication.getInstance();

		if (instance == null) {
			synchronized (CalmDatabaseHelper.class) {

				if (instance == null) {

					instance = new CalmDatabaseHelper(context);
				}
			}
		}

		return instance;
	}
	/**
	 * The first request for a class calls ORMLite's getDao and stores the result; later requests
	 * return the cached DAO. For example, two calls for DishShop.class reach super.getDao only
	 * once.
	 */
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();
		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
		for (String key : daos.keySet()) {
			Dao dao = daos.get(key);
		}
	}
	/**
	 * 清空数据库中已经存在的数据
	 */
	public void clearData() {

		// Uses this helper's own connectionSource outside any transaction; as in onUpgrade, drop
		// and create errors are logged but not thrown.
		try {
			for (int i = TABLES.size() - 1; i >= 0; --i) {
				TableUtils.dropTable(connectionSource, TABLES.get(i), true);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Unable to drop table", e);
		}

		Log.i(TAG, "Creating database...");
		try {
			for (int i = 0; i < TABLES.size(); ++i) {
				TableUtils.createTableIfNotExists(connectionSource, TABLES.get(i));
			}
		} catch (SQLException e) {
			Log.e(TAG, "Unable to create database", e);
		}
	}


}
