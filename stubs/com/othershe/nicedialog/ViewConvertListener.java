/*
 * Stand-in for the NiceDialog library (com.othershe.nicedialog): no registry serves it. Written
 * from how this project calls it: callers subclass it anonymously and fill in the dialog's views
 * in convertView. It is kept only in the dialog object (not across fragment recreation).
 */
package com.othershe.nicedialog;

public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
