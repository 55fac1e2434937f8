package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens the system device-info settings, started from the owning activity.
 */
class DeviceInfoListener implements DialogInterface.OnClickListener {

    final MocLocActivity$34 parent;

    DeviceInfoListener(MocLocActivity$34 mocLocActivity34) {
        
        parent = mocLocActivity34;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Some devices may have no handler for this settings action. The failure is only logged.
        try {
            Intent intent = new Intent("android.settings.DEVICE_INFO_SETTINGS");
            parent.this$0.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
