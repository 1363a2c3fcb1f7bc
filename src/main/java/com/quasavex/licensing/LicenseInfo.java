package com.quasavex.licensing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Licence state of this device for the current process. Nothing is persisted: the licence is
 * activated again in every session.
 */
public class LicenseInfo {

    public static String androidID = "";
    public static String macAddress = "";

    // Decrypted contents of the licence file, set by decryptLicense
    private static String licenseData = "";
    private static String licenseStatusCode = "";
    private static String licenseSyncTime = "";
    // "active", "block" or "" (not activated)
    private static String activateStatus = "";
    // Alarm ticks counted since the last online validation, and the tick count that triggers one
    private static String activateValue = "0";
    private static String activateBValue = "8";
    // Alarm interval in ms (3 hours)
    private static String synTime = String.valueOf(3 * 3600 * 1000);
    private static String syncDays = "";
    private static String verficationCount = "0";

    /**
     * Decrypts the licence file with the device key (Utility.decryptingH) and checks that it was
     * issued for this device's id and MAC address.
     *
     * @return the licence data, or "" when it cannot be decrypted or belongs to another device
     */
    public static String decryptLicense(String contents) {
        String json = Utility.decryptingH(contents.trim());
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            JSONObject license = new JSONObject(json);
            String deviceId = license.optString("deviceId");
            String mac = license.optString("macAddress").replaceAll(":", "");
            if (!deviceId.equalsIgnoreCase(androidID)
                    || !mac.equalsIgnoreCase(macAddress.replaceAll(":", ""))) {
                return "";
            }
        } catch (JSONException e) {
            return "";
        }
        licenseData = json;
        return json;
    }

    /**
     * Encrypted request body for the licence server's activation call
     */
    public static String createActivationData(String action, String activate) throws JSONException {
        JSONObject data = createData(action);
        data.put("activate", activate);
        return Utility.encryptAes(data.toString());
    }

    /**
     * Encrypted request body for the licence server's validation call
     */
    public static String createValidationData(String action) throws JSONException {
        return Utility.encryptAes(createData(action).toString());
    }

    private static JSONObject createData(String action) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("action", action);
        data.put("deviceId", androidID);
        data.put("macAddress", macAddress);
        data.put("license", licenseData);
        return data;
    }

    public static String getLicenseStatusCode() {
        return licenseStatusCode;
    }

    public static void setLicenseStatusCode(String licenseStatusCode) {
        LicenseInfo.licenseStatusCode = licenseStatusCode;
    }

    public static void setLicenseSyncTime(String licenseSyncTime) {
        LicenseInfo.licenseSyncTime = licenseSyncTime;
    }

    public static String getActivateStatus() {
        return activateStatus;
    }

    public static void setActivateStatus(String activateStatus) {
        LicenseInfo.activateStatus = activateStatus;
    }

    public static String getActivateValue() {
        return activateValue;
    }

    public static void setActivateValue(String activateValue) {
        LicenseInfo.activateValue = activateValue;
    }

    public static String getActivateBValue() {
        return activateBValue;
    }

    public static void setActivateBValue(String activateBValue) {
        LicenseInfo.activateBValue = activateBValue;
    }

    public static String getSynTime() {
        return synTime;
    }

    public static void setSynTime(String synTime) {
        LicenseInfo.synTime = synTime;
    }

    public static void setSyncDays(String syncDays) {
        LicenseInfo.syncDays = syncDays;
    }

    public static String getVerficationCount() {
        return verficationCount;
    }

    public static void setVerficationCount(String verficationCount) {
        LicenseInfo.verficationCount = verficationCount;
    }
}
