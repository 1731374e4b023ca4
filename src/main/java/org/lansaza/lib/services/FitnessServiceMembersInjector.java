/*
 * Injects the fitnessClient field of a FitnessService by pulling an instance from the supplied
 * provider whenever injectMembers runs. The static create factory builds an injector, and
 * injectFitnessClient sets the field directly on a given instance.
 */
package org.lansaza.lib.services;

import javax.inject.Provider;

import dagger.internal.InjectedFieldSignature;

import org.lansaza.feature.fitness.FitnessClient;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
public final class FitnessServiceMembersInjector implements dagger.MembersInjector<FitnessService> {
  private final Provider<FitnessClient> fitnessClientProvider;

  public FitnessServiceMembersInjector(Provider<FitnessClient> fitnessClientProvider) {
    this.fitnessClientProvider = fitnessClientProvider;
  }

  public static dagger.MembersInjector<FitnessService> create(Provider<FitnessClient> fitnessClientProvider) {
    return new FitnessServiceMembersInjector(fitnessClientProvider);
  }

  @Override
  public void injectMembers(FitnessService instance) {
    // get is called on every injection, so whether services share one client depends on the
    // provider's scope.
    injectFitnessClient(instance, fitnessClientProvider.get());
  }

  @InjectedFieldSignature("org.lansaza.lib.services.FitnessService.fitnessClient")
  public static void injectFitnessClient(FitnessService instance, FitnessClient fitnessClient) {
    instance.fitnessClient = fitnessClient;
  }
}
