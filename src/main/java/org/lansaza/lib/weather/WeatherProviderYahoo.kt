package org.lansaza.lib.weather

/**
 * Yahoo weather. Yahoo's public weather API needs app credentials, so it is reached through the
 * weather backend like the other keyed services.
 */
class WeatherProviderYahoo : WeatherProviderBackend("yahoo")
