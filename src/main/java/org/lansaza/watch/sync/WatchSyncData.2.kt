package org.lansaza.watch.sync

import kotlinx.serialization.json.Json

internal val json by lazy {
    Json {
        isLenient = true
        prettyPrint = false
        // Lets payloads carrying extra fields still decode instead of failing.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
}
