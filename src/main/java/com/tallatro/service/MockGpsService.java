package com.tallatro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MockGpsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
