/*
 * Builds the whole loading dialog in code, with no layout file. The constructor creates a vertical
 * LinearLayout that holds a 40 dp spinner and a white tip TextView that starts hidden, makes it
 * the content, and turns off dismissal by touches outside. setTipText and showTip change only the
 * tip's text and visibility afterwards. Every size goes through the private dp helper, so the box
 * scales with screen density.
 */
package com.tallatro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner in a dark rounded box, with a tip line under it. The tip line is
 * hidden until setTipText gives it a non-empty text or showTip shows the current one.
 */
public class Loading extends Dialog {

    private TextView tvTip;

    public Loading(Context context, int theme) {
        super(context, theme);
        int pad = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(dp(context, 100));
        GradientDrawable bg = new GradientDrawable();
        // #CC000000 is black at alpha 0xCC, about 80% opacity, so the screen behind stays faintly
        // visible.
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        tvTip = new TextView(context);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The default text is set while the line is still hidden, so showTip alone reveals it.
        tvTip.setText("加载中...");
        tvTip.setVisibility(View.GONE);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = dp(context, 10);
        root.addView(tvTip, tipParams);

        setContentView(root);
        // Only outside touches are blocked; cancelling with the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the tip line; an empty text hides it.
     */
    public void setTipText(String text) {
        tvTip.setText(text);
        // TextUtils.isEmpty treats null as empty, so setTipText(null) also hides the line.
        tvTip.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the tip line with its current text.
     */
    public void showTip() {
        tvTip.setVisibility(View.VISIBLE);
    }

    private static int dp(Context context, float dp) {
        // Uses the same rounding as ScreenUtils.dip2px: 8 dp at density 3 gives 24.5, which is
        // cast down to 24 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
