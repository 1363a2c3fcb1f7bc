/*
 * Handles a validation result started from AlarmReceiver. On an invalid (0) or blocked (2) result
 * it first cancels the receiver's alarm, then records the status and fires the callback. A valid
 * result (1) records and reports but does not itself schedule another alarm, and -1 or other
 * values are ignored.
 */
package com.quasavex.licensing;

import com.quasavex.CortexDecoderLibrary;

class AlarmResponseHandler implements ValidateLicense.AsyncResponse {

    /**
     * Supplies the Context used for cancelling, so the receiver's context must be set before
     * processFinish runs.
     */
    final AlarmReceiver receiver;

    AlarmResponseHandler(AlarmReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void processFinish(Integer output) {
        if (output == 0) {
            // cancelServices rebuilds the same PendingIntent (same class, action and request code
            // 0) that the start methods use, so AlarmManager finds and drops the pending alarm.
            Utility.cancelServices(receiver.context, AlarmReceiver.class);
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseInvalid);
        } else if (output == 1) {
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid);
        } else if (output == 2) {
            Utility.cancelServices(receiver.context, AlarmReceiver.class);
            LicenseInfo.setLicenseStatusCode(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked.ordinal() + "");
            CortexDecoderLibrary.callLicenseCallback(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseBlocked);
        } else if (output == -1) {
        }
    }
}
