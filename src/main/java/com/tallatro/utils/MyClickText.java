/*
 * A ClickableSpan that draws its text in the app's primary color. On click, it first runs the
 * optional ToPrivate callback. It then opens WebActivity with a title and page URL chosen by the
 * code string: "1" opens the service agreement and "2" opens the privacy policy. Any other code
 * only runs the callback.
 */
package com.tallatro.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tallatro.quickmock.R;
import com.tallatro.quickmock.WebActivity;

public class MyClickText extends ClickableSpan {

  private   Activity context;

  /**
   * Chooses the page onClick opens. If the code is null, equals throws; the catch in onClick
   * swallows that after the callback has already run.
   */
  String  code;

  ToPrivate toPrivate;

    public MyClickText(Activity context,String code) {
        this.context = context;
        this.code=code;
    }

    public MyClickText(Activity context,String code,ToPrivate toPrivate) {
        this.context = context;
        this.code=code;
        this.toPrivate=toPrivate;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onClick(View widget) {

        // toPrivate stays null when the two-argument constructor is used, so that form only
        // navigates.
        if (toPrivate!=null){
            toPrivate.toPrivate();
        }

        try {
            if (code.equals("1")) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "服务协议");

                intent.putExtra("url",   "http://app.example/service.html");

                context.startActivity(intent);
            }

            if (code.equals("2")) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url",  "http://app.example/privatemock.html");
                context.startActivity(intent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public interface ToPrivate{
        void toPrivate();
    }
}
