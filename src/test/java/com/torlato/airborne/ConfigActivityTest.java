/*
 * Opens the screen with a peer id, then checks the intent its update button starts and, for each
 * colour button, the colour the watch receives after the dialog's button is pressed.
 */
package com.torlato.airborne;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The companion configuration screen, opened for one watch. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * setup() runs create, start and resume, so the screen's client is connected.
     */
    private static WeatherWatchFaceConfigActivity openFor(String peerId) {
        return Robolectric.buildActivity(WeatherWatchFaceConfigActivity.class,
                new Intent().putExtra(WeatherWatchFaceConfigActivity.EXTRA_PEER_ID, peerId)).setup().get();
    }

    @Test
    public void manualUpdateStartsTheServiceForThatWatch() {
        WeatherWatchFaceConfigActivity activity = openFor("watch-4");

        activity.findViewById(R.id.manual_update_button).performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        assertEquals("WeatherWatchFaceConfigActivity", started.getAction());
        assertEquals("watch-4", started.getStringExtra("PeerId"));
    }

    @Test
    public void eachDialogSendsItsPickedColourToTheWatch() {
        WeatherWatchFaceConfigActivity activity = openFor("watch-5");
        // Paired by index; each dialog's fragment tag is the same word as the key it sends.
        int[] controls = {R.id.theme_colour_button, R.id.watch_colour_button, R.id.phone_colour_button};
        String[] keys = {"Theme", "Watch", "Phone"};
        for (int i = 0; i < keys.length; i++) {
            activity.findViewById(controls[i]).performClick();
            // show() commits its transaction later; idling lets it run so findFragmentByTag finds
            // the dialog.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(keys[i]);
            // The picker's colour, which the button press below is expected to send.
            int color = ((ColorPicker) dialog.getDialog().findViewById(R.id.picker_dialog)).getColor();

            dialog.getDialog().findViewById(R.id.button_color_picker_dialog).performClick();

            String key = keys[i];
            // Each message carries one key, so containsKey picks the message for this dialog out
            // of all sent.
            assertEquals(color, Watch.await("watch-5", WeatherService.PATH_CONFIG_BATTERY,
                    map -> map.containsKey(key)).getInt(key));
        }
    }
}
