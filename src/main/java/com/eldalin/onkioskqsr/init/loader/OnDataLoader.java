/*
 * Static entry points that build a fresh loader for dishes, basic dishes, member specials, tables
 * with areas, or table details, handing each the caller's context and listeners. initValue
 * supplies the shop's init flag that the table request builder puts into its request.
 */
package com.eldalin.onkioskqsr.init.loader;

import android.content.Context;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.ShopInit;

/**
 * 加载初始化数据时，有多种可能
 */
public class OnDataLoader {

    /**
     * 根据shopId查询value
     * @return  店铺的初始化标记，未查到时为1
     */
    public static int initValue() {
        // Falls back to 1 when the shop id is empty or no ShopInit row matches it; for example, a
        // stored isInit of 0 yields 0, while a missing row yields 1.
        int value = 1;
        String shopId = DinnerApplication.getInstance().getShopId();
        if (!TextUtils.isEmpty(shopId)) {
            ShopInit shopInit = ShopInit.getShopInitByShopNumber(shopId);
            if (shopInit != null) {
                value = shopInit.getIsInit();
            }
        }
        return value;
    }

    /**
     * 菜品加载（同步）
     *
     * @param listener 成功、失败回调
     */
    public static void dishDataLoadSync(Context context, ISuccessListener listener, IFailedListener failedListener){
        new DishDataSyncLoader().load(context, listener, failedListener);
    }

    /**
     * 菜品基础数据加载（同步）
     *
     * @param listener 成功、失败回调
     */
    public static void basicDishDataLoadSync(Context context, ISuccessListener listener, IFailedListener failedListener){
        new DishDataSyncLoader().loadBasicDish(context, listener, failedListener);
    }

    /**
     * 会员特惠加载（同步）
     *
     * @param listener 成功、失败回调
     */
    public static void memberSpecialDataLoadSync(Context context, ISuccessListener listener, IFailedListener failedListener){
        new DishDataSyncLoader().loadMemberSpecial(context, listener, failedListener);
    }

    /**
     * 桌子区域初始化加载（同步）
     *
     * @param listener 成功、失败回调
     */
    public static void tableAndAreaDataLoadSync(Context context, ISuccessListener listener, IFailedListener failedListener){
        new TableDataLoader().load(context, listener, failedListener);
    }

    /**
     * 桌子区域初始化加载（异步）
     *
     * @param listener 成功、失败回调
     */
    public static void tableAndAreaDataLoadASync(Context context, ISuccessListener listener, IFailedListener failedListener){
        // Only this entry passes false, so TableDataLoader sends the request through tableDataLoad
        // rather than tableDataSyncLoad; the other table entry reaches the same method with true.
        new TableDataLoader().load(context, listener, failedListener, false);
    }

    /**
     * 桌子详情信息（同步）
     *
     * @param listener 成功、失败回调
     */
    public static void tableInfoDataLoadSync(Context context, ISuccessListener listener, IFailedListener failedListener){
        new TableInfoLoader().load(context, listener, failedListener);
    }
}
