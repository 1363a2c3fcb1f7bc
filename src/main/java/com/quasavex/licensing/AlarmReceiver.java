package com.quasavex.licensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-validation alarm of an activated licence. Each tick (every LicenseInfo.getSynTime() ms) is
 * counted; when the count reaches LicenseInfo.getActivateBValue() the licence is validated online
 * (ValidateLicense then resets the count).
 */
public class AlarmReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only a licence activated in this process is re-validated
        if (!"active".equalsIgnoreCase(LicenseInfo.getActivateStatus())) {
            return;
        }
        int count = Integer.parseInt(LicenseInfo.getActivateValue()) + 1;
        if (count >= Integer.parseInt(LicenseInfo.getActivateBValue()) && Utility.isInternetOn(context)) {
            new ValidateLicense(new AlarmResponseHandler(this)).execute();
        } else {
            LicenseInfo.setActivateValue(count + "");
        }
        Utility.startAlarmService(context, AlarmReceiver.class, Long.valueOf(LicenseInfo.getSynTime()));
    }
}
