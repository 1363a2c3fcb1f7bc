/*
 * Persists kiosk settings in two private SharedPreferences files. Server addresses, the push port
 * and status, and the connected printer go to "app_setting" through a caller-supplied Context.
 * Print switches and generic string or boolean entries go to "info_setting" through the
 * DinnerApplication singleton. Each save method opens the file, writes one key and calls commit(),
 * which writes synchronously on the calling thread and returns a success flag that is not checked.
 * Each getter reads one key with a fixed fallback, so reads before any save return "", 0, -1,
 * false or true depending on the key. The two files share no entries, so a key must be read from
 * the file it was written to.
 */
package com.eldalin.onkioskqsr.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Has only static members; all state lives in the two preference files, and each call reopens its
 * file by name.
 */
public class GlobalFileStorage {
    /**
     * File opened through the Context parameter by the address, port, push-status and printer
     * methods.
     */
    public static final String PREFERENCES_APP_SETTING_FILE = "app_setting";
    /**
     * File used by the switch methods and by the generic putStringInfo, getStringInfo, putBoolean
     * and getBooleanInfo helpers; it is opened through DinnerApplication.getInstance(), so those
     * methods need the application instance to exist.
     */
    public static final String PREFERENCES_INFO_SETTING_FILE = "info_setting";
    /**
     * These private keys are reachable only through their paired getter and setter below.
     */
    private static final String PREFERENCE_KEY_ERP_SERVER_ADDRESS = "erp_server_address";
    private static final String PREFERENCE_KEY_BASE_SERVER_ADDRESS = "base_server_address";
    private static final String PREFERENCE_KEY_VERSION_UPDATE_SERVER_ADDRESS = "version_update_server_address";
    private static final String PREFERENCE_KEY_PUSH_SERVER_ADDRESS = "push_server_address";
    private static final String PREFERENCE_KEY_PUSH_SERVER_PORT = "push_server_port";
    private static final String PREFERENCE_KEY_WEI_XIN_SERVER_URL = "wei_xin_server_url";
    /**
     * Stored as a boolean in app_setting, so reading it through getBooleanInfo, which uses
     * info_setting, does not see values saved by savePushServiceConnectionStatus.
     */
    public static final String PREFERENCE_KEY_PUSH_SERVICE_CONNECTED = "push_service_connected";
    /**
     * Like the push-status key, these two printer keys are written to app_setting, not to the
     * info_setting file used by the generic helpers.
     */
    public static final String PREFERENCE_KEY_CONNECTED_PRINTER_NAME = "connected_printer_name";
    public static final String PREFERENCE_KEY_CONNECTED_PRINTER_MAC = "connected_printer_mac";
    /**
     * Stored as an int in app_setting; getPrinterType returns -1 when it was never saved.
     */
    public static final String PREFERENCE_KEY_PRINTER_TYPE = "printer_type";
    /**
     * The three switch keys are stored as booleans in info_setting; the dish-group switch defaults
     * to false, the two cloud-print switches to true.
     */
    public static final String PREFERENCE_KEY_DISH_GROUP_PRINT_SWITCH = "dish_group_print_enabled";
    public static final String PREFERENCE_KEY_CLOUD_PRINT_GUEST_SWITCH = "cloud_print_guest_enabled";
    public static final String PREFERENCE_KEY_CLOUD_PRINT_KITCHEN_SWITCH = "cloud_print_kitchen_enabled";
    public static final String PREFERENCE_KEY_SHOP_NUMBER = "shop_number";



    /**
     *@Title:获得服务域名地址
     *@Param c
     *@Return
     */
    public static final String getErpServerAddress(Context c) {
        SharedPreferences settings = null;
        // MODE_PRIVATE limits the file to this app; the read falls back to "", so an empty result
        // means no address was saved.
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        String erpServerAddress = settings.getString(PREFERENCE_KEY_ERP_SERVER_ADDRESS, "");
        return erpServerAddress;
    }

