/*
 * A subclass that adds no behaviour and only passes the inflation constructor through to androidx
 * FragmentTabHost.
 */
package com.tallatro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host of the main screen: androidx's FragmentTabHost under the app's own name, so the
 * layout and HuaweiActivity name com.tallatro.widget.FragmentTabHost.
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    /**
     * This is the only constructor, so the view can only be created with an AttributeSet, as
     * layout inflation supplies.
     */
    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
