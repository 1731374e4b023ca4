/*
 * Registers Hilt providers in the application-wide component, so injected LicenseSettings,
 * AppConfig and WatchConfig each come from that class's get(context) with the application context,
 * and Hilt reuses one provided instance per component.
 */
package org.lansaza.config

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ConfigModule {

    @Singleton
    @Provides
    fun provideLicenseSettings(@ApplicationContext context: Context): LicenseSettings =
        LicenseSettings.get(context)

    @Singleton
    @Provides
    fun provideLockSettings(@ApplicationContext context: Context): AppConfig =
        AppConfig.get(context)

    @Singleton
    @Provides
    fun provideWatchConfig(@ApplicationContext context: Context): WatchConfig =
        WatchConfig.get(context)

}
