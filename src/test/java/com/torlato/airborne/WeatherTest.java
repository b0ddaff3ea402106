/*
 * Shares one local weather server across the tests and drives the service through the shadow
 * location manager: a network fix, a simulated move, a fall back to GPS, and both providers off.
 * The last test calls the injected weather API directly with a latitude of 95 and expects it to
 * throw.
 */
package com.torlato.airborne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;
import com.torlato.airborne.weather.IWeatherApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.net.URI;

import roboguice.RoboGuice;
import weatherserver.WeatherServer;

/** The watch asks for the weather and gets that of the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Static so the first setUp starts the server once for all tests; stopServer shuts it after
     * the last.
     */
    private static HttpServer server;
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Port from the API URL resource, the address OpenWeatherApi calls.
            server = WeatherServer.start(URI.create(app.getString(R.string.weather_api_url)).getPort(),
                    WeatherServer.STATIONS);
        }
        locations = shadowOf(app.getSystemService(LocationManager.class));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static Location fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private static DataMap weatherFor(String node, String condition) {
        // Matches on Condition so the answers for different fixes can be told apart in the list of
        // all sent messages.
        return Watch.await(node, WeatherService.PATH_WEATHER_INFO, map -> condition.equals(map.getString("Condition")));
    }

    /** Turns the network provider on with a fix in Torino, and has node ask a new service for the weather. */
    private WeatherService askWithTorinoFix(String node) {
        // Set before the service is created and asked, so the fix is already there when it looks.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 45.1, 7.6));
        WeatherService service = Robolectric.setupService(WeatherService.class);
        // An empty payload: the path alone makes the request.
        service.onMessageReceived(new MessageEvent(node, WeatherService.PATH_SERVICE_REQUIRE, new byte[0]));
        return service;
    }

    @Test
    public void requireSendsWeatherOfTheFixThenOfAFreshFix() {
        askWithTorinoFix("watch-1");

        // The numbers come from the server's data for this fix, as OpenWeatherApi rounds them;
        // Tempmin, Tempmax and Degree are the keys as sent.
        DataMap torino = weatherFor("watch-1", "Clouds");
        assertEquals(7, torino.getInt("Temperature"));
        assertEquals(5, torino.getInt("Tempmin"));
        assertEquals(10, torino.getInt("Tempmax"));
        assertEquals(81, torino.getInt("Humidity"));
        assertEquals(1016, torino.getInt("Pressure"));
        assertEquals(2, torino.getInt("Speed"));
        assertEquals(250, torino.getInt("Degree"));
        // Unix seconds, hence the longs.
        assertEquals(1765781940L, torino.getLong("Sunrise"));
        assertEquals(1765814760L, torino.getLong("Sunset"));

        // No new request: a simulated update alone is expected to bring the weather at 51.4, -0.2.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.4, -0.2));
        assertEquals(9, weatherFor("watch-1", "Rain").getInt("Temperature"));
    }

    @Test
    public void gpsServesOnceTheNetworkProviderIsOffAndNothingIsSentWithBothOff() {
        WeatherService gps = askWithTorinoFix("watch-gps");
        weatherFor("watch-gps", "Clouds");

        // With the network provider off the same service is asked again; the answer must come from
        // the GPS fix at -33.9, 151.2.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, -33.9, 151.2));
        gps.onMessageReceived(new MessageEvent("watch-gps", WeatherService.PATH_SERVICE_REQUIRE, new byte[0]));
        assertEquals(25, weatherFor("watch-gps", "Clear").getInt("Temperature"));

        // Both providers are now off, and a fresh service is asked.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WeatherService service = Robolectric.setupService(WeatherService.class);
        service.onMessageReceived(new MessageEvent("watch-off", WeatherService.PATH_SERVICE_REQUIRE, new byte[0]));
        // Tasks run one after another: once the battery answer is in, no weather task is pending.
        service.onMessageReceived(new MessageEvent("watch-off", WeatherService.PATH_SERVICE_BATTERY_REQUIRE, new byte[0]));
        Watch.await("watch-off", WeatherService.PATH_CONFIG_BATTERY, map -> true);
        // Nothing on the weather path to watch-off in the whole list of sent messages.
        assertFalse(Wearable.MessageApi.sent.stream().anyMatch(message -> "watch-off".equals(message.nodeId())
                && WeatherService.PATH_WEATHER_INFO.equals(message.path())));
    }

    @Test
    public void errorAnswerOfTheServerThrows() {
        // Asks the RoboGuice injector for its IWeatherApi binding.
        IWeatherApi api = RoboGuice.getInjector(app).getInstance(IWeatherApi.class);
        // Latitude 95 lies beyond ±90; the server's error answer is expected to surface as the
        // IllegalStateException that OpenWeatherApi wraps failures in.
        assertThrows(IllegalStateException.class, () -> api.getCurrentWeatherInfo(95, 7.6));
    }
}
