/*
 * Fills the config and syncClient fields of a WatchPhoneSyncService from two providers. The static
 * helpers let each field be set directly with an already-obtained value.
 */
package org.lansaza.watch.sync;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import org.lansaza.config.WatchConfig;

@QualifierMetadata
@DaggerGenerated
public final class WatchPhoneSyncService_MembersInjector implements MembersInjector<WatchPhoneSyncService> {
  private final Provider<WatchConfig> configProvider;

  private final Provider<WatchPhoneSyncClient> syncClientProvider;

  public WatchPhoneSyncService_MembersInjector(Provider<WatchConfig> configProvider,
      Provider<WatchPhoneSyncClient> syncClientProvider) {
    this.configProvider = configProvider;
    this.syncClientProvider = syncClientProvider;
  }

  public static MembersInjector<WatchPhoneSyncService> create(
      Provider<WatchConfig> configProvider, Provider<WatchPhoneSyncClient> syncClientProvider) {
    return new WatchPhoneSyncService_MembersInjector(configProvider, syncClientProvider);
  }

  @Override
  public void injectMembers(WatchPhoneSyncService instance) {
    // Config is assigned before the sync client, and each provider is queried anew for every
    // instance injected.
    injectConfig(instance, configProvider.get());
    injectSyncClient(instance, syncClientProvider.get());
  }

  @InjectedFieldSignature("org.lansaza.watch.sync.WatchPhoneSyncService.config")
  public static void injectConfig(WatchPhoneSyncService instance, WatchConfig config) {
    // Writes the field directly, so config must be visible from this package; the same holds for
    // syncClient below.
    instance.config = config;
  }

  @InjectedFieldSignature("org.lansaza.watch.sync.WatchPhoneSyncService.syncClient")
  public static void injectSyncClient(WatchPhoneSyncService instance,
      WatchPhoneSyncClient syncClient) {
    instance.syncClient = syncClient;
  }
}
