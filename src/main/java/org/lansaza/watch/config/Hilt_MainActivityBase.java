/*
 * Base activity that injects MainActivity through Hilt. The constructor registers a
 * context-available listener that calls injectActivity once the activity has a context.
 * injectActivity lazily creates the ActivityComponentManager, casts its component to
 * MainActivityComponent and injects this activity, at most once. The default ViewModel factory is
 * wrapped so Hilt can supply ViewModels.
 */
package org.lansaza.watch.config;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainActivityBase extends BaseConfigActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManager publishes a fully built manager to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards injectActivity so a repeated context-available callback does not inject twice.
   */
  private boolean injected = false;

  Hilt_MainActivityBase() {
    super();
    initHiltInternal();
  }

  // Injects the activity once its context becomes available
  private void initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_MainActivityBase.this.injectActivity();
      }
    });
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
   * Overridable hook; componentManager calls it at most once per activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void injectActivity() {
    if (!injected) {
      // Set before injecting, so a reentrant call during inject returns early.
      injected = true;
      ((MainActivityComponent) generatedComponent()).inject(((MainActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so ViewModels requested here go through Hilt's activity-level
    // factories.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

}
