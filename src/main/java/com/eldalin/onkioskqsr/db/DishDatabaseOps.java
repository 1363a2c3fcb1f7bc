/*
 * Writes a downloaded DishContent into the local database in one of two modes. Initial load saves
 * each non-empty section of fifteen entity types in one transaction, so any failure rolls back the
 * whole load and is rethrown, and the recorded change URIs are then discarded. Sync mode saves
 * eleven of those sections, each in its own transaction, and only logs a failed section so the
 * later ones still run. Each section is written through DBHelper.saveEntities, and the helper is
 * fetched and released once per save call.
 */
package com.eldalin.onkioskqsr.db;

import android.content.Context;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.CrmCustomerLevelRights;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishBrandProperty;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishContent;
import com.eldalin.onkioskqsr.common.entity.DishItem;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishPropertyType;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.DishUnitDictionary;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTemplet;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTempletDetail;
import com.eldalin.onkioskqsr.common.entity.ReasonSetting;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.ormlite.DBHelper;
import com.eldalin.onkioskqsr.db.ormlite.DatabaseHelper;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.Callable;

public class DishDatabaseOps {

	private final static String TAG = DishDatabaseOps.class.getSimpleName();

	private static final DishDatabaseOps INSTANCE = new DishDatabaseOps();

	public static DishDatabaseOps getInstance() {

		return INSTANCE;
	}

	private DishDatabaseOps() {

	}

	/**
	 * A null dishContent returns before any helper is fetched.
	 */
	public void save(Context context, final DishContent dishContent, final boolean isInit) throws Exception {

		if (dishContent == null) {
			
			return;
		}
		
		final DatabaseHelper helper = DBHelper.getHelper(context);
		try {

			if (isInit) {

				initData(helper, dishContent);
			} else {

				syncData(helper, dishContent);
			}
		} catch (Exception e) {

			Log.e(TAG, "Save to db error!", e);
			// The error is rethrown after logging; the finally block still releases the helper on
			// both success and failure.
			throw e;
		} finally {

			DBHelper.releaseHelper(helper);
		}
	}

	private void initData(final DatabaseHelper helper, final DishContent dishContent) throws Exception {

		Callable<Void> callable = new Callable<Void>() {

			@Override
			public Void call() throws Exception {

				doInit(helper, DishUnitDictionary.class, dishContent.getDishUnitDictionary());

				doInit(helper, DishBrandType.class, dishContent.getDishBrandType());

				doInit(helper, DishPropertyType.class, dishContent.getDishPropertyType());

				doInit(helper, DishProperty.class, dishContent.getDishProperty());

				doInit(helper, DishBrandProperty.class, dishContent.getDishBrandProperty());

				doInit(helper, DishShop.class, dishContent.getDishShop());

				doInit(helper, DishSetmealGroup.class, dishContent.getDishSetmealGroup());

				doInit(helper, DishSetmeal.class, dishContent.getDishSetmeal());

				doInit(helper, ReasonSetting.class, dishContent.getReasonSetting());

				doInit(helper, DishBrandMedia.class, dishContent.getDishBrandMedia());

				doInit(helper, ExtraCharge.class, dishContent.getExtraCharge());
				
				doInit(helper, CrmCustomerLevelRights.class, dishContent.getCrmCustomerLevelRights());
				doInit(helper, MemberPriceTemplet.class, dishContent.getMemberPriceTemplet());
				doInit(helper, MemberPriceTempletDetail.class, dishContent.getMemberPriceTempletDetail());
				doInit(helper, CustomerLevel.class, dishContent.getCustomerLevel());

				return null;
			}
		};

		// All fifteen sections commit together or none do, and saves run in this call order.
		helper.callInTransaction(callable);
		// Reached only after a commit, so the changes recorded during the load are dropped without
		// notification; if the transaction throws, this line is skipped and the URIs stay pending
		// on this thread.
		helper.clearChanged();
	}

	/**
	 * Covers the first eleven sections of the initial load; the CRM and member-price sections are
	 * not written in this mode.
	 */
	private void syncData(final DatabaseHelper helper, final DishContent dishContent) {

		doSync(helper, DishUnitDictionary.class, dishContent.getDishUnitDictionary());

		doSync(helper, DishBrandType.class, dishContent.getDishBrandType());

		doSync(helper, DishPropertyType.class, dishContent.getDishPropertyType());

		doSync(helper, DishProperty.class, dishContent.getDishProperty());

		doSync(helper, DishBrandProperty.class, dishContent.getDishBrandProperty());

		doSync(helper, DishShop.class, dishContent.getDishShop());

		doSync(helper, DishSetmealGroup.class, dishContent.getDishSetmealGroup());

		doSync(helper, DishSetmeal.class, dishContent.getDishSetmeal());

		doSync(helper, ReasonSetting.class, dishContent.getReasonSetting());

		doSync(helper, DishBrandMedia.class, dishContent.getDishBrandMedia());

		doSync(helper, ExtraCharge.class, dishContent.getExtraCharge());
	}

	private <T extends IEntity<?>> void doInit(DatabaseHelper helper, Class<T> entityClass, DishItem<T> syncItem) throws Exception {

		if (isNotEmpty(syncItem)) {

			Log.i(TAG, "init..." + entityClass.getSimpleName());
			DBHelper.saveEntities(helper, entityClass, syncItem.getData());
		}
	}

	private <T extends IEntity<?>> void doSync(final DatabaseHelper helper, final Class<T> entityClass, final DishItem<T> dishItem) {

		// An empty section opens no transaction at all.
		if (isNotEmpty(dishItem)) {
			
			Callable<Void> callable = new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					
					Log.i(TAG, "sync..." + entityClass.getSimpleName());
					DBHelper.saveEntities(helper, entityClass, dishItem.getData());
					return null;
				}
			};
			
			try {
				
				helper.callInTransaction(callable);
			} catch (SQLException e) {
				
				// The SQLException is swallowed, so the rest of syncData keeps going and save does
				// not report the failure.
				Log.e(TAG, "Save to db error!", e);
			}
		}
	}

	@SuppressWarnings("unused")
	private <T extends IEntity<?>> DishItem<T> createSyncItem(Class<T> entityClass, Map<String, String> markers) {
		DishItem<T> dishItem = new DishItem<T>();
		return dishItem;
	}

	/**
	 * A null item, a null data list or an empty list all count as empty; for example, an item
	 * whose getData() returns an empty list is skipped.
	 */
	private boolean isNotEmpty(DishItem<?> syncItem) {

		return syncItem != null && syncItem.getData() != null && !syncItem.getData().isEmpty();
	}
}
