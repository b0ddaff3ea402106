/*
 * Creates the service, broadcasts a battery level, then has watch-2 ask for it and waits for each
 * level as it changes; finally checks that onDestroy leaves no client connected.
 */
package com.torlato.airborne;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's battery level goes to the watch that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    /**
     * Not sticky: only receivers already registered get it; idling the main looper delivers it.
     */
    private static void batteryChanged(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelGoesToTheNodeThatAskedAndFollowsLaterChangesOverOneClient() {
        WeatherService service = Robolectric.setupService(WeatherService.class);
        // Sent before the request, so the answer of 57 must come from a level the service kept.
        batteryChanged(57);

        service.onMessageReceived(new MessageEvent("watch-2", WeatherService.PATH_SERVICE_BATTERY_REQUIRE, new byte[0]));
        Watch.await("watch-2", WeatherService.PATH_CONFIG_BATTERY, map -> map.getInt("Battery") == 57);

        batteryChanged(42);
        // await scans every message sent so far, so each wait uses a new level that no older
        // message can match.
        Watch.await("watch-2", WeatherService.PATH_CONFIG_BATTERY, map -> map.getInt("Battery") == 42);
        batteryChanged(43);
        Watch.await("watch-2", WeatherService.PATH_CONFIG_BATTERY, map -> map.getInt("Battery") == 43);

        // Destroying the service disconnects its client; no client it sent through stays connected.
        service.onDestroy();
        assertFalse(Wearable.MessageApi.sent.stream()
                .anyMatch(message -> "watch-2".equals(message.nodeId()) && message.client().isConnected()));
    }
}
