/*
 * Dialog button handler that opens the system device-information settings screen through the
 * parent activity, printing any launch failure instead of propagating it.
 */
package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

class DeviceInfoListener implements DialogInterface.OnClickListener {

    final MocLocActivity parent;

    DeviceInfoListener(MocLocActivity mocLocActivity) {
        
        parent = mocLocActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Implicit action intent; no component is named.
            Intent intent = new Intent("android.settings.DEVICE_INFO_SETTINGS");
            parent.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
