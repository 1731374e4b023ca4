/*
 * Entry point through which the service component injects a WatchPhoneSyncService instance's
 * dependencies.
 */
package org.lansaza.watch.sync;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WatchPhoneSyncService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface WatchPhoneSyncService_GeneratedInjector {
  void injectWatchPhoneSyncService(WatchPhoneSyncService watchPhoneSyncService);
}
