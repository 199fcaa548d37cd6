package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import c.f.d.u.e0;

/** Stand-in (push messaging):  the push service: each message comes in as an Intent whose extras are its fields. */
public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            f(new e0(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** A message has come in. */
    public void f(e0 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
