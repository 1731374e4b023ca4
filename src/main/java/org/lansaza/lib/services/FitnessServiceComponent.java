/*
 * Declares the Hilt entry point installed in the service component, through which a FitnessService
 * instance receives its injected members.
 */
package org.lansaza.lib.services;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(topLevelClass = FitnessService.class)
@GeneratedEntryPoint
public interface FitnessServiceComponent {

    void inject(FitnessService service);

}
