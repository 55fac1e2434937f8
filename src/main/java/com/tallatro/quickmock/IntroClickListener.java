package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens IntroActivity, using the activity held as owner.this$0 as both caller and context.
 */
class IntroClickListener implements DialogInterface.OnClickListener {
    final MocWebActivity$10 owner;

    IntroClickListener(final MocWebActivity$10 outer) {
        super();
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.this$0.startActivity(new Intent(owner.this$0, IntroActivity.class));
    }
}
