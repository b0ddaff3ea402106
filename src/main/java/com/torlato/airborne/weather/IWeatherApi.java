/*
 * Declares one call that returns a WeatherInfo for a pair of coordinates.
 */
package com.torlato.airborne.weather;

public interface IWeatherApi {
    public WeatherInfo getCurrentWeatherInfo(double lat, double lon);
}
