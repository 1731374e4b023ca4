/*
 * Supplies WatchPhoneSyncClient instances by taking a context and a config from their providers
 * and delegating to the module's provider method, rejecting a null result. The annotations record
 * a singleton scope and an application-context qualifier.
 */
package org.lansaza.watch.sync;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.config.WatchConfig;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class WatchPhoneSyncModule_ProvidePhoneSyncClientFactory implements Factory<WatchPhoneSyncClient> {
  private final Provider<Context> contextProvider;

  private final Provider<WatchConfig> configProvider;

  public WatchPhoneSyncModule_ProvidePhoneSyncClientFactory(Provider<Context> contextProvider,
      Provider<WatchConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public WatchPhoneSyncClient get() {
    // No caching happens here; each get() reads both providers and calls the module again.
    return providePhoneSyncClient(contextProvider.get(), configProvider.get());
  }

  public static WatchPhoneSyncModule_ProvidePhoneSyncClientFactory create(
      Provider<Context> contextProvider, Provider<WatchConfig> configProvider) {
    return new WatchPhoneSyncModule_ProvidePhoneSyncClientFactory(contextProvider, configProvider);
  }

  public static WatchPhoneSyncClient providePhoneSyncClient(Context context, WatchConfig config) {
    // checkNotNullFromProvides throws if the module returns null, so a null client never reaches
    // an injection site.
    return Preconditions.checkNotNullFromProvides(WatchPhoneSyncModule.INSTANCE.providePhoneSyncClient(context, config));
  }
}
