/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.wearable;

/** A message from a node, as the data layer hands it to a listener service. */
public class MessageEvent {
    private final String sourceNodeId;
    private final String path;
    private final byte[] data;

    /**
     * In Google Play services MessageEvent is an interface; here code can build events itself.
     */
    public MessageEvent(String sourceNodeId, String path, byte[] data) {
        this.sourceNodeId = sourceNodeId;
        this.path = path;
        this.data = data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent[" + sourceNodeId + " " + path + "]";
    }
}
