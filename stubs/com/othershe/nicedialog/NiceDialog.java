/*
 * Stand-in for the NiceDialog library (com.othershe.nicedialog): no registry serves it. Written
 * from how this project calls it: NiceDialog.init().setLayoutId(..).setConvertListener(..)
 * then the BaseNiceDialog setters and show(FragmentManager).
 */
package com.othershe.nicedialog;

public class NiceDialog extends BaseNiceDialog {
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // This is null after recreation, which leaves the views unfilled; the library restores the
        // listener from saved state.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
