/*
 * Configures the Guice injector so that every request for IWeatherApi receives the same
 * OpenWeatherApi object.
 */
package com.torlato.airborne;

import com.torlato.airborne.weather.IWeatherApi;
import com.torlato.airborne.weather.openweather.OpenWeatherApi;
import com.google.inject.AbstractModule;

public class AppModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(IWeatherApi.class).toInstance(new OpenWeatherApi()); // Make OpenWeatherApi a singleton
    }
}
