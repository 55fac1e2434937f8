/*
 * Binds ShowApiContent items into the showapi_content layout for a multi-item list: name, address,
 * description and an opening-time line. It also sizes the banner image to the full screen width at
 * an 11:5 ratio. Loading the banner image itself is left to other code.
 */
package com.tallatro.views.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.tallatro.net.beans.ShowApiContent;
import com.tallatro.quickmock.R;
import com.tallatro.utils.ScreenUtils;

public class ShowapiHolder<T extends ShowApiContent> extends BaseViewHolderManager<T>{

    private Activity context;

    public ShowapiHolder(Activity context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, T content) {
        TextView tv_loc = getView(holder,R.id.tv_loc);
        TextView tv_title = getView(holder,R.id.tv_title);
        TextView tv_open = getView(holder,R.id.tv_open);
        TextView tv_des = getView(holder,R.id.tv_des);

        tv_des.setText(content.getContent());
        tv_loc.setText(content.getAddress());
        tv_open.setText("开放时间："+content.getOpentime());
        ImageView iv_show = getView(holder,R.id.banner);
        ViewGroup.LayoutParams para = iv_show.getLayoutParams();
        para.width=ScreenUtils.getScreenWidth(this.context);
        // Multiplying before dividing keeps integer precision; e.g. width 1080 gives 5400 / 11 =
        // 490 after truncation.
        para.height= para.width * 5/ 11;
        iv_show.setLayoutParams(para);
        tv_title.setText(content.getName());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.showapi_content;
    }
}
