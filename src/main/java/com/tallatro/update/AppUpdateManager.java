/*
 * Checks with the server whether a newer app build exists and drives the update from there.
 * getIsNeedUpdate posts the channel name, stores the returned map address, compares the server's
 * latest version with the installed version code, and reports the result to the caller on the main
 * thread. When an update is due, it shows a dialog whose confirm button either installs an APK
 * already saved under files/downloads or starts AppUpdateService to fetch it. The file name
 * update_<latest_version>.apk is shared with that service, so both sides must build it the same
 * way.
 */
package com.tallatro.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tallatro.model.VersionBean;
import com.tallatro.net.Constants;
import com.tallatro.net.OkhttpSignUtils;
import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;
import com.tallatro.utils.ScreenUtils;
import com.tallatro.widget.Loading;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUpdateManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands a partly built instance to
     * another thread.
     */
    private volatile static AppUpdateManager mInstance;

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever thread delivers the network response.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The outer null check skips locking once the instance exists. The inner one stops two threads
     * that both passed the first check from creating two instances.
     */
    public static AppUpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (AppUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdateManager();
                }
            }
        }
        return mInstance;
    }

    private AppUpdateManager() {}

    /**
     * 是否需要更新  接口
     * @param context
     * @param callBack
     */
    public void getIsNeedUpdate(FragmentActivity context, final OnAppUpdateCallBack callBack, boolean isCheckMapAddress, Loading loading){
        if (loading != null) loading.show();

        Map<String, String> map = new HashMap<>();
        map.put("channel_name", Constants.UM_CHANNEL);
        OkhttpSignUtils utils = new OkhttpSignUtils();
        utils.init(context, false);
        utils.enqueuePost(Constants.checkUpdate, map, false, new OkhttpSignUtils.PostListener() {
            @Override
            public void postSuccessful(String s) {
                super.postSuccessful(s);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    // Only a body code of 200 counts as a valid answer. Any other code, and any
                    // exception while parsing, reports false to the callback.
                    if (jsonObject.getIntValue("code") == 200) {

                        Log.e("tag", s);

                        VersionBean bean = JSONObject.parseObject(jsonObject.getString("data"), VersionBean.class);
                        // A missing map_url is stored as an empty string rather than leaving the
                        // previous value, so the stored address always reflects the latest
                        // response.
                        if (bean.getMap_url() != null) {
                            CommonUtils.setMapUrl(bean.getMap_url());
                            Log.e("tag","设置地图地址===" + bean.getMap_url());
                        } else {
                            CommonUtils.setMapUrl("");
                            Log.e("tag", "设置地图地址===为空");
                        }


                        int versionCode = CommonUtils.getLocalVersionCode(context);
                        // The comparison is strictly greater: with latest_version 12 and local
                        // code 11 an update is due, while 12 against 12 gives false.
                        final boolean isNeedUpdate = bean.getLatest_version() > versionCode;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.isNeedUpdate(isNeedUpdate);
                                }
                            }
                        });
                        // The dialog is shown in addition to the callback. showAppUpdateDialog
                        // switches to the UI thread itself, so it can be called from the response
                        // thread.
                        if(isNeedUpdate){
                            showAppUpdateDialog(context, bean);
                            callBack.showGetPre();
                        }
                    }else{
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.isNeedUpdate(false);
                                }
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.isNeedUpdate(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 弹出更新弹框
     * @param context
     * @param bean
     */
    private void showAppUpdateDialog(FragmentActivity context, VersionBean bean) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A force_update of 1 makes the dialog ignore taps outside it, so the user must
                // choose a button. Any other value, e.g. 0, leaves it cancelable.
                boolean cancelable = bean.getForce_update() != 1;
                final NiceDialog ansNiceDialog = NiceDialog.init();
                ansNiceDialog.setLayoutId(R.layout.show_update_dialog)
                        .setConvertListener(new ViewConvertListener() {

                            @Override
                            protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                                TextView tv_tip = holder.getView(R.id.tv_tip);
                                TextView tv_sure = holder.getView(R.id.tv_sure);
                                final TextView tv_ty = holder.getView(R.id.tv_ty);
                                tv_tip.setText(bean.getRelease_log());
                                tv_sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //目标文件夹
                                        File fileDir = new File(context.getFilesDir(), "downloads");
                                        // The directory and file name match what AppUpdateService
                                        // writes, so a package downloaded earlier for the same
                                        // latest_version is installed directly instead of being
                                        // fetched again.
                                        if (fileDir.exists()) {
                                            //apk文件
                                            File apkFile = new File(fileDir, "update_" + bean.getLatest_version() + ".apk");
                                            if (apkFile.exists()) {//安装
                                                //检测到本地已有安装包，执行安装
                                                installApk(apkFile, context);
                                            } else {//开始下载
                                                Intent intent = new Intent(context, AppUpdateService.class);
                                                // The key VersionBean is the one AppUpdateService
                                                // reads back with getSerializableExtra. The service
                                                // downloads the file, reports progress by broadcast
                                                // and then opens the installer itself.
                                                intent.putExtra("VersionBean", bean);
                                                context.startService(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(context, AppUpdateService.class);
                                            intent.putExtra("VersionBean", bean);
                                            context.startService(intent);
                                        }

                                    }
                                });


                                tv_ty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This button sends the user to a download page in the
                                        // browser, closes the dialog and then ends the app's own
                                        // process, so nothing runs after it.
                                        Uri uri = Uri.parse("http://app-download.example/");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                        ansNiceDialog.cancelDialog();
                                        android.os.Process.killProcess(android.os.Process.myPid());

                                    }
                                });


                            }
                        })
                        .setDimAmount(0.6f)
                        .setMargin(ScreenUtils.dip2px(context, 10))
                        .setOutCancel(cancelable)
                        .show(context.getSupportFragmentManager());
            }
        });
    }


    /**
     * 安装已下载的apk
     */
    private void installApk(File apkFile,Context context) {
        // Hands the saved package to the system installer through a content URI. The authority
        // must match the FileProvider declared for the app, read permission on that URI is granted
        // to the installer, and NEW_TASK lets the activity start from a context that may not be an
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.tallatro.quickmock.fileprovider", apkFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 是否需要更新  回调函数
     */
    public interface OnAppUpdateCallBack{
        /**
         * 是否需要更新
         */
        void isNeedUpdate(boolean isNeedUpdate);

        /**
         * 加载预判回调函数
         */
        void showGetPre();
    }

}
