/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The data layer calls onMessageReceived for each message that a node sends to this phone. */
public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Null here, while the real service returns a binder for the data layer.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
