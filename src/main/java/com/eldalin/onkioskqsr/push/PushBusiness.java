/*
 * Routes push messages to local reloads and state updates according to their api path. PushService
 * first calls isInterest() and then takeCare() with the body decoded as text, so only the apis
 * added in the constructor reach takeCare from there. Dish-change pushes, and sync notices whose
 * JSON asks for it, reload dish data through OnDataLoader and broadcast action_push_dish_changed
 * on success. Member-special pushes reload member special data when their JSON array is non-empty,
 * and scan-code login results go to CustomerManager as raw text.
 */
package com.eldalin.onkioskqsr.push;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.PushContent;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.init.loader.OnDataLoader;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class PushBusiness {
    public static final String PUSH_BUSINESS_TRADE_CREATE = "/trade/create";

    public static final String PUSH_BUSINESS_TRADE_STATUS_CHANGE = "/trade/status/change";

    public static final String PUSH_BUSINESS_ONMOBILE_DISH_CHANGE = "/on_mobile/dish_change";

    public static final String PUSH_BUSINESS_ONMOBILE_TABLE_CHANGE = "/on_mobile/table_change";

    public static final String PUSH_BUSINESS_ONMOBILE_TABLE_AREA_CHANGE = "/on_mobile/table_area_change";

    public static final String PUSH_BUSINESS_ONMOBILE_NEW_DINNER_THIRD_TRADE = "/on_mobile/new_dinner_third_trade";

    public static final String PUSH_BUSINESS_TRADE_EXPECT_TIME_URGE = "/trade/expectTime/urge";

    public static final String PUSH_BUSINESS_ONMOBILE_PAYMENT_RS = "/on_mobile/push_payment_rs";

    public static final String PUSH_BUSINESS_SELF_ANDROID_TRADE_END = "/self_android/push_trade_end";

    public static final String PUSH_BUSINESS_SYNC_NOTIFY = "/sync/notify";

    public static final String PUSH_BUSINESS_WX_SCANCODE_LOGIN_RESULT = "/weixin_scancode/login_rs";

    public static final String PUSH_BUSINESS_MEMBER_SPECIAL = "/koisk/sync/data";

    /**
     * A raw TreeSet of Strings in natural order, so contains(null) throws NullPointerException; a
     * packet with no api header therefore fails in isInterest rather than returning false. Only 8
     * of the 12 path constants are added, and PushService never passes the other four on.
     */
    private Set interestSet = new TreeSet();

    public PushBusiness() {
        interestSet.add(PUSH_BUSINESS_TRADE_STATUS_CHANGE);
        interestSet.add(PUSH_BUSINESS_ONMOBILE_DISH_CHANGE);
        interestSet.add(PUSH_BUSINESS_ONMOBILE_TABLE_CHANGE);
        interestSet.add(PUSH_BUSINESS_ONMOBILE_TABLE_AREA_CHANGE);
        interestSet.add(PUSH_BUSINESS_SELF_ANDROID_TRADE_END);
        interestSet.add(PUSH_BUSINESS_SYNC_NOTIFY);
        interestSet.add(PUSH_BUSINESS_WX_SCANCODE_LOGIN_RESULT);
        interestSet.add(PUSH_BUSINESS_MEMBER_SPECIAL);
    }

    public boolean isInterest(String pushApi) {
        return interestSet.contains(pushApi);
    }

    /**
     * Reloads dish data and tells the UI through a broadcast on the application context; a failure
     * is only logged and nothing retries it.
     */
    private void loadDishData() {
        ISuccessListener dishSuccessListener = new ISuccessListener() {
            @Override
            public void success() {
                Log.i(PushBusiness.class.getSimpleName(), "load dish success, send broadcast");
                DinnerApplication.getInstance().sendBroadcast(new Intent("action_push_dish_changed"));
            }
        };
        IFailedListener dishFailedListener = new IFailedListener() {
            @Override
            public void failed() {
                Log.e(PushBusiness.class.getSimpleName(), "load dish failed");
            }
        };
        OnDataLoader.basicDishDataLoadSync(DinnerApplication.getInstance(), dishSuccessListener, dishFailedListener);
    }

    private void loadTableAndArea() {
        ISuccessListener tableSuccessListener = new ISuccessListener() {
            @Override
            public void success() {
                Log.i(PushBusiness.class.getSimpleName(), "load table or area success, send broadcast");
                DinnerApplication.getInstance().sendBroadcast(new Intent("action_push_table_changed"));
            }
        };
        IFailedListener tableFailedListener = new IFailedListener() {
            @Override
            public void failed() {
                Log.e(PushBusiness.class.getSimpleName(), "load table or area failed");
            }
        };
        OnDataLoader.tableAndAreaDataLoadSync(DinnerApplication.getInstance(), tableSuccessListener, tableFailedListener);
        OnDataLoader.tableInfoDataLoadSync(DinnerApplication.getInstance(), tableSuccessListener, tableFailedListener);
    }
    
    /**
     * The push content is only inspected, never forwarded: a non-empty JSON array starts a full
     * member-special reload, "[]" returns without loading, and text that is not a JSON array
     * throws JSONException, which is logged and ends the call.
     */
    private void notifyMemberSpecialChange(String content){
        try{
            JSONArray modules = new JSONArray(content);
            if(modules == null || modules.length() == 0){
                return ;
            }
            // Both callbacks only log, so the outcome is not broadcast anywhere.
            OnDataLoader.memberSpecialDataLoadSync(DinnerApplication.getInstance(), new ISuccessListener() {
                
                @Override
                public void success() {
                    Log.i(PushBusiness.class.getSimpleName(), "会员特价菜推送成功");                
                }
            }, new IFailedListener(){

                @Override
                public void failed() {
                    Log.i(PushBusiness.class.getSimpleName(), "会员特价菜推送解析失败");
                    
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
            Log.i(PushBusiness.class.getSimpleName(), "会员特价菜推送解析失败");
        }
    }
    
    /**
     * Hands the raw body text straight to CustomerManager, with no parsing or null check here.
     */
    private void notifyWXScanCodeLoginResult(String content){
        CustomerManager.getInstance().setWXLoginResult(content);
    }

    public void takeCare(String pushApi, String content) {
        Log.d("zjc", "push Api:" + pushApi + ", content:" + content);
        // A switch on a String throws NullPointerException for a null pushApi before any case is
        // tried.
        switch (pushApi) {
            case PUSH_BUSINESS_ONMOBILE_DISH_CHANGE:
                loadDishData();
                break;
            case PUSH_BUSINESS_TRADE_STATUS_CHANGE:
                break;
            case PUSH_BUSINESS_ONMOBILE_TABLE_CHANGE:
                break;
            case PUSH_BUSINESS_ONMOBILE_TABLE_AREA_CHANGE:
                break;
            case PUSH_BUSINESS_SELF_ANDROID_TRADE_END:
                break;    
            case PUSH_BUSINESS_SYNC_NOTIFY:
                // Example: a body whose PushContent reports isShouldLoadDish() true reloads
                // dishes; a null body, a null parse result or a false flag does nothing.
                if (content != null) {
                    PushContent pushContent = new Gson().fromJson(content, PushContent.class);
                    if (pushContent != null && pushContent.isShouldLoadDish()) {
                        Log.i("zjc", "should load dish");
                        loadDishData();
                    }
                }
                break;
            case PUSH_BUSINESS_WX_SCANCODE_LOGIN_RESULT:
                notifyWXScanCodeLoginResult(content);
                break;
            case PUSH_BUSINESS_MEMBER_SPECIAL:
                notifyMemberSpecialChange(content);
            	break;
            default:
                break;
        }
    }
}
