/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.common.api;

public final class Status {
    /**
     * The only value; Play services' Status carries a status code.
     */
    public static final Status SUCCESS = new Status();

    @Override
    public String toString() {
        return "Status{SUCCESS}";
    }
}
