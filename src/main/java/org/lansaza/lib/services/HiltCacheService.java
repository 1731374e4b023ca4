/*
 * Adds Hilt injection to the cache service base. On creation it first injects members through a
 * lazily built ServiceComponentManager, then runs the base onCreate, so injected fields are set
 * before the cache load and receiver registration start.
 */
package org.lansaza.lib.services;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Base class for {@link android.app.Service Service}s using Hilt. */
public abstract class HiltCacheService extends BaseCacheService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltCacheService() {}

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside it stops two threads from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
  /**
   * Creates the component manager for this service.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    // The flag limits injection to one run, even if inject is called again.
    if (!injected) {
      injected = true;
      ((FitnessServiceComponent) generatedComponent()).inject(UnsafeCasts.<FitnessService>unsafeCast(this));
    }
  }
}
