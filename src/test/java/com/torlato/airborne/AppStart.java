/*
 * Runs the whole phone side in one order: a local weather server, then the location fix and sticky
 * battery level, then the configuration screen, then WeatherService built from the exact intent
 * the screen started. Only then does it wait for a weather message and a battery message to the
 * peer and print every message that peer got. The server is stopped in finally even when a wait
 * fails.
 */
package com.torlato.airborne;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.URI;

import weatherserver.WeatherServer;

/**
 * Starts the app on its host, Robolectric, and does the host's part only: brings up the weather
 * server stand-in, gives the phone a location fix and a battery level, opens the configuration
 * screen as the watch's companion would, presses its manual update button, starts WeatherService
 * with the intent that the screen asked for, and prints what the watch received.
 * Not part of the test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String PEER_ID = "watch-1234";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the API URL resource, so OpenWeatherApi's requests reach this
        // server.
        HttpServer server = WeatherServer.start(URI.create(app.getString(R.string.weather_api_url)).getPort(),
                WeatherServer.STATIONS);
        try {
            ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(45.0703);
            fix.setLongitude(7.6869);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
            // Sticky, so a receiver registered later, when the service is created, still gets
            // level 76.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76));
            System.out.println("Phone: fix " + fix.getLatitude() + "," + fix.getLongitude() + ", battery 76%");

            WeatherWatchFaceConfigActivity screen = Robolectric.buildActivity(WeatherWatchFaceConfigActivity.class,
                    new Intent().putExtra(WeatherWatchFaceConfigActivity.EXTRA_PEER_ID, PEER_ID)).setup().get();
            screen.findViewById(R.id.manual_update_button).performClick();
            // Pops the intent the click started; it is null if no service was asked for.
            Intent asked = shadowOf(screen).getNextStartedService();
            System.out.println("Screen asked for: " + asked + " PeerId=" + asked.getStringExtra("PeerId"));
            ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class, asked).create();
            shadowOf(Looper.getMainLooper()).idle(); // delivers the sticky battery broadcast
            // Flags 0, start id 1: runs onStartCommand with the screen's intent.
            service.startCommand(0, 1);

            // Always-true predicates: each wait ends at the first message on its path, and fails
            // after ten seconds.
            Watch.await(PEER_ID, WeatherService.PATH_WEATHER_INFO, map -> true);
            Watch.await(PEER_ID, WeatherService.PATH_CONFIG_BATTERY, map -> true);
            for (MessageApi.Message message : Wearable.MessageApi.sent) {
                if (PEER_ID.equals(message.nodeId())) {
                    System.out.println("Watch " + PEER_ID + " received on " + message.path() + ": " + message.map());
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
