/*
 * Provides the licensing helpers: reading the device-bound license file, AES encryption keyed from
 * the decoder property, device identity lookup, connectivity checks and AlarmManager scheduling.
 * activateLicense drives activation. It has readLicenseFile load and check the file named by
 * device ID and MAC, posts activation data, decrypts the reply, and turns its "status" into
 * LicenseInfo fields and a single callback. State is shared through static LicenseInfo fields and
 * licenseFilePath, so setLicenseFilePath has to run before the file is loaded to have any effect.
 */
package com.quasavex.licensing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;

import com.quasavex.CortexDecoderLibrary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();
    /**
     * Empty means the external storage root is used; setLicenseFilePath only ever replaces it with
     * a non-empty value, so once set it cannot go back to empty.
     */
    private static String licenseFilePath = "";

    /**
     * Read the license file if available
     *
     * @param context
     *            -> Context
     * @return Contents of License file
     */
    protected static String loadLicenseFile(Context context) {
        // Returned when the file cannot be opened or read; readLicenseFile treats "" as the
        // license file being unavailable.
        String configContents = "";

        try {
            // Side effect: caches the device ID in LicenseInfo, and encryptingH and decryptingH
            // mix that ID into their key, so calling this first changes the key they derive.
            LicenseInfo.androidID = Utility.getAndroidID(context);
            LicenseInfo.macAddress = Utility.getMacAddr();

            // Example: ID "abc123" with MAC "aa:bb:cc:dd:ee:ff" gives "/abc123_aabbccddeeff.lic";
            // if wlan0 has no hardware address the MAC is "" and the name becomes "/abc123_.lic".
            String licenseFileName = "/" + LicenseInfo.androidID
                    + "_" + LicenseInfo.macAddress.replaceAll(":", "") + ".lic";

            String filePath = "";
            if (licenseFilePath.isEmpty())
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + licenseFileName;
            else
                filePath = licenseFilePath + licenseFileName;

            FileReader fileReader = new FileReader(filePath);

            BufferedReader bufferedReader = new BufferedReader(fileReader);

            StringBuilder stringBuilder = new StringBuilder();

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline, so content always ends
                // in "\n"; an empty file still yields "" and is reported as missing.
                stringBuilder.append(line).append("\n");
            }

            return stringBuilder.toString();
        } catch (FileNotFoundException ex) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        }

        return configContents;
    }

    /**
     * get decrypted data using AES algorithm
     *
     * @param enc
     *           -> String
     *
     * @return String
     */
    protected static String decryptAes(String enc) {
        // Decrypts Base64 text with AES in ECB mode without padding, keyed directly by the decoder
        // property's bytes. It returns "" for empty input and null on any failure, such as a key
        // that is not 16, 24 or 32 bytes or ciphertext whose length is not a multiple of 16.
        String data = null;
        try {
            if (!enc.equals(null) && !enc.equals("")) {
                String licKey = CortexDecoderLibrary.getDecoderProperty();
                SecretKeySpec sk = new SecretKeySpec(licKey.getBytes(), "AES");
                // Without padding removal, any pad bytes stay in the plaintext; the trim below
                // strips trailing characters up to U+0020, which covers zero fill and pad byte
                // values 1 to 16.
                Cipher ecipher = Cipher.getInstance("AES/ECB/NoPadding");
                ecipher.init(Cipher.DECRYPT_MODE, sk);

                byte[] dec = Base64.decode(enc, Base64.DEFAULT);
                byte[] byte_output = ecipher.doFinal(dec);
                data = new String(byte_output).trim();

            } else {
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes the caller's JSON parse throw; activateLicense and
            // ValidateLicense catch that and end with status -1.
            data = null;
        }

        return data;
    }

    /**
     * Activates the license and reports the result through the license callback
     *
     * @param context
     *            -> Context
     */
    public static void activateLicense(Context context) {
        // Runs the whole activation on the calling thread, network post included. Local checks
        // come first, then the post, then the status mapping. At most one callback fires; a reply
        // status other than 0, 1 or 2 stores nothing and reports nothing.
        int result;
        String licContents = readLicenseFile(context);

        // These strings must match readLicenseFile's messages exactly; changing a message there
        // without changing it here sends that case into the activation branch.
        if (licContents.equals("Your CortexScan License file is not available!")) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNotFound.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNotFound);
        } else if (licContents.equals("Wifi is turned off")) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNotActivated.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNotActivated);
        } else if (licContents.equals("Your device Id and Device MacAddress is not matching!")) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseDeviceMismatch.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseDeviceMismatch);
        } else {
            int interval = 8;
            int interval_calc = 0;

            try {
                String data_encrypt = LicenseInfo.createActivationData("Activate", "1");
                String decodedArgument = decryptAes("XucfQdlRRbAxWPDu4abJQDWCUwlQt0QO8nHtdqQKZzbtsrN8JF3MWUjfEvhlVWW2PW8EsCTlEKD79TYePv1D+Q==");

                String jsonData = NetworkMgr.postRequest(decodedArgument, data_encrypt);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                String currentDate = sdf.format(new Date());

                // The sync time is stamped as soon as postRequest returns, before the reply is
                // checked, so an empty or unparsable reply still updates it.
                LicenseInfo.setLicenseSyncTime(currentDate);

                // An empty reply is a network error (-1); a null reply throws here and also ends
                // as -1 through the catch.
                if (!jsonData.equalsIgnoreCase("")) {
                    jsonData = decryptAes(jsonData);

                    JSONObject jObj = new JSONObject(jsonData);
                    // A missing or non-integer "status" throws JSONException and becomes -1.
                    result = jObj.getInt("status");

                    if (result == 1) {
                        interval_calc = jObj.getInt("syncdays");
                        // Example: "syncdays" 3 gives interval 24, stored as the activate B value.
                        // "syncdays" 0 gives 0, and the check below then leaves the stored sync
                        // days untouched.
                        interval = interval_calc * 8;
                    }

                } else {
                    result = -1;
                }
            } catch (JSONException e) {
                result = -1;
                e.printStackTrace();
            } catch (Exception e) {
                result = -1;
                e.printStackTrace();
            }

            if (result == -1) {
                LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNetworkError.ordinal() + "");
                CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNetworkError);
            } else if (result == 0) {
                LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid.ordinal() + "");
                CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid);
            } else if (result == 1) {
                LicenseInfo.setActivateValue("0");
                LicenseInfo.setActivateBValue(interval + "");
                // 3 * 3600 * 1000 = 10800000 ms, the delay ActivateResponseHandler later uses
                // between checks; the first check here is scheduled separately, 5000 ms out.
                LicenseInfo.setSynTime((3 * 3600 * 1000) + "");

                if (interval_calc > 0) {
                    LicenseInfo.setSyncDays(interval_calc + "");
                }

                LicenseInfo.setActivateStatus("active");
                LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid.ordinal() + "");

                // The alarm is scheduled with the context from ApplicationContext.get(), not the
                // context argument.
                Context context1 = ApplicationContext.get();
                startAlarmService(context1, AlarmReceiver.class, (long) 5000);
                CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid);
            } else if (result == 2) {
                LicenseInfo.setActivateStatus("block");
                LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked.ordinal() + "");
                CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked);
            }
        }
    }

    /**
     * Returns the encrypted value
     *
     * @param enc
     *            -> String
     * @return String
     */
    protected static String encryptAes(String enc) {
        // Counterpart of decryptAes with the same raw property key. It uses the provider's default
        // mode and padding for "AES" and UTF-8 input. Base64.DEFAULT inserts line breaks every 76
        // characters, and trim removes only the final one.
        String data = null;
        try {
            if (!enc.equals(null) && !enc.equals("")) {
                String licKey = CortexDecoderLibrary.getDecoderProperty();
                SecretKeySpec sk = new SecretKeySpec(licKey.getBytes(), "AES");
                Cipher ecipher = Cipher.getInstance("AES");
                ecipher.init(Cipher.ENCRYPT_MODE, sk);

                byte[] byte_encode = enc.getBytes("UTF-8");
                byte[] byte_AES = ecipher.doFinal(byte_encode);
                data = new String(
                        Base64.encode(byte_AES, Base64.DEFAULT)).trim();
            } else {
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Cancel the android services
     *
     * @param context
     *            -> Context
     * @param cls
     *            -> Class declaration
     */
    public static void cancelServices(Context context, Class cls) {
        // The PendingIntent must be built exactly like the start methods' (same class, action
        // "packagename.ACTION", request code 0) for AlarmManager to match it. Cancelling the
        // PendingIntent too means a later getBroadcast creates a fresh one.
        AlarmManager alarmService = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent launchIntent = new Intent(context, cls);
        launchIntent.setAction("packagename.ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmService.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Returns the decrypted value using DEVICE ID
     * @param base64edString
     *            -> String
     * @return String
     */
    public static String decryptingH(String base64edString) {
        // The key is the SHA-256 of the decoder property plus the cached androidID, or of the
        // property alone when no ID is cached. The result therefore depends on whether
        // loadLicenseFile or setAndroidID ran earlier. Returns "" for empty input and null on
        // failure.
        String data = null;
        try {
            if (!base64edString.equals(null) && !base64edString.equals("")) {
                String strkey;

                if (LicenseInfo.androidID != null && !LicenseInfo.androidID.isEmpty()) {
                    strkey = CortexDecoderLibrary.getDecoderProperty() + LicenseInfo.androidID;
                } else {
                    strkey = CortexDecoderLibrary.getDecoderProperty();
                }

                // Hashing always yields a 32-byte AES-256 key whatever the property's length,
                // unlike decryptAes, which uses the property bytes as the key directly.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                byte[] biK = digest.digest(strkey.getBytes("UTF-8"));
                SecretKeySpec sKeySpec = new SecretKeySpec(biK, "AES");
                Cipher ecipher = Cipher.getInstance("AES/ECB/NoPadding");
                ecipher.init(Cipher.DECRYPT_MODE, sKeySpec);

                byte[] dec = Base64.decode(base64edString, Base64.DEFAULT);
                byte[] byte_output = ecipher.doFinal(dec);
                data = new String(byte_output).trim();
            } else {
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Returns encrypted value using DEVICE ID
     * @param mString
     *            -> String
     * @return String
     */
    public static String encryptingH(String mString) {
        // Uses the same derived key as decryptingH but the default "AES" transformation, so the
        // output is padded to a multiple of 16 bytes; decryptingH's trim strips that padding on
        // the way back.
        String data = null;
        try {
            if (!mString.equals(null) && !mString.equals("")) {
                String strkey;

                if (LicenseInfo.androidID != null && !LicenseInfo.androidID.isEmpty()) {
                    strkey = CortexDecoderLibrary.getDecoderProperty() + LicenseInfo.androidID;
                } else {
                    strkey = CortexDecoderLibrary.getDecoderProperty();
                }

                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                byte[] bK = digest.digest(strkey.getBytes("UTF-8"));
                SecretKeySpec sk = new SecretKeySpec(bK, "AES");
                Cipher ecipher = Cipher.getInstance("AES");
                ecipher.init(Cipher.ENCRYPT_MODE, sk);

                byte[] byte_encode = mString.getBytes("UTF-8");
                byte[] byte_AES = ecipher.doFinal(byte_encode);
                data = new String(Base64.encode(byte_AES, Base64.DEFAULT)).trim();
            } else {
                data = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Get the android device Id
     *
     * @param context
     *               -> Context
     * @return Android Device Id
     */
    public static String getAndroidID(Context context) {
        String stringAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Lowercased because the ID becomes part of the license file name and of the key material
        // in encryptingH and decryptingH.
        stringAndroidID = stringAndroidID.toLowerCase();
        return stringAndroidID;
    }

    /**
     * Get the device MAC Address
     *
     * @return MAC Address
     */
    public static String getMacAddr() {
        // This default is returned when no interface named wlan0 exists or enumeration throws; a
        // wlan0 without a hardware address returns "" instead.
        String MacAddress = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 prints
                    // "FF". Six bytes give six pairs and six colons, and the last colon is removed
                    // below, leaving 17 characters.
                    res1.append(String.format("%02X", b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                MacAddress = res1.toString();
                // Lowercased to match the device ID style; loadLicenseFile then strips the colons
                // for the file name.
                MacAddress = MacAddress.toLowerCase();
                return MacAddress;
            }
        } catch (Exception ex) {
        }

        return MacAddress;
    }

    /**
     * To set the device Id
     *
     * @param context
     *            -> Context
     */
    public static void setAndroidID(Context context){
        // Caches the ID so encryptingH and decryptingH include it in their key without loading the
        // license file.
        LicenseInfo.androidID = getAndroidID(context);
    }

    /**
     * Start the android services
     *
     * @param context
     *           -> Context
     * @param cls
     *           -> Class declaration
     * @param time
     *           -> Long
     */
    public static void startServices(Context context, Class cls, Long time) {
        // Schedules a repeating alarm with a first trigger at 1000 ms of elapsed time since boot.
        // That moment has normally passed, so AlarmManager delivers the first broadcast at once
        // and then every `time` ms.
        AlarmManager alarmService = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent launchIntent = new Intent(context, cls);
        launchIntent.setAction("packagename.ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Removes any alarm already held for this same PendingIntent before scheduling.
        alarmService.cancel(pendingIntent);
        alarmService.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                1 * 1000, (time),
                pendingIntent);
    }

    /**
     * Schedules a single alarm `time` ms after now on the elapsed-since-boot clock, so wall-clock
     * changes don't shift it. It picks setExactAndAllowWhileIdle on API 23 and up so it can fire
     * while idle, setExact on 19 to 22, and set below that. Example: time 5000 at elapsed 60000
     * triggers at 65000. It fires once, so another call is needed for each later check, as
     * ActivateResponseHandler makes on a valid result.
     */
    public static void startAlarmService(Context context, Class cls, Long time) {

        Intent launchIntent = new Intent(context, cls);
        launchIntent.setAction("packagename.ACTION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmService.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmService.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmService.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
        } else {
            alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time, pendingIntent);
        }
    }

    /**
     * Start the android services without first Interval
     *
     * @param context
     *           -> Context
     * @param cls
     *           -> Class declaration
     * @param time
     *           -> Long
     */
    public static void startServicesSkipFirst(Context context, Class cls, Long time) {
        // The first trigger is the absolute elapsed time `time` since boot, not now plus `time`.
        // Example: time 60000 on a device up for an hour fires immediately, then every 60 s.
        AlarmManager alarmService = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent launchIntent = new Intent(context, cls);
        launchIntent.setAction("packagename.ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmService.cancel(pendingIntent);
        alarmService.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                time, time, pendingIntent);
    }

    /**
     * Check whether Internet is turn on or not
     *
     * @param context
     *            -> Context
     * @return boolean
     */
    public static boolean isInternetOn(Context context) {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A link that is only CONNECTING counts as on. Only the mobile and Wi-Fi types are
        // checked, so other transports return false.
        if (connec != null) {
            NetworkInfo MobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (MobileInfo != null && (MobileInfo.getState() == NetworkInfo.State.CONNECTED || MobileInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            } else if (wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.CONNECTED || wifiInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check the license file
     *
     * @param context
     *           -> Context
     * @return Error message, or an empty string when the license file is usable
     */
    public static String readLicenseFile(Context context) {
        // Order matters: a missing file is reported before connectivity, and decryption runs only
        // when online. The result is "" only when the file exists, a network is up, and
        // LicenseInfo.decryptLicense returns a non-empty string.
        String valid = "";
        String jsonString = loadLicenseFile(context);

        if (jsonString.equals("")) {
            valid = "Your CortexScan License file is not available!";
        } else if (!isInternetOn(context)) {
            jsonString = "Wifi is turned off";
            valid = jsonString;
        }  else {
            jsonString = LicenseInfo.decryptLicense(jsonString);
            if (jsonString.equals(""))
                valid = "Your device Id and Device MacAddress is not matching!";        }

        return valid;
    }

    public static void setLicenseFilePath(String filePath) {
        // Null or empty leaves the previous path. The value is a directory prefix to which
        // "/<id>_<mac>.lic" is appended, so a trailing slash would produce a double slash.
        if (filePath != null && !filePath.isEmpty())
            licenseFilePath = filePath;
    }

    public static void validateBlockedLicense(Context context) {
        // Revalidates only when online and the stored status is "block" or "iblock", ignoring
        // case. The check runs asynchronously and ActivateResponseHandler receives its result;
        // otherwise nothing runs and no callback fires.
        if (Utility.isInternetOn(context)) {
            if (LicenseInfo.getActivateStatus().equalsIgnoreCase("iblock") ||
                    LicenseInfo.getActivateStatus().equalsIgnoreCase("block")) {
                ValidateLicense activate = new ValidateLicense(new ActivateResponseHandler());
                activate.execute();
            }
        }
    }
}
