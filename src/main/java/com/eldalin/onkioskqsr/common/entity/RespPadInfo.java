/*
 * Holds a device registration response from the server: a status and message, the device and shop
 * identity, merchant profile details, sync and printer addresses, permission and pay type strings,
 * language settings and the bound device type. Nearly every field is a String, even flags and ids,
 * so callers parse them when needed. getBindDeviceTypeFormatString is the only method that
 * interprets a value, turning bindDeviceType into a Chinese label for display.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class RespPadInfo implements Serializable {

    /**
     * status and isMainPos are the only int fields, so they default to 0 when absent; all other
     * fields default to null.
     */
    private int status;
    private String message;
    private String deviceID;
    /**
     * isMainPos is kept as an int, and no code here interprets its values.
     */
    private int isMainPos;
    private String shopId;
    private String secretKey;
    /**
     * autobind and supportFastFood read like flags but are stored as strings, with no parsing
     * here.
     */
    private String autobind;
    private String areaCode;
    private String commercialGroupId;
    private String commercialGroupName;
    private String tabletNumber;
    /**
     * syncUrl and printerServerIp are kept as plain strings; nothing here checks their form.
     */
    private String syncUrl;
    private String commercialName;
    private String commercialPhone;
    private String commercialAddress;
    private String commercialLogo;
    private String supportFastFood;
    private String printerServerIp;
    private String permission;
    private String payType;
    private String areaId;
    //第一语言
    private String firstLanguage;
    //第二语言
    private String secondLanguage;
    //语言
    private String code;
    //绑定设备类型
    private String bindDeviceType;

    /**
     * Maps the numeric string bindDeviceType to a label: "1" gives 商用设备 (commercial device), "2"
     * gives 行政设备 (administrative device), "3" gives 自采设备 (self-purchased device). Null, empty,
     * non-numeric and any other number all yield the empty string, so the result is never null.
     */
    public String getBindDeviceTypeFormatString() {
        String bindDeviceTypeStr = "";
        // Returns early without logging; null or "" would otherwise make parseInt throw and log an
        // error.
        if (TextUtils.isEmpty(bindDeviceType)) {
            return bindDeviceTypeStr;
        }
        try {
            // parseInt rejects surrounding spaces and decimals, so " 1" or "1.0" fall into the
            // catch and return "".
            int type = Integer.parseInt(bindDeviceType);
            // There is no default branch: a parsed value such as 0 or 4 leaves the label as ""
            // without logging.
            switch (type) {
                case 1:
                    bindDeviceTypeStr = "商用设备";
                    break;
                case 2:
                    bindDeviceTypeStr = "行政设备";
                    break;
                case 3:
                    bindDeviceTypeStr = "自采设备";
                    break;
            }
        } catch (Exception e) {
            // Logs under the class's simple name and still returns the empty label instead of
            // propagating the exception.
            Log.e(RespPadInfo.class.getSimpleName(), "bind Device Type INVALID");
        }
        return bindDeviceTypeStr;
    }

    /**
     * status and message are returned as received; this class does not judge success from them.
     */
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

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getIsMainPos() {
        return isMainPos;
    }

    public void setIsMainPos(int isMainPos) {
        this.isMainPos = isMainPos;
    }

    /**
     * shopId and areaId are strings, not numbers; any conversion is left to callers.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAutobind() {
        return autobind;
    }

    public void setAutobind(String autobind) {
        this.autobind = autobind;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCommercialGroupId() {
        return commercialGroupId;
    }

    public void setCommercialGroupId(String commercialGroupId) {
        this.commercialGroupId = commercialGroupId;
    }

    public String getCommercialGroupName() {
        return commercialGroupName;
    }

    public void setCommercialGroupName(String commercialGroupName) {
        this.commercialGroupName = commercialGroupName;
    }

    public String getTabletNumber() {
        return tabletNumber;
    }

    public void setTabletNumber(String tabletNumber) {
        this.tabletNumber = tabletNumber;
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    public void setSyncUrl(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    public String getCommercialName() {
        return commercialName;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

    public String getCommercialPhone() {
        return commercialPhone;
    }

    public void setCommercialPhone(String commercialPhone) {
        this.commercialPhone = commercialPhone;
    }

    public String getCommercialAddress() {
        return commercialAddress;
    }

    public void setCommercialAddress(String commercialAddress) {
        this.commercialAddress = commercialAddress;
    }

    public String getCommercialLogo() {
        return commercialLogo;
    }

    public void setCommercialLogo(String commercialLogo) {
        this.commercialLogo = commercialLogo;
    }

    public String getSupportFastFood() {
        return supportFastFood;
    }

    public void setSupportFastFood(String supportFastFood) {
        this.supportFastFood = supportFastFood;
    }

    public String getPrinterServerIp() {
        return printerServerIp;
    }

    public void setPrinterServerIp(String printerServerIp) {
        this.printerServerIp = printerServerIp;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * firstLanguage, secondLanguage and code are stored as received and none are validated.
     */
    public String getFirstLanguage() {
        return firstLanguage;
    }

    public void setFirstLanguage(String firstLanguage) {
        this.firstLanguage = firstLanguage;
    }

    public String getSecondLanguage() {
        return secondLanguage;
    }

    public void setSecondLanguage(String secondLanguage) {
        this.secondLanguage = secondLanguage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The raw value behind getBindDeviceTypeFormatString; only "1", "2" or "3" produce a non-empty
     * label.
     */
    public String getBindDeviceType() {
        return bindDeviceType;
    }

    public void setBindDeviceType(String bindDeviceType) {
        this.bindDeviceType = bindDeviceType;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, quoting the string fields; null fields
        // print as null.
        return "RespPadInfo{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", isMainPos=" + isMainPos +
                ", shopId='" + shopId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", autobind='" + autobind + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", commercialGroupId='" + commercialGroupId + '\'' +
                ", commercialGroupName='" + commercialGroupName + '\'' +
                ", tabletNumber='" + tabletNumber + '\'' +
                ", syncUrl='" + syncUrl + '\'' +
                ", commercialName='" + commercialName + '\'' +
                ", commercialPhone='" + commercialPhone + '\'' +
                ", commercialAddress='" + commercialAddress + '\'' +
                ", commercialLogo='" + commercialLogo + '\'' +
                ", supportFastFood='" + supportFastFood + '\'' +
                ", printerServerIp='" + printerServerIp + '\'' +
                ", permission='" + permission + '\'' +
                ", payType='" + payType + '\'' +
                ", areaId='" + areaId + '\'' +
                ", firstLanguage='" + firstLanguage + '\'' +
                ", secondLanguage='" + secondLanguage + '\'' +
                ", code='" + code + '\'' +
                ", bindDeviceType='" + bindDeviceType + '\'' +
                '}';
    }
}
