/*
 * Stand-in for the NiceDialog library (com.othershe.nicedialog): no registry serves it. Written
 * from how this project calls it: the holder handed to ViewConvertListener.convertView, giving
 * the views of the dialog's layout by id.
 */
package com.othershe.nicedialog;

import android.view.View;

public class ViewHolder {
    private final View convertView;

    ViewHolder(View view) {
        this.convertView = view;
    }

    public <T extends View> T getView(int viewId) {
        return convertView.findViewById(viewId);
    }
}
