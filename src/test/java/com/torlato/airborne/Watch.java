/*
 * Polls the list of messages the data layer recorded, running main-looper work between passes,
 * until one matches or time runs out.
 */
package com.torlato.airborne;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;

import java.util.function.Predicate;

/** Plays the paired watch: waits for what the phone sends it through the data layer. */
final class Watch {
    private Watch() {
    }

    /**
     * Idles the main looper until a message to node on path matches, for at most ten seconds:
     * the service's tasks run on AsyncTask's background thread.
     */
    static DataMap await(String node, String path, Predicate<DataMap> match) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Scans from the start each pass, so a matching older message returns at once.
            for (MessageApi.Message message : Wearable.MessageApi.sent) {
                if (node.equals(message.nodeId()) && path.equals(message.path()) && match.test(message.map())) {
                    return message.map();
                }
            }
            try {
                // Gives the background thread 20 ms before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        fail("Watch " + node + " got no matching message on " + path + "; sent: " + Wearable.MessageApi.sent);
        // Unreachable, since fail throws; the compiler still needs a return.
        return null;
    }
}
