/*
 * Sends WeatherService a message holding two colours and an extra string, then checks the newest
 * data item put.
 */
package com.torlato.airborne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch face's settings, sent in a message, are saved as a data item at its path. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceConfigTest {

    @Test
    public void messageWithSettingsPutsThemAtItsPath() {
        WeatherService service = Robolectric.setupService(WeatherService.class);
        DataMap message = new DataMap();
        message.putInt("Theme", 0xFF112233);
        message.putInt("Watch", 0xFF445566);
        // Not a colour key; the test expects it left out of the saved item.
        message.putString("Other", "dropped");

        // The path is spelled out here, not taken from a WeatherService constant.
        service.onMessageReceived(new MessageEvent("watch-3", "/WeatherWatchFace/Config", message.toByteArray()));

        // The list keeps every put in order, so the last entry is this message's item.
        DataItem item = Wearable.DataApi.put.get(Wearable.DataApi.put.size() - 1);
        assertEquals("/WeatherWatchFace/Config", item.getUri().getPath());
        assertEquals(0xFF112233, item.getMap().getInt("Theme"));
        assertEquals(0xFF445566, item.getMap().getInt("Watch"));
        assertFalse(item.getMap().containsKey("Other"));
        // Phone was not in the message, so the item must not gain it.
        assertFalse(item.getMap().containsKey("Phone"));
    }
}
