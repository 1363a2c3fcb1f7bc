/*
 * Pulls dish data and then member-pricing data from the server page by page, committing each
 * parsed page through DinnerSession. load runs the dish phase and starts the member phase from its
 * success callback. Each phase first fills dishRequestMap, dishRequestClassMap and loaderSort, and
 * createBaseRequest then seeds every request item with page size 500, page 0 and the stored
 * maximum id and update time. The dish phase loops over its batches and judges each one by the
 * markers its listener wrote before the request call returned; the member phase instead chains
 * every next request from inside the response callback. The phases share these three fields and
 * overwrite them, so two loads must not overlap.
 */
package com.eldalin.onkioskqsr.init.loader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.CrmCustomerLevelRights;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishBrandProperty;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishContent;
import com.eldalin.onkioskqsr.common.entity.DishItem;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishPropertyType;
import com.eldalin.onkioskqsr.common.entity.DishReq;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.DishUnitDictionary;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTemplet;
import com.eldalin.onkioskqsr.common.entity.MemberPriceTempletDetail;
import com.eldalin.onkioskqsr.common.entity.ShopInit;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.init.DinnerSession;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.eldalin.onkioskqsr.util.EnumTypes;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取菜品管家数据
 */
public class DishDataSyncLoader implements IDataLoader {
    /**
     * The data-set key strings here, all but K_Key and K_Data, go into the request items through
     * setKey and are matched against each response entry's key in response2DishContent, so each
     * must equal the server's key string exactly or its data is dropped.
     */
    public static final String K_dishBrandMedia = "dishBrandMedia";
    public static final String K_DishBrandProperty = "dishBrandProperty";
    public static final String K_DishSetmealGroup = "dishSetmealGroup";
    public static final String K_DishSetmeal = "dishSetmeal";
    public static final String K_DishPropertyType = "dishPropertyType";
    public static final String K_DishProperty = "dishProperty";
    public static final String K_DishUnitDictionary = "dishUnitDictionary";
    public static final String K_DishBrandType = "dishBrandType";
    public static final String K_DishShop = "dishShop";
    public static final String K_Key = "key";
    public static final String K_extraCharge = "extraCharge";
    public static final String K_Data = "data";
    public static final String K_crmCustomerLevelRights = "crmCustomerLevelRights";
    public static final String K_memberPriceTemplet = "memberPriceTemplet";
    public static final String K_memberPriceTempletDetail = "memberPriceTempletDetail";
    public static final String K_customerLevel = "customerLevel";

    /**
     * Page size sent with every request item. The same value divides a dish totalCount into a page
     * count in getAllPageForKeys, and for member data a page holding at least this many rows is
     * taken to mean more rows follow.
     */
    private static final Long maxRequestCount = 500L;

    /**
     * Per-key request state for the current phase. The items go into every DishReq as they are,
     * and the finish checks write the next nowPage and totalCount back into them (for member data
     * also lastId and lastUpdateTime), so state carries over from one page to the next.
     */
    private Map<String, DishItem<?>> dishRequestMap;
    /**
     * Entity instances keyed like dishRequestMap; createBaseRequest reads maxDateTime() and
     * maxId() from them. Every key here must also exist in dishRequestMap, because
     * createBaseRequest uses the matching item without a null check.
     */
    private Map<String, BasicEntityBase> dishRequestClassMap;

    // 加载顺序
    private List<String[]> loaderSort;

    /**
     * The collections start empty; initBasicDish or initMemberSpecial has to fill them before
     * createBaseRequest or any load step runs.
     */
    public DishDataSyncLoader() {
        dishRequestMap = new HashMap<>();
        dishRequestClassMap = new HashMap<>();
        loaderSort = new ArrayList<>();
    }

