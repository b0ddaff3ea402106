/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.common.api;

/**
 * Play services bounds R by Result; here any type fits.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
