/*
 * Base for a wearable listener service that creates one component manager per instance on first
 * use and injects the subclass's dependencies once, during onCreate and before the base service's
 * onCreate runs.
 */
package org.lansaza.watch.sync;

import androidx.annotation.CallSuper;

import com.google.android.gms.wearable.WearableListenerService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the {@link org.lansaza.watch.sync.WatchPhoneSyncService}.
 */
public abstract class Hilt_WatchPhoneSyncService extends WearableListenerService implements GeneratedComponentManagerHolder {
  /**
   * volatile together with the lock lets componentManager() use double-checked locking, so
   * concurrent first calls still create exactly one manager.
   */
  private volatile ServiceComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  Hilt_WatchPhoneSyncService() {
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag makes repeat calls no-ops, so fields are injected only once per instance.
    if (!injected) {
      injected = true;
      // Inject Hilt members to the parent class when applicable.
      ( (WatchPhoneSyncService_GeneratedInjector) generatedComponent()).injectWatchPhoneSyncService(UnsafeCasts.<WatchPhoneSyncService>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before the base class's onCreate, so the subclass's injected fields are set
    // by the time this method returns.
    inject();
    super.onCreate();
  }
}
