package com.test.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that hands itself out through MyBinder.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder holding this service.
        return new MyBinder(this);
    }
}
