/*
 * Dagger members injector that fills SteemConnectAuthFragment's executor field from a provider,
 * either through injectMembers on an instance or through the static helper.
 */
package io.jalvovel.android.ui.steem_connect;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class SteemConnectAuthFragment_MembersInjector implements MembersInjector<SteemConnectAuthFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public SteemConnectAuthFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<SteemConnectAuthFragment> create(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
      return new SteemConnectAuthFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(SteemConnectAuthFragment instance) {
    // A null target is rejected up front with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection, so whether fragments share one executor
    // depends on how it is bound.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  /**
   * Unlike injectMembers, this skips the null check, so a null instance fails on the field write
   * instead.
   */
  public static void injectSteemTaskExecutor(SteemConnectAuthFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