    /**
     * 初始化基础菜品信息
     */
    private void initBasicDish() {
        // 数据请求列表
        dishRequestMap.clear();
        // Each phase replaces the whole map, so after this call no item from an earlier phase
        // remains.
        dishRequestMap.put(K_DishShop, new DishItem<DishShop>());
        dishRequestMap.put(K_DishBrandType, new DishItem<DishBrandType>());
        dishRequestMap.put(K_DishUnitDictionary, new DishItem<DishUnitDictionary>());
        dishRequestMap.put(K_DishProperty, new DishItem<DishProperty>());
        dishRequestMap.put(K_DishPropertyType, new DishItem<DishPropertyType>());
        dishRequestMap.put(K_DishSetmeal, new DishItem<DishSetmeal>());
        dishRequestMap.put(K_DishSetmealGroup, new DishItem<DishSetmealGroup>());
        dishRequestMap.put(K_DishBrandProperty, new DishItem<DishBrandProperty>());
        dishRequestMap.put(K_extraCharge, new DishItem<ExtraCharge>());
        dishRequestMap.put(K_dishBrandMedia, new DishItem<DishBrandMedia>());

        // 存储的class对应的key，方便得到最大id号和最大更新时间
        dishRequestClassMap.clear();
        // Same ten keys as the request map; createBaseRequest takes each item's starting lastId
        // and lastUpdateTime from these instances.
        dishRequestClassMap.put(K_DishShop, new DishShop());
        dishRequestClassMap.put(K_DishBrandType, new DishBrandType());
        dishRequestClassMap.put(K_DishUnitDictionary, new DishUnitDictionary());
        dishRequestClassMap.put(K_DishProperty, new DishProperty());
        dishRequestClassMap.put(K_DishPropertyType, new DishPropertyType());
        dishRequestClassMap.put(K_DishSetmeal, new DishSetmeal());
        dishRequestClassMap.put(K_DishSetmealGroup, new DishSetmealGroup());
        dishRequestClassMap.put(K_DishBrandProperty, new DishBrandProperty());
        dishRequestClassMap.put(K_extraCharge, new ExtraCharge());
        dishRequestClassMap.put(K_dishBrandMedia, new DishBrandMedia());

        // 执行顺序（以key为单位）
        loaderSort.clear();
        // Each array becomes one DishReq. basicDishLoad sends them in list order and stops at the
        // first failed batch, so this list is also the order in which the data gets committed.
        loaderSort.add(new String[]{K_DishShop});
        loaderSort.add(new String[]{K_DishSetmeal});
        loaderSort.add(new String[]{K_DishBrandProperty});
        loaderSort.add(new String[]{K_dishBrandMedia});
        loaderSort.add(new String[]{K_DishBrandType});
        loaderSort.add(new String[]{K_DishProperty});
        loaderSort.add(new String[]{K_DishUnitDictionary});
        // 以下数据在同一个请求中加载
        loaderSort.add(new String[]{K_DishPropertyType, K_DishSetmealGroup, K_extraCharge});
    }

    /**
     * 初始化会员专享
     */
    private void initMemberSpecial() {
        // Clearing drops all dish-phase items, so this must run only after the dish phase is done
        // with them.
        dishRequestMap.clear();
        dishRequestMap.put(K_crmCustomerLevelRights, new DishItem<CrmCustomerLevelRights>());
        dishRequestMap.put(K_memberPriceTemplet, new DishItem<MemberPriceTemplet>());
        dishRequestMap.put(K_memberPriceTempletDetail, new DishItem<MemberPriceTempletDetail>());
        dishRequestMap.put(K_customerLevel, new DishItem<CustomerLevel>());

        // Same four keys as the request map; createBaseRequest reads their stored maxima.
        dishRequestClassMap.clear();
        dishRequestClassMap.put(K_crmCustomerLevelRights, new CrmCustomerLevelRights());
        dishRequestClassMap.put(K_memberPriceTemplet, new MemberPriceTemplet());
        dishRequestClassMap.put(K_memberPriceTempletDetail, new MemberPriceTempletDetail());
        dishRequestClassMap.put(K_customerLevel, new CustomerLevel());

        // memberSpecialLoad moves on to the second batch only after every page of the first one
        // has been committed.
        loaderSort.clear();
        // 第1批次
        loaderSort.add(new String[]{K_crmCustomerLevelRights, K_memberPriceTemplet,
                K_customerLevel});
        // 第2批次
        loaderSort.add(new String[]{K_memberPriceTempletDetail});
    }

    /**
     * 生成基础请求对象
     */
    private void createBaseRequest() {
        // Resets every item for a new run, so paging always restarts from the stored maxima and
        // not from where an earlier run stopped.
        for (String key : dishRequestClassMap.keySet()) {
            BasicEntityBase obj = dishRequestClassMap.get(key);
            DishItem<?> dishItem = dishRequestMap.get(key);
            dishItem.setLastUpdateTime(obj.maxDateTime());
            dishItem.setKey(key);
            dishItem.setLastId(obj.maxId());
            dishItem.setPageSize(maxRequestCount);
            // Page 0 means the item has not been sent yet; the request builders turn 0 into 1 on
            // the first send and keep any later page that the finish checks stored.
            dishItem.setNowPage(0L);
        }
    }

    /**
     * Runs the dish phase with continueLoadMember set, so the shop init status is written only
     * once, after the member phase. A dish failure goes to faildListener and the member phase
     * never starts.
     */
    @Override
    public void load(final Context context, final ISuccessListener listener,
            final IFailedListener faildListener) {
        // faildListener is called on the failure paths without a null check, so it must not be
        // null; listener may be null.
        loadBasicDish(context, new ISuccessListener() {
            @Override
            public void success() {
                loadMemberSpecial(context, listener, faildListener);
            }
        }, faildListener, true);
    }

    /**
     * 加载基础菜品信息
     */
    public void loadBasicDish(Context context, ISuccessListener listener,
            IFailedListener faildListener) {
        // Entry point for loading dishes only: with continueLoadMember false, the success path
        // also writes the shop init status and clears the request map.
        loadBasicDish(context, listener, faildListener, false);
    }

