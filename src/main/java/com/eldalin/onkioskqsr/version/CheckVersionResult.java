/*
 * Version-check response that VersionManager fills from JSON with Gson: a status where 0 means
 * success, plus the update URL, the target version code, the sync address and the update type.
 */
package com.eldalin.onkioskqsr.version;

public class CheckVersionResult {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private String updateUrl;
    /**
     * Kept as text; VersionManager parses it as an int, and non-numeric text stops the update
     * check.
     */
    private String versionCode;
    private String syncUrl;
    private String shopId;
    /**
     * VersionManager treats 1 as a forced update and 2 as an optional one.
     */
    private int updateType;
    private String updateDesc;
    private int status;
    private String message;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess(){
    	return status== SUCCESS;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    public void setSyncUrl(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateUrl() {

        if(updateUrl != null && !updateUrl.startsWith("http://") && !updateUrl.startsWith("https://")){
            updateUrl = "http://" + updateUrl;
        }
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
