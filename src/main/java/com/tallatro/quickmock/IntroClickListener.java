package com.tallatro.quickmock;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens IntroActivity, using the activity held as owner as both caller and context.
 */
class IntroClickListener implements DialogInterface.OnClickListener {
    final MocWebActivity owner;

    IntroClickListener(final MocWebActivity outer) {
        super();
        this.owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startActivity(new Intent(owner, IntroActivity.class));
    }
}