    /**
     * 加载基础菜品信息
     */
    private void loadBasicDish(final Context context, final ISuccessListener listener,
            IFailedListener faildListener, final boolean continueLoadMember) {
        // Order matters: init fills the maps and batch list, createBaseRequest seeds the items,
        // and only then can basicDishLoad read them.
        initBasicDish();
        createBaseRequest();
        basicDishLoad(context, new ISuccessListener() {
            @Override
            public void success() {
                // When the member phase follows, its own success callback writes the status and
                // clears the map, so this branch runs only for a dish-only load.
                if (!continueLoadMember) {
                    // 更新初始化状态
                    ShopInit
                            .updateOrCreateShopInitByShopNumber(DinnerApplication.getInstance().getShopId(),
                                    2);
                    // Drops the finished request items; the next load rebuilds them through one of
                    // the init methods.
                    dishRequestMap.clear();
                }
                // A null success listener is allowed here; only the failure listener is required.
                if (listener != null) {
                    listener.success();
                }
            }
        }, faildListener);

    }

    /**
     * 加载会员专享
     */
    public void loadMemberSpecial(final Context context, final ISuccessListener listener,
            IFailedListener faildListener) {
        // Same three-step order as the dish phase; the final argument 0 starts memberSpecialLoad
        // at the first batch.
        initMemberSpecial();
        createBaseRequest();
        memberSpecialLoad(context, new ISuccessListener() {
            @Override
            public void success() {
                // 更新初始化状态
                ShopInit.updateOrCreateShopInitByShopNumber(DinnerApplication.getInstance().getShopId(),
                        2);
                // Request state is dropped only after all member pages have been committed.
                dishRequestMap.clear();
                if (listener != null) {
                    listener.success();
                }

            }
        }, faildListener, 0);
    }

