/*
 * Application subclass that records itself as the static instance in onCreate, then starts DNS,
 * NoHttp, ACache, analytics, scan licensing, the serial port and the data cache manager, in that
 * order. It holds the device's pad info and the bound table in memory fields. Both are persisted
 * through ACacheUtils under the keys PADINFO and KEY_BIND_TABID, and the getters reload them from
 * that cache when the fields are empty.
 */
package com.eldalin.onkioskqsr.common;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.RespPadInfo;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableInfoUI;
import com.eldalin.onkioskqsr.httpdns.DnsManager;
import com.eldalin.onkioskqsr.scan.ScanLicenseManager;
import com.eldalin.onkioskqsr.serialport.SerialPortHelper;
import com.eldalin.onkioskqsr.util.ACache;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.CrashHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class DinnerApplication extends Application {
    private RespPadInfo mPadInfo;
    private String mShopId;
    private String mShopName;
    private String mShopAddress;
    private String mShopLogo;
    private String mShopPhone;
    private String mShopCommercialId;
    private String mDeviceID;
    /**
     * -1 means no table is bound; getTabId tries the cache again while the value is 0 or less.
     */
    private long tabId = -1;
    private TableInfoUI mTabInfo;
    private static DinnerApplication instance;
    private DataCacheManager dataCacheManager;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized DinnerApplication getInstance() {
        return instance;
    }

    public DataCacheManager getDataCacheManager(){
        return dataCacheManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first value is recorded.
        if (instance == null) {
            instance = this;
        }
        initDNSManager();
        initNoHttp();
        initACache();
        initUMeng();
        ScanLicenseManager.getInstance().init(this);
        SerialPortHelper.getInstance().init();
        initDataCacheManager();
    }
    private void initDataCacheManager(){
        dataCacheManager = DataCacheManager.builder()
                .context(this)
                .persistenceCacheOperator(new ACacheOperator())
                .build();
    }

    /**
     * 域名解析
     *
     */
    private void initDNSManager() {
        DnsManager.getInstance().init(this);
    }

    private void initUMeng() {
        // Debug mode is on outside the distribution build; crash catching is on only in it.
        MobclickAgent.setDebugMode(!Config.isDistributionEnv());
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 捕获crash
        MobclickAgent.setCatchUncaughtExceptions(Config.isDistributionEnv());
    }

    /**
     * An event is sent only when the identifier is non-empty and the build is the distribution
     * build; otherwise it is dropped silently.
     */
    public static void sendUmengEventData(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        if (!Config.isDistributionEnv()) {
            return;
        }
        MobclickAgent.onEvent(instance, identifier);
    }

    /**
     * 初始化缓存工具类
     */
    private void initACache() {
        ACacheUtils.init(this);
    }


    @SuppressWarnings("unused")
    private void initCrashhandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }


    private void initNoHttp() {
        MyNoHttp.init(this);
    }

    public void exitApplication() {
        // Kills the process at once; nothing is finished or saved first.
        Process.killProcess(Process.myPid());
    }


    /**
     * A null argument falls back to the cached PADINFO; when a pad info is found, all shop fields
     * are overwritten from it and it is written back to the cache. If both are null, the fields
     * stay as they were.
     */
    public void setPadInfo(RespPadInfo padInfo) {
        if (null == padInfo) {
            padInfo = (RespPadInfo) ACacheUtils.getInstance().loadCacheObject("PADINFO");
        }

        if (null != padInfo) {
            mPadInfo = padInfo;
            mShopId = padInfo.getShopId();
            mShopCommercialId = padInfo.getCommercialGroupId();
            mShopName = padInfo.getCommercialName();
            mShopAddress = padInfo.getCommercialAddress();
            mShopLogo = padInfo.getCommercialLogo();
            mShopPhone = padInfo.getCommercialPhone();
            mDeviceID = padInfo.getDeviceID();
            ACacheUtils.getInstance().putCache("PADINFO", mPadInfo);
        }
    }

    /**
     * Loads lazily from the cache; any exception while loading or casting leaves null.
     */
    public RespPadInfo getPadInfo() {
        try {
            if (null == mPadInfo) {
                mPadInfo = (RespPadInfo) ACacheUtils.getInstance().loadCacheObject("PADINFO");
            }
        } catch (Exception e) {
            mPadInfo = null;
        }
        return mPadInfo;
    }

    /**
     * Like the shop getters below: the value is cached on the first read from the pad info; with
     * no pad info it returns null without caching, and a null value is looked up again on the next
     * call.
     */
    public String getShopId() {
        if (null == mShopId) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopId = padInfo.getShopId();
        }
        return mShopId;
    }

    public String getShopName() {
        if (null == mShopName) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopName = padInfo.getCommercialName();
        }
        return mShopName;
    }

    public String getShopAddress() {
        if (null == mShopAddress) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopAddress = padInfo.getCommercialAddress();
        }
        return mShopAddress;
    }

    public String getShopLogo() {
        if (null == mShopLogo) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopLogo = padInfo.getCommercialLogo();
        }
        return mShopLogo;
    }

    public String getShopPhone() {
        if (null == mShopPhone) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopPhone = padInfo.getCommercialPhone();
        }
        return mShopPhone;
    }

    public String getShopCommercialId() {
        if (null == mShopCommercialId) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mShopCommercialId = padInfo.getCommercialGroupId();
        }
        return mShopCommercialId;
    }

    public String getDeviceID() {
        if (null == mDeviceID) {
            RespPadInfo padInfo = getPadInfo();
            if (null == padInfo) {
                return null;
            }
            mDeviceID = padInfo.getDeviceID();
        }
        return mDeviceID;
    }

    /**
     * 获取绑定餐桌
     *
     * @return
     */
    public long getTabId() {
        // Reloads only while no positive id is known; a TableInfoUI held in memory whose id is 0
        // or less gives that id back, and an exception resets the value to -1.
        if (this.tabId <= 0) {
            try {
                if (null == mTabInfo) {
                    mTabInfo = (TableInfoUI) ACacheUtils.getInstance().loadCacheObject("KEY_BIND_TABID");
                }
                if (null != mTabInfo) {
                    tabId = mTabInfo.getId();
                }
            } catch (Exception e) {
                tabId = -1;
            }
        }
        return tabId;
    }

    /**
     * 设置绑定信息
     *
     * @param tabInfo
     */
    public void setTabInfo(TableInfoUI tabInfo) {
        // tabInfo must not be null, since getId is called on it at once; it is saved under the key
        // that getTabId and getTabInfo read.
        this.mTabInfo = tabInfo;
        this.tabId = mTabInfo.getId();
        ACacheUtils.getInstance().putCache("KEY_BIND_TABID", this.mTabInfo);
    }

    /**
     * 获取绑定信息
     *
     * @return
     */
    public TableInfoUI getTabInfo() {
        // Unlike getTabId, this load is not wrapped in a try block.
        if (null == mTabInfo) {
            mTabInfo = (TableInfoUI) ACacheUtils.getInstance().loadCacheObject("KEY_BIND_TABID");
        }
        return mTabInfo;
    }


    /**
     * Inner class that adapts ACache to the persistence contract; get casts getAsObject's result
     * to Serializable.
     */
    public class ACacheOperator implements DataCacheManager.IPersistenceCacheOperator{

        @Override
        public void put(Context context, String key, Serializable value) {
            ACache.get(context).put(key,value);
        }

        @Override
        public Serializable get(Context context, String key) {
            return (Serializable) ACache.get(context).getAsObject(key);
        }
    }
}
