/*
 * Shows a list of apps, each with a logo, name, description and one action button. When a row
 * binds, it checks whether the app's package is installed and labels the button either 打开 or 安装.
 * On a tap, the handler reads that label back to choose an action. 打开 starts the app's launcher
 * screen. 安装 opens its store page through goToMarket. All rows share one Glide option set, built
 * once in the constructor.
 */
package com.tallatro.views.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tallatro.net.beans.AppsBean;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter <AppsAdapter.AppsHolder>{

    List<AppsBean> appsBeans;

    FragmentActivity context;

    RequestOptions requestOptions;

    RoundedCorners roundedCorners;

    /**
     * Builds one shared Glide option set for every row: launcher icon as placeholder and error
     * image, no fade, rounded corners, and the logo decoded at 45dp square.
     */
    public AppsAdapter(FragmentActivity context, List<AppsBean> appsBeans) {
        // Corner radius of 6dp, converted to pixels once and reused by every row's logo.
        roundedCorners = new RoundedCorners(CommonUtils.dpToPx( 6));
        this.appsBeans = appsBeans;
        this.context = context;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_launcher);
        requestOptions.error(R.mipmap.ic_launcher);
        requestOptions.dontAnimate();
        requestOptions.transform(roundedCorners);
        requestOptions.override( CommonUtils.dpToPx( 45),  CommonUtils.dpToPx( 45));

    }

    @NonNull
    @Override
    public AppsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.apps_holder, parent, false);
        return new AppsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppsHolder holder, int position) {

        // Install state is checked on every bind, so a row shows the current state each time it
        // scrolls back into view.
        final AppsBean appsBean = appsBeans.get(position);
        holder.tv_name.setText(appsBean.getName());
        Glide.with(this.context).load(appsBean.getLogoLoc()).apply(requestOptions).into(holder.iv_img);
        holder.tv_des.setText(appsBean.getDesc());
        if (CommonUtils.checkAppInstalled(this.context,appsBean.getPackage_name())){
            holder.tv_down.setText("打开");
        }else {
            holder.tv_down.setText("安装");
        }
        holder.tv_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The branch is chosen from the label set at bind time, not a fresh install check.
                // If the label text changes, this comparison must change with it.
                if (holder.tv_down.getText().toString().equals("打开")){
                    Intent launchIntentForPackage = context.getPackageManager().
                            getLaunchIntentForPackage(appsBean.getPackage_name());
                    // Null once the app is gone or when it has no launcher screen.
                    if (launchIntentForPackage != null) {
                        context.startActivity(launchIntentForPackage);
                    }
                } else {
                    // A row without a package name does nothing on the 安装 tap.
                    if (!TextUtils.isEmpty(appsBean.getPackage_name())){
                        goToMarket(context,appsBean.getPackage_name());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.appsBeans.size();
    }

    class AppsHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_name;
        TextView tv_des;
        TextView tv_down;

        public AppsHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_down = itemView.findViewById(R.id.tv_down);
        }

    }

    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
