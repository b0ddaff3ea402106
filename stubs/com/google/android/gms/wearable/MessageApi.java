/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every message sent, in order, for whoever plays the watch. */
public class MessageApi {
    public final List<Message> sent = new CopyOnWriteArrayList<>();

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
                                                        String path, byte[] data) {
        Message message = new Message(client, nodeId, path, DataMap.fromByteArray(data));
        sent.add(message);
        Log.d("Wearable", "sendMessage " + message);
        // Always reports success and delivers nothing, while Google Play services sends to the
        // node and can report failure.
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    public record Message(GoogleApiClient client, String nodeId, String path, DataMap map) {
    }

    public interface SendMessageResult {
        Status getStatus();
    }
}
