/*
 * Runs a license validation request on a background thread and hands the integer status to a
 * delegate on the main thread. doInBackground posts validation data, decrypts the reply and reads
 * its "status". onPostExecute updates LicenseInfo for 0, 1 or 2 and then calls the delegate for
 * every result. The delegate must be non-null by then, but the no-argument constructor leaves it
 * null.
 */
package com.quasavex.licensing;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateLicense extends AsyncTask<Void, Void, Integer> {
    public AsyncResponse delegate = null;
    /**
     * -1 means no usable reply; it stays -1 after an empty reply or any exception, because only a
     * parsed "status" overwrites it.
     */
    int result = -1;

    public interface AsyncResponse {
        void processFinish(Integer output);
    }

    ValidateLicense(){}

    public ValidateLicense(AsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            String data_encrypt = LicenseInfo.createValidationData("Validate");
            String decodedArgument = Utility.decryptAes("XucfQdlRRbAxWPDu4abJQDWCUwlQt0QO8nHtdqQKZzbtsrN8JF3MWUjfEvhlVWW2PW8EsCTlEKD79TYePv1D+Q==");

            String jsonData = NetworkMgr.postRequest(decodedArgument, data_encrypt);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            String currentDate = sdf.format(new Date());

            LicenseInfo.setLicenseSyncTime(currentDate);
            // equalsIgnoreCase(null) is always false; a null reply instead throws on the call, is
            // caught, and leaves the result at -1.
            if (!jsonData.equalsIgnoreCase(null) && !jsonData.equalsIgnoreCase("")) {
                jsonData = Utility.decryptAes(jsonData);

                JSONObject jObj = new JSONObject(jsonData);
                // The early returns give the same value as falling through; any other status,
                // including values beyond 2, is passed on unchanged.
                result = jObj.getInt("status");
                if (result == 0) {
                    return result;
                } else if (result == 2) {
                    return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result != -1) {
            if (result == 0) {
                LicenseInfo.setActivateStatus("block");
                LicenseInfo.setActivateValue("0");
            } else if (result == 1) {
                LicenseInfo.setActivateStatus("active");
                LicenseInfo.setActivateValue("0");

                // The stored count must parse as a decimal integer; it only advances from 1 to 2,
                // and any other value is left as is.
                int verification_count = Integer.parseInt(LicenseInfo.getVerficationCount());
                if (verification_count == 1) {
                    verification_count++;
                    LicenseInfo.setVerficationCount(verification_count + "");
                }
            } else if (result == 2) {
                LicenseInfo.setActivateStatus("block");
                LicenseInfo.setActivateValue("0");
            }
        }

        // Called for every result, including -1 and unknown statuses, so handlers must ignore
        // values they don't map.
        delegate.processFinish(result);
    }
}
