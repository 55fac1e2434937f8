/*
 * Runs as a foreground service that pushes one fixed position into the GPS test provider on a
 * one-second main-thread loop. onStartCommand stores the newest point and restarts the loop. The
 * provider is registered only on the first successful start and removed in onDestroy, with
 * providerAdded recording which. Status broadcasts go only to this app's receivers, and
 * START_NOT_STICKY means the system does not recreate the service after killing it.
 */
package com.tallatro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tallatro.model.MakerLocInfo;
import com.tallatro.quickmock.R;

/**
 * Feeds the point handed as the "key" MakerLocInfo extra to the system's GPS test provider, once a
 * second, in the foreground, until stopped; a new start only changes the point. The point's lat /
 * lng go to the provider as they are (the map page hands WGS84). It broadcasts its state on
 * ACTION with "statusCode": 1 running, 2 stopped.
 */
public class MockGpsService extends Service {

    public static final String ACTION = "com.tallatro.service.MockGpsService";
    private static final String CHANNEL_ID = "mock_gps";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Milliseconds between fixes.
     */
    private static final long INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private MakerLocInfo info;
    /**
     * True from a successful addProvider until onDestroy removes the provider; it decides both
     * whether to add and whether to remove.
     */
    private boolean providerAdded;

    /**
     * Reads info on every run, so the newest stored point is the one pushed.
     */
    private final Runnable feed = new Runnable() {
        @Override
        public void run() {
            setLocation();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without the extra gives null.
        MakerLocInfo point = intent == null ? null : (MakerLocInfo) intent.getSerializableExtra("key");
        // Called on every path, even with no point, so a foreground start is always answered
        // before the service stops itself.
        startForeground(point);
        if (point == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        info = point;
        // Later starts skip registration and only swap the point.
        if (!providerAdded) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            providerAdded = addProvider();
            if (!providerAdded) {
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        // Removing first keeps exactly one feed loop however many starts arrive; the post pushes
        // the new point at once rather than a second later.
        handler.removeCallbacks(feed);
        handler.post(feed);
        sendStatus(1);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(feed);
        if (providerAdded) {
            try {
                // Disables, then removes; an exception is logged so the rest of teardown still
                // runs.
                locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                Log.e("MockGpsService", e.toString());
            }
            providerAdded = false;
        }
        stopForeground(true);
        // Sent on every destroy, including the early stops in onStartCommand, so a listener also
        // sees a failed start as 2.
        sendStatus(2);
        super.onDestroy();
    }

    /**
     * False when the system refuses (this app is not the mock location app). A test provider left
     * by an earlier run ("already" exists) is used as it is.
     */
    private boolean addProvider() {
        try {
            try {
                // Declared as a satellite provider that reports altitude, speed and bearing,
                // needing no network or cell and with no monetary cost.
                locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, true, false, false, true, true, true,
                        Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
            } catch (IllegalArgumentException e) {
                // An existing provider is told apart from other argument errors by the message
                // text; anything else, like a SecurityException, reaches the outer catch.
                if (!e.toString().contains("already")) {
                    throw e;
                }
            }
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            return true;
        } catch (Exception e) {
            Log.e("MockGpsService", e.toString());
            return false;
        }
    }

    private void setLocation() {
        // Accuracy, wall time and elapsed-realtime nanos are all set because
        // setTestProviderLocation rejects an incomplete fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(info.getLat());
        location.setLongitude(info.getLng());
        location.setAccuracy(1f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        try {
            locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
        } catch (Exception e) {
            // A rejected fix is logged and the loop keeps running, so one failure does not end the
            // feed.
            Log.e("MockGpsService", e.toString());
        }
    }

    private void startForeground(MakerLocInfo point) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists changes nothing, so repeating this on every
            // start has no effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "位置模拟", NotificationManager.IMPORTANCE_LOW));
        }
        // Name first, the address when the name is empty, and empty text when there is no point.
        String where = point == null ? "" : TextUtils.isEmpty(point.getName()) ? point.getAddress() : point.getName();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("位置模拟中")
                .setContentText(where)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the location service type is passed along with the notification.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void sendStatus(int statusCode) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("statusCode", statusCode);
        sendBroadcast(intent);
    }
}