    /**
     * 基础菜品数据加载执行
     */
    private void basicDishLoad(Context context, ISuccessListener resultListener,
            IFailedListener failedListener) {

        // Batches run strictly in list order: the loop goes on only after basicDishLoadFirst
        // returns true, and at the first false it calls the failure listener once and stops.
        for (int i = 0, len = loaderSort.size(); i < len; i++) {
            String[] keysyncDish = loaderSort.get(i);
            boolean isOk = basicDishLoadFirst(context, keysyncDish);
            if (!isOk) {
                failedListener.failed();
                break;
            }
            // Success is reported only after the last batch; each earlier batch sends the progress
            // broadcast instead. With the eight dish batches that is seven broadcasts followed by
            // one success.
            if (i == (len - 1)) {
                resultListener.success();
            } else {
                // Both progress broadcasts in this class set isFinish to false; completion is
                // reported only through the success listener.
                Intent intent = new Intent("update.progress.when.loader");
                intent.putExtra("isFinish", false);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 进行第一次请求
     */
    private boolean basicDishLoadFirst(final Context context, final String[] keys) {
        // A new DAL instance for each request, wrapping the caller's context.
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        DishReq dishReq = new DishReq();
        // Every request built in this class takes its isInit value from OnDataLoader.initValue().
        dishReq.setIsInit(OnDataLoader.initValue());
        ArrayList<DishItem> bussList = new ArrayList<>();
        // All keys of the batch go into one request. A page of 0, straight from createBaseRequest,
        // becomes 1; any other stored page is kept.
        for (String key : keys) {
            DishItem item = dishRequestMap.get(key);
            item.setNowPage(item.getNowPage() != 0L ? item.getNowPage() : 1L);
            bussList.add(item);
        }
        dishReq.setBussList(bussList);

        // Collects one marker per outcome, 1 for a committed batch and 0 for any failure. It is
        // final so the anonymous listener can append to it, and it is checked as soon as
        // dishDataSyncLoad returns.
        final StringBuilder result = new StringBuilder();
        OnResponseListener<String> listener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A null body appends nothing, which leaves result empty and makes the batch count
                // as failed below.
                if (response.get() != null) {
                    // null here means a non-OK status or JSON that could not be parsed; nothing
                    // gets committed in that case.
                    DishContent dishContent = response2DishContent(response.get());
                    if (dishContent == null) {
                        result.append("0");
                        return;
                    }
                    // The page is committed before the finish check, so data already written stays
                    // in place even if a later page of this batch fails.
                    DinnerSession dishSession = new DinnerSession();
                    try {
                        // A commit exception counts as a failed page and stops paging.
                        dishSession.commit(context, dishContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.append("0");
                        return;
                    }
                    // 判断加载是否完成，如果没有完成，则加载下一页
                    if (!isBasicDishLoadFinish(dishContent)) {
                        boolean isAllOk = true;
                        // Example: if the largest totalCount in the batch is 1201, this gives 3
                        // pages; page 1 was just committed, so the loop asks for pages 2 and 3.
                        int allPage = (int) getAllPageForKeys(keys);
                        // Starts at 2 because this response was the first page. Each
                        // basicDishLoadMore call sends whatever nowPage the finish check last
                        // stored for each key.
                        for (int i = 2; i <= allPage; i++) {
                            if (!basicDishLoadMore(context, keys)) {
                                // 如果有失败的，直接退出
                                result.append("0");
                                isAllOk = false;
                                break;
                            }
                        }
                        // 1 is appended only when every extra page succeeded; a failed extra page
                        // has already appended 0.
                        if (isAllOk) {
                            result.append("1");
                        }
                        return;
                    }
                    // The data fit in the first page, so no more requests are sent for this batch.
                    result.append("1");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport or server failure marks the batch as failed; basicDishLoad then
                // calls the failure listener and stops, with no retry.
                Log.i("DishDataLoader", "请求失败");
                result.append("0");
            }

            @Override
            public void onFinish(int what) {

            }
        };
        // The outcome is read from result right after this call returns; no other channel reports
        // it.
        dinnerDal.dishDataSyncLoad(dishReq, listener);
        // An empty result means no callback reached this listener before dishDataSyncLoad
        // returned, and that counts as failure just like any 0 marker.
        if (result.length() == 0 || result.toString().contains("0")) {
            return false;
        }
        return true;
    }

    /**
     * 获取本批次所有key中最大的页数
     */
    private long getAllPageForKeys(String[] keys) {
        // Starts at 0, so if no item in the batch has a totalCount above 0 the result is 0 pages
        // and the caller's loop sends nothing more.
        long max = 0L;
        for (String key : keys) {
            DishItem<?> dishItem = dishRequestMap.get(key);
            // totalCount comes from the request item, where isBasicDishLoadFinish copied it only
            // for keys that still had pages left; keys already complete keep whatever value the
            // item held.
            long tmp = dishItem.getTotalCount();
            if (tmp > max) {
                max = tmp;
            }
        }
        // Integer ceiling division by the page size: 1000 rows give 1000 / 500 = 2 pages, and 1001
        // rows give 1001 / 500 + 1 = 3 pages.
        max = (max % maxRequestCount == 0) ? (max / maxRequestCount) : (max / maxRequestCount + 1);
        return max;
    }

    /**
     * 加载更多
     */
    private boolean basicDishLoadMore(final Context context, final String[] keys) {
        // Builds the same request as basicDishLoadFirst but for a follow-up page. It fetches
        // exactly one page; the caller's loop decides how many times it runs.
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        DishReq dishReq = new DishReq();
        dishReq.setIsInit(OnDataLoader.initValue());
        ArrayList<DishItem> bussList = new ArrayList<>();
        for (String key : keys) {
            DishItem item = dishRequestMap.get(key);
            // After the first request every nowPage is at least 1, so this keeps the page that
            // isBasicDishLoadFinish last stored for each key.
            item.setNowPage(item.getNowPage() != 0L ? item.getNowPage() : 1L);
            bussList.add(item);
        }
        dishReq.setBussList(bussList);

        final StringBuilder result = new StringBuilder();
        OnResponseListener<String> listener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.get() != null) {
                    DishContent dishContent = response2DishContent(response.get());
                    if (dishContent == null) {
                        result.append("0");
                        return;
                    }
                    DinnerSession dishSession = new DinnerSession();
                    try {
                        dishSession.commit(context, dishContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.append("0");
                        return;
                    }
                    // 更新下一页的请求参数
                    isBasicDishLoadFinish(dishContent);
                    // Success is marked even if more pages remain; the caller's page count, not
                    // this response, decides whether another request follows.
                    result.append("1");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.i("DishDataLoader", "请求失败");
                result.append("0");
            }

            @Override
            public void onFinish(int what) {

            }
        };
        dinnerDal.dishDataSyncLoad(dishReq, listener);
        // Same rule as for the first page: no marker or any 0 means this page failed, and the
        // caller leaves its page loop.
        if (result.length() == 0 || result.toString().contains("0")) {
            return false;
        }
        return true;
    }

    /**
     * 会员专享加载执行，必须在前面一批次全部执行完成后，本批次的才执行
     * 如果有失败的，则停止后面请求，马上有failedListener
     */
    private void memberSpecialLoad(final Context context, final ISuccessListener resultListener,
            final IFailedListener failedListener, final int excuteIndex) {

        // Unlike the dish phase, this method returns as soon as the request is issued. Every later
        // step, whether the next page, the next batch or the final result, starts from inside the
        // response callback.
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        // excuteIndex selects the batch. It is 0 on the first call and grows by one only when a
        // batch finishes below the last index, so it stays within loaderSort.
        String[] keys = loaderSort.get(excuteIndex);
        DishReq dishReq = new DishReq();
        // The request is rebuilt from the shared items on every call, so it always carries the
        // paging values stored by the last finish check.
        dishReq.setIsInit(OnDataLoader.initValue());

        ArrayList<DishItem> bussList = new ArrayList<>();
        for (String key : keys) {
            DishItem item = dishRequestMap.get(key);
            // The first request of a batch turns page 0 into 1; repeated calls for the same batch
            // send the next page that isMemberLoadFinish stored.
            item.setNowPage(item.getNowPage() != 0L ? item.getNowPage() : 1L);
            bussList.add(item);
        }
        dishReq.setBussList(bussList);

        OnResponseListener<String> listener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                DishContent dishContent = null;
                // A null body fails the whole member phase at once, whereas in the dish phase it
                // only leaves the batch without a marker.
                if (response.get() != null) {
                    dishContent = response2DishContent(response.get());
                    if (dishContent == null) {
                        // Each failure path calls failedListener directly and returns, so no later
                        // page or batch is requested.
                        failedListener.failed();
                        return;
                    }
                    DinnerSession dishSession = new DinnerSession();
                    try {
                        // The commit happens before the finish check, so pages stored before a
                        // later failure are kept.
                        dishSession.commit(context, dishContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failedListener.failed();
                        return;
                    }
                    // 判断加载是否完成，如果没有完成，则加载下一页
                    if (!isMemberLoadFinish(dishContent)) {
                        // Same batch again: isMemberLoadFinish has just written the next page,
                        // lastId and lastUpdateTime into the request items.
                        memberSpecialLoad(context, resultListener, failedListener, excuteIndex);
                    } else {
                        // The last batch reports success. With two member batches, finishing batch
                        // 0 sends one progress broadcast and then starts batch 1.
                        if (excuteIndex == (loaderSort.size() - 1)) {
                            resultListener.success();
                        } else {
                            Intent intent = new Intent("update.progress.when.loader");
                            intent.putExtra("isFinish", false);
                            context.sendBroadcast(intent);
                            // Starts the next batch from its own first page, using the items that
                            // createBaseRequest seeded.
                            memberSpecialLoad(context, resultListener, failedListener, excuteIndex + 1);
                        }
                    }
                } else {
                    failedListener.failed();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.i("DishDataLoader", "请求失败");
                // A transport or server failure ends the member phase with no retry.
                failedListener.failed();
            }

            @Override
            public void onFinish(int what) {

            }
        };
        dinnerDal.dishDataSyncLoad(dishReq, listener);
    }

    private boolean isMemberLoadFinish(DishContent dishContent) {
        // Starts as true and turns false for any data set that came back with a full page, so the
        // batch repeats while at least one of its keys may still have rows.
        boolean isLoadFinish = true;
        // CrmCustomerLevelRights
        DishItem<CrmCustomerLevelRights> crm = dishContent.getCrmCustomerLevelRights();
        // A key counts only if this response contained it. Example: 500 rows ask for the next page
        // and 499 rows end the key; a set of exactly 500 rows costs one more request, which
        // returns an empty page and ends it.
        if (crm != null && dishContent.isContainKey(K_crmCustomerLevelRights)
                && crm.getData() != null && crm.getData().size() >= maxRequestCount) {
            isLoadFinish = false;
            DishItem<?> dishItem = dishRequestMap.get(K_crmCustomerLevelRights);
            // The next page is the server's page plus one, and lastId and lastUpdateTime become
            // the largest id and server update time in this page, so the page number and the
            // incremental markers advance together.
            dishItem.setNowPage(crm.getNowPage() + 1);
            dishItem.setTotalCount(crm.getTotalCount());
            dishItem.setLastId(getMemberDishItemLastId(crm.getData()));
            dishItem.setLastUpdateTime(getMemberDishItemLastUpdateTime(crm.getData()));
        }
        // MemberPriceTemplet
        DishItem<MemberPriceTemplet> memberPriceTemplet = dishContent.getMemberPriceTemplet();
        // Same full-page rule for the price template set, with its own request item.
        if (memberPriceTemplet != null && dishContent.isContainKey(K_memberPriceTemplet)
                && memberPriceTemplet.getData() != null
                && memberPriceTemplet.getData().size() >= maxRequestCount) {
            isLoadFinish = false;
            DishItem<?> dishItem = dishRequestMap.get(K_memberPriceTemplet);
            dishItem.setNowPage(memberPriceTemplet.getNowPage() + 1);
            dishItem.setTotalCount(memberPriceTemplet.getTotalCount());
            dishItem.setLastId(getMemberDishItemLastId(memberPriceTemplet.getData()));
            dishItem.setLastUpdateTime(getMemberDishItemLastUpdateTime(memberPriceTemplet
                    .getData()));
        }
        // MemberPriceTempletDetail
        DishItem<MemberPriceTempletDetail> memberPriceTempletDetail =
                dishContent.getMemberPriceTempletDetail();
        // Same rule for the template detail set, which is requested in the second batch.
        if (memberPriceTempletDetail != null && dishContent.isContainKey(K_memberPriceTempletDetail)
                && memberPriceTempletDetail.getData() != null
                && memberPriceTempletDetail.getData().size() >= maxRequestCount) {
            isLoadFinish = false;
            DishItem<?> dishItem = dishRequestMap.get(K_memberPriceTempletDetail);
            dishItem.setNowPage(memberPriceTempletDetail.getNowPage() + 1);
            dishItem.setTotalCount(memberPriceTempletDetail.getTotalCount());
            dishItem.setLastId(getMemberDishItemLastId(memberPriceTempletDetail.getData()));
            dishItem.setLastUpdateTime(getMemberDishItemLastUpdateTime(memberPriceTempletDetail
                    .getData()));
        }
        // CustomerLevel
        DishItem<CustomerLevel> customerLevel = dishContent.getCustomerLevel();
        // Same rule for customer levels; each block writes only to its own key's request item.
        if (customerLevel != null && dishContent.isContainKey(K_customerLevel)
                && customerLevel.getData() != null
                && customerLevel.getData().size() >= maxRequestCount) {
            isLoadFinish = false;
            DishItem<?> dishItem = dishRequestMap.get(K_customerLevel);
            dishItem.setNowPage(customerLevel.getNowPage() + 1);
            dishItem.setTotalCount(customerLevel.getTotalCount());
            dishItem.setLastId(getMemberDishItemLastId(customerLevel.getData()));
            dishItem.setLastUpdateTime(getMemberDishItemLastUpdateTime(customerLevel.getData()));
        }
        return isLoadFinish;
    }

    /**
     * 取最大的id
     */
    private long getMemberDishItemLastId(List<? extends BasicEntityBase> dishList) {
        // Returns 0 for a null or empty list and skips null ids. Example: ids 3, null, 9 give 9.
        long lastId = 0L;
        if (dishList != null && !dishList.isEmpty()) {
            for (BasicEntityBase item : dishList) {
                if (item.getId() != null && item.getId() > lastId) {
                    lastId = item.getId();
                }
            }
        }
        return lastId;
    }

    /**
     * 取最大的时间
     */
    private long getMemberDishItemLastUpdateTime(List<? extends BasicEntityBase> dishList) {
        // Same scan over getServerUpdateTime(): null values are skipped, and a null or empty list
        // gives 0.
        long lastUpdateTime = 0L;
        if (dishList != null && !dishList.isEmpty()) {
            for (BasicEntityBase item : dishList) {
                if (item.getServerUpdateTime() != null && item.getServerUpdateTime() > lastUpdateTime) {
                    lastUpdateTime = item.getServerUpdateTime();
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * 判断菜品请求是否完成
     */
    private boolean isBasicDishLoadFinish(DishContent dishContent) {
        // Unlike the member check, this one pages by the server's counts: a key has more pages
        // while its returned nowPage is below ceil(totalCount / pageSize), and an empty page ends
        // that key.
        boolean isLoadFinish = true;
        // Shop
        DishItem<DishShop> shop = dishContent.getDishShop();
        // Skipped when the set is missing from the response or the page has no rows; the request
        // item then keeps its current page and count.
        if (shop != null && dishContent.isContainKey(K_DishShop) && shop.getData() != null
                && shop.getData().size() > 0) {
            long totalCount = shop.getTotalCount();
            long pageSize = shop.getPageSize();
            long nowPage = shop.getNowPage();
            // Multiplying by 1.0 forces floating-point division so that ceil rounds up: totalCount
            // 1201 with pageSize 500 gives ceil(2.402) = 3, whereas long division would give 2.
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            // Example: the server reports page 1 of 3, so the item is set to page 2 and its
            // totalCount is stored for getAllPageForKeys.
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishShop).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishShop).setTotalCount(totalCount);
            }
        }
        // DishBrandType
        DishItem<DishBrandType> brandType = dishContent.getDishBrandType();
        // The blocks below apply the same rule to each of the other dish data sets, and each
        // writes only to its own request item.
        if (brandType != null && dishContent.isContainKey(K_DishBrandType)
                && brandType.getData() != null && brandType.getData().size() > 0) {
            long totalCount = brandType.getTotalCount();
            long pageSize = brandType.getPageSize();
            long nowPage = brandType.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishBrandType).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishBrandType).setTotalCount(totalCount);
            }
        }
        // DishUnitDictionary
        DishItem<DishUnitDictionary> unitDictionary = dishContent.getDishUnitDictionary();
        if (unitDictionary != null && dishContent.isContainKey(K_DishUnitDictionary)
                && unitDictionary.getData() != null && unitDictionary.getData().size() > 0) {
            long totalCount = unitDictionary.getTotalCount();
            long pageSize = unitDictionary.getPageSize();
            long nowPage = unitDictionary.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishUnitDictionary).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishUnitDictionary).setTotalCount(totalCount);
            }
        }
        // DishProperty
        DishItem<DishProperty> prop = dishContent.getDishProperty();
        if (prop != null && dishContent.isContainKey(K_DishProperty) && prop.getData() != null
                && prop.getData().size() > 0) {
            long totalCount = prop.getTotalCount();
            long pageSize = prop.getPageSize();
            long nowPage = prop.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishProperty).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishProperty).setTotalCount(totalCount);
            }
        }
        // DishPropertyType
        DishItem<DishPropertyType> propTyp = dishContent.getDishPropertyType();
        // DishPropertyType, DishSetmealGroup and ExtraCharge share one batch, so several of these
        // blocks can fire for the same response; the batch's page count then follows the largest
        // totalCount among them.
        if (propTyp != null && dishContent.isContainKey(K_DishPropertyType)
                && propTyp.getData() != null && propTyp.getData().size() > 0) {
            long totalCount = propTyp.getTotalCount();
            long pageSize = propTyp.getPageSize();
            long nowPage = propTyp.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishPropertyType).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishPropertyType).setTotalCount(totalCount);
            }
        }
        // DishSetmeal
        DishItem<DishSetmeal> setmea = dishContent.getDishSetmeal();
        if (setmea != null && dishContent.isContainKey(K_DishSetmeal) && setmea.getData() != null
                && setmea.getData().size() > 0) {
            long totalCount = setmea.getTotalCount();
            long pageSize = setmea.getPageSize();
            long nowPage = setmea.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishSetmeal).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishSetmeal).setTotalCount(totalCount);
            }
        }
        // DishSetmealGroup
        DishItem<DishSetmealGroup> setmealGro = dishContent.getDishSetmealGroup();
        if (setmealGro != null && dishContent.isContainKey(K_DishSetmealGroup)
                && setmealGro.getData() != null && setmealGro.getData().size() > 0) {
            long totalCount = setmealGro.getTotalCount();
            long pageSize = setmealGro.getPageSize();
            long nowPage = setmealGro.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishSetmealGroup).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishSetmealGroup).setTotalCount(totalCount);
            }
        }
        // DishBrandProperty
        DishItem<DishBrandProperty> brandProp = dishContent.getDishBrandProperty();
        if (brandProp != null && dishContent.isContainKey(K_DishBrandProperty)
                && brandProp.getData() != null && brandProp.getData().size() > 0) {
            long totalCount = brandProp.getTotalCount();
            long pageSize = brandProp.getPageSize();
            long nowPage = brandProp.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_DishBrandProperty).setNowPage(nowPage + 1);
                dishRequestMap.get(K_DishBrandProperty).setTotalCount(totalCount);
            }
        }
        // ExtraCharge
        DishItem<ExtraCharge> extraCharge = dishContent.getExtraCharge();
        if (extraCharge != null && dishContent.isContainKey(K_extraCharge)
                && extraCharge.getData() != null && extraCharge.getData().size() > 0) {
            long totalCount = extraCharge.getTotalCount();
            long pageSize = extraCharge.getPageSize();
            long nowPage = extraCharge.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_extraCharge).setNowPage(nowPage + 1);
                dishRequestMap.get(K_extraCharge).setTotalCount(totalCount);
            }
        }
        // DishBrandMedia
        DishItem<DishBrandMedia> media = dishContent.getDishBrandMedia();
        // Last set checked; the method returns false if any block found a page still to load.
        if (media != null && dishContent.isContainKey(K_dishBrandMedia) && media.getData() != null
                && media.getData().size() > 0) {
            long totalCount = media.getTotalCount();
            long pageSize = media.getPageSize();
            long nowPage = media.getNowPage();
            double maxPage = Math.ceil(1.0 * totalCount / pageSize);
            if (nowPage < maxPage) {
                isLoadFinish = false;
                dishRequestMap.get(K_dishBrandMedia).setNowPage(nowPage + 1);
                dishRequestMap.get(K_dishBrandMedia).setTotalCount(totalCount);
            }
        }
        return isLoadFinish;
    }

    /**
     * 把返给的数据转换为实体
     */
    private DishContent response2DishContent(String responseString) {
        // Starts empty; keys and data sets are added only for entries that actually appear in the
        // response.
        DishContent dishContent = new DishContent();
        // Every entity below is read with the Gson configuration from EnumTypes.gsonBuilder().
        Gson gson = EnumTypes.gsonBuilder().create();
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(responseString);
            // Only status 1000 fills the content. Any other status, or JSON that fails to parse,
            // yields null, which the callers report as a failed request.
            if (responseObject.getInt("status") == ResponseObject.OK) {
                // content holds one entry per data set, each with key, data, nowPage, pageSize,
                // totalCount and status; a missing field throws JSONException and the whole
                // response then yields null.
                JSONArray content = responseObject.getJSONArray("content");
                for (int j = 0; j < content.length(); j++) {
                    JSONObject item = content.getJSONObject(j);
                    String key = item.getString("key");
                    JSONArray data = item.getJSONArray("data");
                    // The key is recorded before the switch, so isContainKey is true for it even
                    // when it matches no case below.
                    dishContent.putKey(key);

                    // The raw type lets one untyped list hold whichever entity class the key
                    // selects.
                    DishItem dishItem = new DishItem();
                    dishItem.setKey(key);
                    // The paging fields are copied as the server sent them; the finish checks read
                    // them to choose the next request.
                    dishItem.setIsServerReturn(true);
                    dishItem.setNowPage(item.getLong("nowPage"));
                    dishItem.setPageSize(item.getLong("pageSize"));
                    dishItem.setTotalCount(item.getLong("totalCount"));
                    dishItem.setStatus(item.getInt("status"));
                    ArrayList<Object> arrayList = new ArrayList<>();

                    // The key selects the entity class. Each case turns every element of data back
                    // into a string and has Gson read it as that class.
                    switch (key) {
                        case K_DishShop:
                            for (int i = 0; i < data.length(); i++) {
                                DishShop dishShop =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishShop.class);
                                arrayList.add(dishShop);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishShop(dishItem);
                            break;
                        case K_DishBrandType:
                            for (int i = 0; i < data.length(); i++) {
                                DishBrandType brandType =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishBrandType.class);
                                arrayList.add(brandType);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishBrandType(dishItem);
                            break;
                        case K_DishUnitDictionary:
                            for (int i = 0; i < data.length(); i++) {
                                DishUnitDictionary unit =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishUnitDictionary.class);
                                arrayList.add(unit);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishUnitDictionary(dishItem);
                            break;
                        case K_DishProperty:
                            for (int i = 0; i < data.length(); i++) {
                                DishProperty prop =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishProperty.class);
                                arrayList.add(prop);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishProperty(dishItem);
                            break;
                        case K_DishPropertyType:
                            for (int i = 0; i < data.length(); i++) {
                                DishPropertyType propTyp =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishPropertyType.class);
                                arrayList.add(propTyp);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishPropertyType(dishItem);
                            break;
                        case K_DishSetmeal:
                            for (int i = 0; i < data.length(); i++) {
                                DishSetmeal setmeal =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishSetmeal.class);
                                arrayList.add(setmeal);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishSetmeal(dishItem);
                            break;
                        case K_DishSetmealGroup:
                            for (int i = 0; i < data.length(); i++) {
                                DishSetmealGroup setmealGro =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishSetmealGroup.class);
                                arrayList.add(setmealGro);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishSetmealGroup(dishItem);
                            break;
                        case K_DishBrandProperty:
                            for (int i = 0; i < data.length(); i++) {
                                DishBrandProperty brandProp =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishBrandProperty.class);
                                arrayList.add(brandProp);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishBrandProperty(dishItem);
                            break;
                        case K_extraCharge:
                            for (int i = 0; i < data.length(); i++) {
                                ExtraCharge extraCharge =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                ExtraCharge.class);
                                arrayList.add(extraCharge);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setExtraCharge(dishItem);
                            break;
                        case K_dishBrandMedia:
                            for (int i = 0; i < data.length(); i++) {
                                DishBrandMedia media =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                DishBrandMedia.class);
                                arrayList.add(media);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setDishBrandMedia(dishItem);
                            break;
                        // Member keys go through this same parser, so one method serves both
                        // phases.
                        case K_crmCustomerLevelRights:
                            for (int i = 0; i < data.length(); i++) {
                                CrmCustomerLevelRights crm =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                CrmCustomerLevelRights.class);
                                arrayList.add(crm);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setCrmCustomerLevelRights(dishItem);
                            break;
                        case K_memberPriceTemplet:
                            for (int i = 0; i < data.length(); i++) {
                                MemberPriceTemplet obj =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                MemberPriceTemplet.class);
                                arrayList.add(obj);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setMemberPriceTemplet(dishItem);
                            break;
                        case K_memberPriceTempletDetail:
                            for (int i = 0; i < data.length(); i++) {
                                MemberPriceTempletDetail obj =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                MemberPriceTempletDetail.class);
                                arrayList.add(obj);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setMemberPriceTempletDetail(dishItem);
                            break;
                        case K_customerLevel:
                            for (int i = 0; i < data.length(); i++) {
                                CustomerLevel obj =
                                        gson.fromJson(data.getJSONObject(i).toString(),
                                                CustomerLevel.class);
                                arrayList.add(obj);
                            }
                            dishItem.setData(arrayList);
                            dishContent.setCustomerLevel(dishItem);
                            break;
                        // An unrecognised key has its paging fields read, but its item is then
                        // dropped; only the key stays recorded.
                        default:
                            break;
                    }

                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Returned even when content is empty; the finish checks then find no keys and report the
        // batch as finished.
        return dishContent;
    }
}
