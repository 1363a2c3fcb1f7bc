/*
 * Builds a sync request whose constructor fills every field: shop, brand and device identity come
 * from the DinnerApplication instance, build details come from SystemUtil, and the rest are fixed
 * literals. A nested ContentBean is created at the same time, and it holds a MultyFileSettingBean
 * whose lastSyncMarker is "0", so a fresh request already has the full
 * content.multyFileSetting.lastSyncMarker chain and callers only overwrite what differs. All
 * values are captured once at construction, and the setters simply replace them.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.util.SystemUtil;

import java.io.Serializable;

public class MultyFileSettingReq implements Serializable {

    private ContentBean content;
    private String brandID;
    private String synVersion;
    private String shopID;
    private int compressType;
    private String syncCount;
    private String systemType;
    private String type;
    private String versionName;
    private String approachBy;
    private int appType;
    private String versionCode;
    private int isInit;
    private String deviceID;
    private String macAddress;


    /**
     * Values are read at construction, so a request built before the application's shop or device
     * id changes keeps the old values; build a new one or call the setters to pick up a change.
     */
    public MultyFileSettingReq(){
        DinnerApplication app = DinnerApplication.getInstance();
        content = new ContentBean();
        brandID = app.getShopCommercialId();
        // synVersion, syncCount and type hold digit text as Strings, while compressType and isInit
        // are ints; a changed default must keep the field's type, since each setter takes exactly
        // that type.
        synVersion = "6";
        shopID = app.getShopId();
        compressType = 1;
        syncCount = "2000";
        systemType = SystemUtil.getSystemType();
        type = "0";
        versionName = SystemUtil.getVersionName();
        approachBy = "schedule";
        // Integer.parseInt throws NumberFormatException if the app type string is null or not a
        // plain decimal integer, so a bad value makes the whole constructor fail.
        appType = Integer.parseInt(SystemUtil.getAppType());
        versionCode = SystemUtil.getVersionCode();
        isInit = 1;
        deviceID = app.getDeviceID();
        macAddress = app.getDeviceID();
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getSynVersion() {
        return synVersion;
    }

    public void setSynVersion(String synVersion) {
        this.synVersion = synVersion;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(String syncCount) {
        this.syncCount = syncCount;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApproachBy() {
        return approachBy;
    }

    public void setApproachBy(String approachBy) {
        this.approachBy = approachBy;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Static nested, so it can be built without an outer request; its constructor always creates a
     * new MultyFileSettingBean, so getMultyFileSetting is non-null unless a caller sets null.
     */
    public static class ContentBean {
        public ContentBean() {
            this.multyFileSetting = new MultyFileSettingBean();
        }
        /**
         * multyFileSetting : {"lastSyncMarker":"0"}
         */

        private MultyFileSettingBean multyFileSetting;

        public MultyFileSettingBean getMultyFileSetting() {
            return multyFileSetting;
        }

        public void setMultyFileSetting(MultyFileSettingBean multyFileSetting) {
            this.multyFileSetting = multyFileSetting;
        }

        public static class MultyFileSettingBean {

            /**
             * A new bean always starts from marker "0"; only setLastSyncMarker changes it, and
             * that setter accepts any string, including null.
             */
            public MultyFileSettingBean() {
                this.lastSyncMarker = "0";
            }

            /**
             * lastSyncMarker : 0
             */

            private String lastSyncMarker;

            public String getLastSyncMarker() {
                return lastSyncMarker;
            }

            public void setLastSyncMarker(String lastSyncMarker) {
                this.lastSyncMarker = lastSyncMarker;
            }

        }
    }
}
