/*
 * Maps the integer result of an asynchronous license validation onto a stored status code and a
 * license callback. A result of 0 records invalid, 1 records valid and schedules the next alarm,
 * and 2 records blocked. A result of -1, or any other value, leaves the state unchanged and fires
 * no callback.
 */
package com.quasavex.licensing;

import android.content.Context;

import com.quasavex.CortexDecoderLibrary;

final class ActivateResponseHandler implements ValidateLicense.AsyncResponse {

    @Override
    public void processFinish(Integer output) {
        if (output == 0) {
            // The status is stored as the enum ordinal in decimal string form, so readers must
            // parse it back to compare.
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid);
        } else if (output == 1) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid.ordinal() + "");
            Context context1 = ApplicationContext.get();
            // The delay is the stored sync time in milliseconds; activateLicense stores 3 * 3600 *
            // 1000 = 10800000 there, which gives a check three hours later.
            Utility.startAlarmService(context1, AlarmReceiver.class, Long.valueOf(LicenseInfo.getSynTime()));
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid);
        } else if (output == 2) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked);
        } else if (output == -1) {

        }
    }
}
