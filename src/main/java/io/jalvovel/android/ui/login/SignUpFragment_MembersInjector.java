/*
 * Sets the sign-up fragment's executor field from a provider. injectMembers throws on a null
 * fragment before reading the provider; the static helper only does the assignment. The field is
 * written directly, so it has to stay non-private and in this package.
 */
package io.jalvovel.android.ui.login;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public SignUpFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new SignUpFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is read once per injection; injecting the fragment again replaces the field
    // with whatever the provider returns at that time.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteemTaskExecutor(SignUpFragment instance,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
