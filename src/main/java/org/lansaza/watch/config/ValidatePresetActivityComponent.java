/*
 * Hilt entry point installed in the activity component; its inject method fills
 * ValidatePresetActivity's injected members, and the matching base activity casts its component to
 * this type.
 */
package org.lansaza.watch.config;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = ValidatePresetActivity.class
)
@GeneratedEntryPoint
public interface ValidatePresetActivityComponent {
  void inject(ValidatePresetActivity activity);
}
