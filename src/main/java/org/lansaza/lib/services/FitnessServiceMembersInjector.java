package org.lansaza.lib.services;

import b7.c_2;

import dagger.internal.InjectedFieldSignature;

import org.lansaza.feature.fitness.FitnessClient;

@dagger.internal.e_2
@dagger.internal.r_2
public final class FitnessServiceMembersInjector implements v5.g_2<FitnessService> {
  private final c_2<FitnessClient> fitnessClientProvider;

  public FitnessServiceMembersInjector(c_2<FitnessClient> fitnessClientProvider) {
    this.fitnessClientProvider = fitnessClientProvider;
  }

  public static v5.g_2<FitnessService> create(c_2<FitnessClient> fitnessClientProvider) {
    return new FitnessServiceMembersInjector(fitnessClientProvider);
  }

  @Override
  public void injectMembers(FitnessService instance) {
    // Takes a value from the provider on every injection; the provider decides whether instances
    // are shared.
    injectFitnessClient(instance, fitnessClientProvider.get());
  }

  @InjectedFieldSignature("org.lansaza.lib.services.FitnessService.fitnessClient")
  public static void injectFitnessClient(FitnessService instance, FitnessClient fitnessClient) {
    // Assigns the field directly, so fitnessClient must not be private in FitnessService.
    instance.fitnessClient = fitnessClient;
  }
}
