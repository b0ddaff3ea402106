/*
 * Stand-in for Google Play services' Wearable data layer, which cannot be had here (see README).
 * Only the members that this app calls; what is sent or put stays in memory and is logged.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every data item put, in order. */
public class DataApi {
    /**
     * Not in Play services; tests read every put here.
     */
    public final List<DataItem> put = new CopyOnWriteArrayList<>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        // Authority is fixed to local; Play services puts the source node's id there.
        DataItem item = new DataItem(new Uri.Builder().scheme("wear").authority("local")
                .path(request.getPath()).build(), DataMap.fromByteArray(request.getData()));
        put.add(item);
        Log.d("Wearable", "putDataItem " + item.getUri() + " " + item.getMap());
        return new PendingResult<>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        });
    }

    public interface DataItemResult {
        Status getStatus();

        DataItem getDataItem();
    }
}
