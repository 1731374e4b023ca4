package org.lansaza.lib.weather;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;

/**
 * A source of weather data; called off the main thread, it may use the network.
 */
public interface WeatherProvider {

    @WorkerThread
    @NonNull
    WeatherResponse getWeather(@NonNull Context context, @NonNull WeatherRequest request) throws WeatherException;
}
