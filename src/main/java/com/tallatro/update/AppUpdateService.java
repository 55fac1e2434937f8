/*
 * Downloads the update package named in a VersionBean and hands it to the system installer. As an
 * IntentService it handles each start request on a worker thread, one at a time, and onCreate
 * first builds the HTTP client and posts the notification that onHandleIntent then updates.
 * Progress goes out two ways: a notification redrawn every few percent, and Constants.APP_UPDATE
 * broadcasts carrying 0 at the start, the current percent while reading, 100 when done and -1 on
 * failure. The file is written to files/downloads/update_<latest_version>.apk, where
 * AppUpdateManager looks for it.
 */
package com.tallatro.update;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.tallatro.model.VersionBean;
import com.tallatro.net.Constants;
import com.tallatro.quickmock.R;
import com.tallatro.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateService extends IntentService {
  /**
   * Chosen once per class load. The same id is used to create, update and finally cancel the
   * progress notification.
   */
  private static final int NOTIFICATION_ID = UUID.randomUUID().hashCode();
  private OkHttpClient mOkHttpClient;
  private NotificationManager mNotificationManager;
  private NotificationCompat.Builder mNotificationCompatBuilder;
  /**
   * Last percent shown in the notification, kept across calls so sendProgressNotification can skip
   * small steps.
   */
  private int mCurPercent;

  public AppUpdateService() {
    super("app_update");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    initOkHttpClient();
    createNotification();
  }

  /**
   * 初始化okhttp  创建一个OkHttpCLient对象，
   */
  private void initOkHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Connect, read and write each give up after 3 seconds, so a read stall longer than that ends
    // the download with an IOException.
    builder.connectTimeout(3000, TimeUnit.MILLISECONDS);
    builder.readTimeout(3000, TimeUnit.MILLISECONDS);
    builder.writeTimeout(3000, TimeUnit.MILLISECONDS);
    mOkHttpClient = builder.build();
  }

  private void createNotification() {
    if (mNotificationCompatBuilder == null) {
      mNotificationCompatBuilder = new NotificationCompat.Builder(getApplicationContext(), "app_update")
          .setContentTitle("APP更新")
          .setOnlyAlertOnce(true)
          .setWhen(System.currentTimeMillis())
          .setSmallIcon(R.mipmap.ic_launcher)
          .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
          .setAutoCancel(true);
    }

    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Channels exist only from Android 8.0. On those versions the app_update channel must be
    // created before notify, or the notification is not shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mNotificationManager.createNotificationChannel(new NotificationChannel("app_update", "APP更新", NotificationManager.IMPORTANCE_LOW));
    }
    mNotificationManager.notify(NOTIFICATION_ID, mNotificationCompatBuilder.build());
  }

  private void sendProgressNotification(long curSize, long totalSize) {
    // For example, 600 KB of 2000 KB gives 0.3, or 30 percent. If the last shown value is 24, the
    // gap is 6, which is over 5, so the notification is redrawn and 30 becomes the new baseline.
    float percent = curSize * 1f / totalSize; // float 的精度 导致相除后的结果不精确 经常是一个差值
    int curPercent = (int) (percent * 100);
    if (curPercent - mCurPercent > 5) {
      mCurPercent = curPercent; // 更新进度  每隔5%更新一次
      if (mNotificationCompatBuilder != null) {
        String strCurSize = FileUtils.getFileSize(curSize);
        String strTotalSize = FileUtils.getFileSize(totalSize);
        mNotificationCompatBuilder.setProgress(100, curPercent, false);
        mNotificationCompatBuilder.setContentText(strCurSize + "/" + strTotalSize);
        if (mNotificationManager != null) {
          mNotificationManager.notify(NOTIFICATION_ID, mNotificationCompatBuilder.build());
        }
      }
    }
  }

  /**
   * 做具体的下载逻辑
   */
  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }
    // 开始下载时广播一次进度0
    Intent upgradeIntent = new Intent();
    upgradeIntent.setAction(Constants.APP_UPDATE);
    upgradeIntent.putExtra("progress", 0);
    sendBroadcast(upgradeIntent);
    FileOutputStream fileOutputStream = null;
    InputStream is = null;
    // Reads back the bean AppUpdateManager stored under the same key. Its download_url decides the
    // request and its latest_version decides the file name.
    final VersionBean data = (VersionBean) intent.getSerializableExtra("VersionBean");
    Request request = new Request.Builder().url(data.getDownload_url()).get().build();
    try {
      Response response = mOkHttpClient.newCall(request).execute();
      // Only a successful status with a body is read. Otherwise the response is closed and an
      // IOException is thrown on purpose, so the shared catch block broadcasts -1.
      if (response.isSuccessful() && response.body() != null) {
        long curSize = 0;
        long totalSize = response.body().contentLength();
        String parentPath = new File(getFilesDir(), "downloads").getAbsolutePath();
        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        File apk = new File(parentPath, "update_" + data.getLatest_version() + ".apk");
        if (apk.exists()) {
          apk.delete();
        }
        fileOutputStream =  new FileOutputStream(apk);
        byte[] buffer = new byte[1024];
        is =response.body().byteStream();
        int len = 0;
        int progress = 0;
        // Reads in 1 KB chunks until the end of the stream, updating the notification and the
        // broadcast percent after every chunk is written.
        while ((len = is.read(buffer)) != -1) {
          fileOutputStream.write(buffer, 0, len);
          fileOutputStream.flush();
          curSize += len;
          Log.e("load","下载进度   ====   " +curSize);
          sendProgressNotification(curSize, totalSize);
          //页面进度条的跟新
          float percent = curSize * 1f / totalSize; // float 的精度 导致相除后的结果不精确 经常是一个差值
          int curPercent = (int) (percent * 100);
          // Broadcasts only when the percent has risen by more than 2 since the last broadcast,
          // e.g. 3 after 0, then 6 after 3, which limits traffic to receivers.
          if (curPercent - progress > 2) {
            progress = curPercent; // 更新进度  每隔2%以上更新一次
            Intent progressIntent = new Intent();
            progressIntent.setAction(Constants.APP_UPDATE);
            progressIntent.putExtra("progress", progress);
            sendBroadcast(progressIntent);
          }
        }
        Intent doneIntent= new Intent();
        doneIntent.setAction(Constants.APP_UPDATE);
        doneIntent.putExtra("progress", 100);
        sendBroadcast(doneIntent);
        install(apk);
      } else {
        response.close();
        throw new IOException("下载失败：" + response.code());
      }
    } catch (IOException e) {
      e.printStackTrace();
      // 下载失败时广播进度 -1
      sendBroadcast(new Intent(Constants.APP_UPDATE).putExtra("progress", -1));
    } finally {
      // Runs on success and failure alike, so the streams are closed and the progress notification
      // removed in both cases.
      closeStream(fileOutputStream, is);
      mNotificationManager.cancel(NOTIFICATION_ID);
    }
  }

  /**
   * 先构建打开安装器的意图（Intent）
   * 再将apk的Uri设置给意图的资源地址
   * 然后设置附加类型，表明要安装的是一个apk文件
   * 判断跳转安装页面（隐式意图）的Activity的数量（注意，这里的数量有可能为0）
   * 如果大于0就跳转
   */
  private void install(File apk) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // setFlags replaces earlier flags, so this call alone decides them: a new task, since a
      // service has no activity task, and read access to the content URI for the installer.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri uri = FileProvider.getUriForFile(this, "com.tallatro.quickmock.fileprovider", apk);  //授权
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      PackageManager packageManager = getPackageManager();
      List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0); //判断 是否 有Activity响应跳转的意图 Intent
      // Starting only when some activity handles the intent avoids ActivityNotFoundException. With
      // no match, nothing happens.
      if (resolveInfos.size() > 0) {
        startActivity(intent);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Closes each non-null stream and logs a failure rather than rethrowing it, so the remaining
   * streams are still closed.
   */
  private void closeStream(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
