/*
 * Keeps an in-memory copy of the menu for the whole process: every dish row, the same rows grouped
 * by dish type id, the list of types that have at least one dish, label properties and medium and
 * big media per brand dish, and one fixed-amount extra charge. initCacheSync rebuilds all of it on
 * the caller's thread. It clears every store, loads the dish rows, groups them under types, then
 * loads labels, media, member specials and the charge, and finally calls the listener. The getters
 * return the live collections, so callers see the next reload's contents.
 */
package com.eldalin.onkioskqsr.common;

import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ExtraChargeCalcWay;
import com.eldalin.onkioskqsr.customer.MemberLevelEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DishCache
{

	/**
	 * Flat list of every dish row, filled by initCacheDishShopsSync through addAll;
	 * needInitDishShops treats an empty list as not yet loaded.
	 */
	private List<DishShop> cacheDishShops = new ArrayList<DishShop>();
	/**
	 * Dish rows keyed by dish type id; each value holds only the rows whose dish type id equals
	 * the key.
	 */
	private Map<Long, List<DishShop>> cacheDishShop = new HashMap<Long, List<DishShop>>();
	/**
	 * Types in the order the type query returned them, kept only when at least one cached dish
	 * matched.
	 */
	private List<DishBrandType> cacheDishBrandType = new ArrayList<DishBrandType>();
	/**
	 * Media rows with file type 5, one per brand dish id; a later row with the same id replaces
	 * the earlier one.
	 */
	private Map<Long, DishBrandMedia> cacheMediumDishMedia = new HashMap<Long, DishBrandMedia>();
	/**
	 * Media rows with file type 4, keyed and replaced the same way as the medium map.
	 */
	private Map<Long, DishBrandMedia> cacheBigDishMedia = new HashMap<Long, DishBrandMedia>();
	/**
	 * Label properties per brand dish id; getDishLabelName reads only the first element of each
	 * list.
	 */
	private Map<Long, List<DishProperty>> mCacheProperty = new HashMap<Long, List<DishProperty>>();

	/**
	 * Member special prices keyed by string; cleared on every full reload and replaceable as a
	 * whole through setCacheMemberSpecial.
	 */
	private HashMap<String, List<MemberSpecial>> cacheMemberSpecial = new HashMap<String, List<MemberSpecial>>();

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DishCache instance = null;
	
	/**
	 * Last matching charge found by initExtraCharge; null until a match is found.
	 */
	private ExtraCharge boxExtraCharge;

	/**
	 * Callback for the end of a load; with the threaded loaders it runs on the new worker thread,
	 * not the caller's.
	 */
	public interface OnDishCacheInitListener
	{
		void onComplete();
	}
	
	/**
	 * Reset to __UNKNOWN__ on every full reload; otherwise changed only through setDefaultLevel.
	 */
	private MemberLevelEnum defaultLevel = MemberLevelEnum.__UNKNOWN__;
	
	private DishCache()
	{
	}
	
	/**
	 * 方法 getInstance
	 * @return
	 * 
	 */
	public static DishCache getInstance()
	{
		if (instance == null)
		{
			instance = new DishCache();
		}
		return instance;
	}
	
	/**
	 * onComplete fires only after every store has been rebuilt; a null listener is allowed and
	 * simply skipped.
	 */
	public void initCacheSync(OnDishCacheInitListener listener) {
		init();
		if (listener != null) {
			listener.onComplete();
		}
	}
	
	private void init()
	{
		// Every list and map is cleared before reloading because the loaders below append or
		// putAll; without this, dishes and types would be duplicated. boxExtraCharge is reset
		// too.
		boxExtraCharge = null;
		cacheDishShops.clear();
		cacheDishShop.clear();
		cacheDishBrandType.clear();
		mCacheProperty.clear();
		cacheMediumDishMedia.clear();
		cacheBigDishMedia.clear();
		cacheMemberSpecial.clear();
		defaultLevel = MemberLevelEnum.__UNKNOWN__;
		
		// Dishes must load first: the grouping step walks cacheDishShops and would build no types
		// at all if the list were still empty.
		initCacheDishShopsSync();
		putDishTypeAndDishShopCache();
		// 初始化菜品标签数据
		initDishLabelCache();
		initDishBrandMediaCache();
		// 设置默认菜品的会员特价信息
		putMemberSpecialCache();
		// 初始化餐盒费信息
		initExtraCharge();
	}
	
	/**
	 * Scans every charge and keeps the last one that is fixed-amount, enabled and named with the
	 * literal label; if none match, boxExtraCharge keeps its old value, which is null after init.
	 */
	private void initExtraCharge() {
		List<ExtraCharge> extraCharges = ExtraCharge.getExtraCharges();
		for (ExtraCharge item : extraCharges) {
			if (item.getCalcWay() == ExtraChargeCalcWay.FIXED_AMOUNT &&
					"餐盒费".equals(item.getName()) &&
					item.getEnabledFlag() == Bool.YES) {
				boxExtraCharge = item;
			}
		}
	}
	
	public ExtraCharge getBoxExtraCharge() {
		// Rescans whenever nothing has been found yet, so each call repeats the query until a
		// matching charge exists.
		if (boxExtraCharge == null) {
			initExtraCharge();
		}
		return boxExtraCharge;
	}
	
	/**
	 * 方法 getDishLabelName
	 * 
	 * @param brandDishId
	 * @return
	 * 
	 */
	public String getDishLabelName(long brandDishId)
	{
		// Yields null when the map is empty, the id has no entry, or its list is empty; a dish
		// with labels [A, B] yields A's name.
		if(mCacheProperty != null && mCacheProperty.size() > 0)
		{
			List<DishProperty> list = mCacheProperty.get(Long.valueOf(brandDishId));
			if(list != null && list.size() > 0)
			{
				return list.get(0).getName();
			}
		}
		return null;
	}
	
	/**
	 * 
	 * 初始化菜品--角标信息（e.g.热销、新品等等）.
	 * @return void
	 */
	private void initDishLabelCache() {
		// putAll merges into the existing map, which is why init clears it before this runs.
		mCacheProperty.putAll(DishShop.getAllDishLabelsWithJoinSQL());
	}
	
	private void putMemberSpecialCache()
	{
		// Receives the live dish list, so it must run after the dish load.
		MemberSpecial.initMemberSpecial(cacheDishShops);
	}

	private void putDishTypeAndDishShopCache()
	{
		//全部分类到无分类的列表
		List<DishBrandType> dishBrandTypes = DishBrandType.queryDishBrandTypesContainEmpty();
		// Each type is compared against every cached dish, e.g. 10 types and 200 dishes make 2000
		// checks; a type with no dishes is neither listed nor mapped.
		for (DishBrandType type : dishBrandTypes)
		{
			List<DishShop> lists = new ArrayList<DishShop>();
			for (DishShop dishShop : cacheDishShops)
			{
				// The type's id is the receiver of equals, so a dish with a null type id just
				// fails to match.
				if (type.getId().equals(dishShop.getDishTypeId()))
				{
					lists.add(dishShop);
				}
			}
			if (!lists.isEmpty())
			{
				putDishBrandTypeCache(type);
				putDishShopCache(type, lists);
			}
		}

	}
	
	private void initDishBrandMediaCache()
	{
		List<DishBrandMedia> dishBrandMedias = DishBrandMedia.queryAllDishBrandMedia();
		for (DishBrandMedia dishBrandMedia : dishBrandMedias)
		{
			// File type 5 goes to the medium map and 4 to the big map; rows of any other file type
			// are ignored.
			if (dishBrandMedia.getFileType() == 5)
			{
				putDishMediaCache(dishBrandMedia.getBrandDishId(), dishBrandMedia, true);

			} else if (dishBrandMedia.getFileType() == 4)
			{
				putDishMediaCache(dishBrandMedia.getBrandDishId(), dishBrandMedia, false);
			}
		}
	}

	/**
	 * 方法 needInitMemberSpecialCache
	 * 
	 * @return
	 * 
	 */
	public boolean needInitMemberSpecialCache()
	{
		if (cacheMemberSpecial.size() == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 方法 initMemberSpecialCache
	 * 
	 * @param listener
	 * 
	 */
	public void initMemberSpecialCache(final OnDishCacheInitListener listener)
	{
		// Returns at once; the load and the listener both run on the new thread.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				initMemberSpecial();
				if (listener != null)
				{
					listener.onComplete();
				}
			}
		}).start();
	}

	/**
	 * 方法 initMemberSpecialCacheSync
	 * 
	 * 
	 */
	public void initMemberSpecialCacheSync()
	{
		initMemberSpecial();
	}

	private void initMemberSpecial()
	{
		// Loads dishes only when the list is empty, so an already filled list is reused instead of
		// appended to.
		if (needInitDishShops())
		{
			initCacheDishShopsSync();
		}
		MemberSpecial.initMemberSpecial(cacheDishShops);
	}

	public void putDishShopCache(DishBrandType type, List<DishShop> dishShops)
	{
		// Replaces any earlier list stored under the same type id.
		cacheDishShop.put(type.getId(), dishShops);
	}

	/**
	 * 方法 getDishShopCache
	 * 
	 * @param type
	 * @return
	 * 
	 */
	public List<DishShop> getDishShopCache(DishBrandType type)
	{
		// Returns null for a type that had no dishes at the last reload.
		return cacheDishShop.get(type.getId());
	}

	public void putDishMediaCache(Long dishBrandId, DishBrandMedia dishBrandMedia, boolean is_medium)
	{
		if (is_medium)
		{
			cacheMediumDishMedia.put(dishBrandId, dishBrandMedia);
		} else
		{
			cacheBigDishMedia.put(dishBrandId, dishBrandMedia);
		}
	}

	/**
	 * 方法 getDishMediaCache
	 * 
	 * @param dishBrandId
	 * @param is_medium
	 * @return
	 * 
	 */
	public DishBrandMedia getDishMediaCache(Long dishBrandId, boolean is_medium)
	{
		// true reads the file-type-5 map, false the file-type-4 map.
		if (is_medium)
		{
			return cacheMediumDishMedia.get(dishBrandId);
		} else
		{
			return cacheBigDishMedia.get(dishBrandId);
		}
	}

	/**
	 * 方法 putDishBrandTypeCache
	 * 
	 * @param dishBrandType
	 * 
	 */
	public void putDishBrandTypeCache(DishBrandType dishBrandType)
	{
		// Appends with no duplicate check; init clears the list first, so each type appears once
		// per reload.
		cacheDishBrandType.add(dishBrandType);
	}

	/**
	 * 方法 getDishBrandTypeCache
	 * 
	 * @return
	 * 
	 */
	public List<DishBrandType> getDishBrandTypeCache()
	{
		return cacheDishBrandType;
	}

	/**
	 * 方法 getCacheMemberSpecial
	 * 
	 * @return
	 * 
	 */
	public HashMap<String, List<MemberSpecial>> getCacheMemberSpecial()
	{
		return cacheMemberSpecial;
	}

	/**
	 * 方法 setCacheMemberSpecial
	 * 
	 * @param cacheMemberSpecial
	 * 
	 */
	public void setCacheMemberSpecial(HashMap<String, List<MemberSpecial>> cacheMemberSpecial)
	{
		// Replaces the map reference itself, so later clears in init act on the map passed in
		// here.
		this.cacheMemberSpecial = cacheMemberSpecial;
	}

	
	/**
	 * 方法 getDefaultLevel
	 * @return
	 * 
	 */
	public MemberLevelEnum getDefaultLevel()
	{
		return defaultLevel;
	}

	
	/**
	 * 方法 setDefaultLevel
	 * @param defaultLevel
	 * 
	 */
	public void setDefaultLevel(MemberLevelEnum defaultLevel)
	{
		this.defaultLevel = defaultLevel;
	}

	/**
	 * 方法 needInitDishShops
	 * 
	 * @return
	 * 
	 */
	public boolean needInitDishShops()
	{
		if (cacheDishShops.size() == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 方法 getCacheDishShops
	 * 
	 * @return
	 * 
	 */
	public List<DishShop> getCacheDishShops()
	{
		return this.cacheDishShops;
	}

	/**
	 * 方法 initCacheDishShops
	 * 
	 * @param listener
	 * 
	 */
	public void initCacheDishShops(final OnDishCacheInitListener listener)
	{
		// Runs initCacheDishShopsSync without first checking needInitDishShops, then calls the
		// listener on that same thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				initCacheDishShopsSync();
				if (listener != null)
				{
					listener.onComplete();
				}
			}
		}).start();
	}

	/**
	 * 方法 initCacheDishShopsSync
	 * 
	 * 
	 */
	public void initCacheDishShopsSync()
	{
		// addAll keeps whatever is already cached; only init clears the list before this is
		// called.
		cacheDishShops.addAll(DishShop.queryAllAndFormatDishShop());
	}

}