    public static void saveErpServerAddress(Context c, String erpServerAddress) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites any previous value; a null address is treated by the editor as a removal,
        // after which the getter returns "".
        editor.putString(PREFERENCE_KEY_ERP_SERVER_ADDRESS, erpServerAddress);
        // commit() blocks until the write is persisted and returns whether it succeeded; that
        // result is ignored here.
        editor.commit();
    }

    /**
     * Same pattern as the ERP address under its own key, returning "" when unset.
     */
    public static final String getBaseServerAddress(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        String baseServerAddress = settings.getString(PREFERENCE_KEY_BASE_SERVER_ADDRESS, "");
        return baseServerAddress;
    }

    public static void saveBaseServerAddress(Context c, String baseServerAddress) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_KEY_BASE_SERVER_ADDRESS, baseServerAddress);
        editor.commit();
    }

    /**
     * Returns "" until saveVersionUpdateServerAddress has run at least once.
     */
    public static final String getVersionUpdateServerAddress(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        String versionUpdateServerAddress = settings.getString(PREFERENCE_KEY_VERSION_UPDATE_SERVER_ADDRESS, "");
        return versionUpdateServerAddress;
    }

    public static void saveVersionUpdateServerAddress(Context c, String versionUpdateServerAddress) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_KEY_VERSION_UPDATE_SERVER_ADDRESS, versionUpdateServerAddress);
        editor.commit();
    }
    public static final String getPushServerAddress(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        String pushServerAddress = settings.getString(PREFERENCE_KEY_PUSH_SERVER_ADDRESS, "");
        return pushServerAddress;
    }

    public static void savePushServerAddress(Context c, String pushServerAddress) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_KEY_PUSH_SERVER_ADDRESS, pushServerAddress);
        editor.commit();
    }
    public static final int getPushServerPort(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        // Falls back to 0, so 0 means no push port has been configured.
        int pushServerPort = settings.getInt(PREFERENCE_KEY_PUSH_SERVER_PORT, 0);
        return pushServerPort;
    }

    public static void savePushServerPort(Context c, int pushServerPort) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored with putInt, so reading this key with getString would make SharedPreferences
        // throw ClassCastException.
        editor.putInt(PREFERENCE_KEY_PUSH_SERVER_PORT, pushServerPort);
        editor.commit();
    }
    public static final String getWeiXinServerUrl(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        // Reads the WeiXin URL key despite the local variable's name; "" when unset.
        String pushServerAddress = settings.getString(PREFERENCE_KEY_WEI_XIN_SERVER_URL, "");
        return pushServerAddress;
    }

    public static void saveWeiXinServerUrl(Context c, String weiXinServerUrl) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_KEY_WEI_XIN_SERVER_URL, weiXinServerUrl);
        editor.commit();
    }
    public static final String getPushServiceConnectionStatus(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        // Three possible results: "" when the key was never written, otherwise "true" or "false"
        // from String.valueOf. After savePushServiceConnectionStatus(c, false) this returns
        // "false", not "". The contains() check is what tells never-saved apart from saved false.
        String pushConnectionStatus = settings.contains(PREFERENCE_KEY_PUSH_SERVICE_CONNECTED) ? String.valueOf(settings.getBoolean(PREFERENCE_KEY_PUSH_SERVICE_CONNECTED, false)) : "";
        return pushConnectionStatus;
    }

    public static void savePushServiceConnectionStatus(Context c, boolean isPushServicedConnection) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFERENCE_KEY_PUSH_SERVICE_CONNECTED, isPushServicedConnection);
        editor.commit();
    }

    public static final int getPrinterType(Context c) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, Context.MODE_PRIVATE);
        // Opens app_setting like the other printer methods; -1 is returned when no printer type
        // has been saved.
        return sharedPreferences.getInt(PREFERENCE_KEY_PRINTER_TYPE, -1);
    }

    public static void savePrinterType(Context c, int printerType) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFERENCE_KEY_PRINTER_TYPE, printerType);
        editor.commit();
    }

    public static final String getPrinterName(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        // Reads the connected printer name despite the local variable's name; "" when none is
        // saved.
        String pushServerAddress = settings.getString(PREFERENCE_KEY_CONNECTED_PRINTER_NAME, "");
        return pushServerAddress;
    }

    public static void savePrinterName(Context c, String printerName) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFERENCE_KEY_CONNECTED_PRINTER_NAME, printerName);
        editor.commit();
    }

    public static final String getPrinterIdentifier(Context c) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        // The identifier lives under the MAC-named key; "" when no printer has been saved.
        String pushServerAddress = settings.getString(PREFERENCE_KEY_CONNECTED_PRINTER_MAC, "");
        return pushServerAddress;
    }

    public static void savePrinterIdentifier(Context c, String printerMac) {
        SharedPreferences settings = null;
        settings = c.getSharedPreferences(PREFERENCES_APP_SETTING_FILE, c.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Writes the same app_setting key that getPrinterIdentifier reads.
        editor.putString(PREFERENCE_KEY_CONNECTED_PRINTER_MAC, printerMac);
        editor.commit();
    }

    public static void saveDishGroupPrintSwitch(boolean isChecked) {
        // Goes to info_setting through putBoolean, not to the app_setting file used by the printer
        // methods above.
        putBoolean(PREFERENCE_KEY_DISH_GROUP_PRINT_SWITCH, isChecked);
    }

    public static boolean getDishGroupPrintSwitch() {
        // getBooleanInfo falls back to false, so dish-group printing reads as off until it is
        // saved.
        return getBooleanInfo(PREFERENCE_KEY_DISH_GROUP_PRINT_SWITCH);
    }

    public static void saveCloudPrintGuestSwitch(boolean isChecked) {
        putBoolean(PREFERENCE_KEY_CLOUD_PRINT_GUEST_SWITCH, isChecked);
    }

    public static boolean getCloudPrintGuestSwitch() {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        // Unlike getBooleanInfo, this falls back to true, so guest cloud printing reads as on
        // until it is switched off. Reading the same key through getBooleanInfo would report false
        // while it is unset.
        return sharedPreferences.getBoolean(PREFERENCE_KEY_CLOUD_PRINT_GUEST_SWITCH, true);
    }

    public static void saveCloudPrintKitchenSwitch(boolean isChecked) {
        putBoolean(PREFERENCE_KEY_CLOUD_PRINT_KITCHEN_SWITCH, isChecked);
    }

    public static boolean getCloudPrintKitchenSwitch() {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        // Uses the same true default as the guest switch, so kitchen cloud printing reads as on
        // until it is saved as false.
        return sharedPreferences.getBoolean(PREFERENCE_KEY_CLOUD_PRINT_KITCHEN_SWITCH, true);
    }

    public static void putStringInfo(String key, String value) {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Any key is accepted; a null value removes the key, and getStringInfo then returns "".
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringInfo(String key) {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        // Returns "" both when the key is absent and when an empty string was saved, so the two
        // cases look the same.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Generic boolean writer shared by the three switch setters.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanInfo(String key) {
        SharedPreferences sharedPreferences = DinnerApplication.getInstance().getSharedPreferences(PREFERENCES_INFO_SETTING_FILE, Context.MODE_PRIVATE);
        // Returns false when the key is absent; a key saved with another type makes getBoolean
        // throw ClassCastException.
        return sharedPreferences.getBoolean(key, false);
    }
}
