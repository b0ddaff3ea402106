/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.common.api;

import android.content.Context;

/** A client that connects at once: there is no remote service behind it. */
public class GoogleApiClient {
    private volatile boolean connected;

    /**
     * Never fails or calls back; Play services connects asynchronously and reports through
     * connection callbacks.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
