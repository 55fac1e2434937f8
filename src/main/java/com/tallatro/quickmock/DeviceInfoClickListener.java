package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system device-info settings through the activity reached as owner.this$0. If no screen
 * handles the intent, the error is only logged.
 */
class DeviceInfoClickListener implements DialogInterface.OnClickListener {
    final MocWebActivity$10 owner;

    DeviceInfoClickListener(final MocWebActivity$10 outer) {
        super();
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
            this.owner.this$0.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
