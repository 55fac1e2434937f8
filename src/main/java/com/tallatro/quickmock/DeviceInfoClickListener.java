package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system device-info settings through the activity reached as owner. If no screen
 * handles the intent, the error is only logged.
 */
class DeviceInfoClickListener implements DialogInterface.OnClickListener {
    final MocWebActivity owner;

    DeviceInfoClickListener(final MocWebActivity outer) {
        super();
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
            this.owner.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
