/*
 * Holds one reading in final fields set once by the constructor and read through getters, with no
 * setters; OpenWeatherApi builds it from the server's answer.
 */
package com.torlato.airborne.weather;

/**
 * Current weather at one place, in the units the watch shows: degrees Celsius, metres per second,
 * percent, hectopascals, and sunrise and sunset as Unix seconds.
 */
public class WeatherInfo {
    private final int temperature;
    private final String condition;
    private final long sunset;
    private final long sunrise;
    /**
     * Wind speed rounded to a whole number; deg below is the wind direction, also rounded.
     */
    private final int speed;
    private final int deg;
    private final int tempMin;
    private final int tempMax;
    /**
     * Percent, read with getInt, so a fractional value is truncated, not rounded.
     */
    private final int humidity;
    private final int pressure;

    /**
     * Sunset comes before sunrise here, and both are longs; OpenWeatherApi passes sys.sunset then
     * sys.sunrise in that order.
     */
    public WeatherInfo(int temperature, String condition, long sunset, long sunrise, int speed,
                       int deg, int tempMin, int tempMax, int humidity, int pressure) {
        this.temperature = temperature;
        this.condition = condition;
        this.sunset = sunset;
        this.sunrise = sunrise;
        this.speed = speed;
        this.deg = deg;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.humidity = humidity;
        this.pressure = pressure;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getCondition() {
        return condition;
    }

    public long getSunset() {
        return sunset;
    }

    public long getSunrise() {
        return sunrise;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDeg() {
        return deg;
    }

    public int getTempMin() {
        return tempMin;
    }

    public int getTempMax() {
        return tempMax;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPressure() {
        return pressure;
    }
}
