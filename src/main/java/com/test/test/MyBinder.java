/*
 * Binder holding the PushService given at construction; getService returns that same reference to
 * callers.
 */
package com.test.test;

import android.os.Binder;

public class MyBinder extends Binder {

    PushService mservice;
    public MyBinder(PushService service) {
        mservice = service;
    }

    public PushService getService() {
        return mservice;
    }
}
