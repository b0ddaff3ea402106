/*
 * Builds the request URL from a string resource plus the position, reads the body whether the
 * server succeeded or not, and turns a 200 answer's JSON into a WeatherInfo. Any network or parse
 * failure, and any non-200 answer, leaves as IllegalStateException.
 */
package com.torlato.airborne.weather.openweather;

import android.content.Context;

import com.google.inject.Inject;
import com.torlato.airborne.R;
import com.torlato.airborne.weather.IWeatherApi;
import com.torlato.airborne.weather.WeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks OpenWeatherMap's current-weather call, at the address in R.string.weather_api_url, in
 * metric units.
 */
public class OpenWeatherApi implements IWeatherApi {
    /**
     * Injected by RoboGuice and used for the URL resource, so getCurrentWeatherInfo needs an
     * injected instance.
     */
    @Inject
    Context context;

    @Override
    public WeatherInfo getCurrentWeatherInfo(double lat, double lon) {
        try {
            // Doubles print with Double.toString: lat 45.1, lon 7.6 gives
            // ?lat=45.1&lon=7.6&units=metric.
            URL url = new URL(context.getString(R.string.weather_api_url)
                    + "?lat=" + lat + "&lon=" + lon + "&units=metric");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                int code = connection.getResponseCode();
                // The error stream can be null when the answer has no body; the text is then
                // empty.
                InputStream body = code == HttpURLConnection.HTTP_OK
                        ? connection.getInputStream() : connection.getErrorStream();
                String text = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
                if (code != HttpURLConnection.HTTP_OK) {
                    // Caught below and rewrapped, so the server's code and body end up in the
                    // cause's message.
                    throw new IOException("Weather server answered " + code + ": " + text);
                }
                JSONObject json = new JSONObject(text);
                JSONObject main = json.getJSONObject("main");
                JSONObject wind = json.getJSONObject("wind");
                JSONObject sys = json.getJSONObject("sys");
                // Math.round rounds half up: 6.6 gives 7, -2.5 gives -2; an empty weather array
                // throws JSONException.
                return new WeatherInfo(
                        (int) Math.round(main.getDouble("temp")),
                        json.getJSONArray("weather").getJSONObject(0).getString("main"),
                        sys.getLong("sunset"),
                        sys.getLong("sunrise"),
                        (int) Math.round(wind.getDouble("speed")),
                        (int) Math.round(wind.getDouble("deg")),
                        (int) Math.round(main.getDouble("temp_min")),
                        (int) Math.round(main.getDouble("temp_max")),
                        main.getInt("humidity"),
                        (int) Math.round(main.getDouble("pressure")));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("No weather for " + lat + "," + lon, e);
        }
    }
}
