package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens IntroActivity using parent as context. Failures here are not
 * caught.
 */
class IntroListener implements DialogInterface.OnClickListener {

    final MocLocActivity parent;

    IntroListener(MocLocActivity mocLocActivity) {
        
        parent = mocLocActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(parent, IntroActivity.class);
        parent.startActivity(intent);
    }
}
