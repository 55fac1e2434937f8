package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that opens IntroActivity using parent.this$0 as context. Failures here are not
 * caught.
 */
class IntroListener implements DialogInterface.OnClickListener {

    final MocLocActivity$34 parent;

    IntroListener(MocLocActivity$34 mocLocActivity34) {
        
        parent = mocLocActivity34;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(parent.this$0, IntroActivity.class);
        parent.this$0.startActivity(intent);
    }
}
