/*
 * Provides one app-wide WatchWearSyncClient, built with the application context, so the listener
 * service and other injection sites share the same instance.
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
object WatchWearSyncModule {

    @Provides
    @Singleton
    fun providePhoneSyncClient(
        @ApplicationContext context: Context,
        config: WatchConfig,
    ): WatchWearSyncClient {
        return WatchWearSyncClient(context, config)
    }

}
