/*
 * Gives Hilt one application-wide WatchPhoneSyncClient, built from the application context and the
 * injected WatchConfig, so every injection point gets the same client instance.
 */
package org.lansaza.watch.sync

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import org.lansaza.config.WatchConfig

@Module
@InstallIn(SingletonComponent::class)
object WatchPhoneSyncModule {

    @Provides
    @Singleton
    fun providePhoneSyncClient(
        @ApplicationContext context: Context,
        config: WatchConfig
    ): WatchPhoneSyncClient {
        return WatchPhoneSyncClient(context, config)
    }
}
