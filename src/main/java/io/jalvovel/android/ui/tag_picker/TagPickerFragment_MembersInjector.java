/*
 * Fills TagPickerFragment's steemTaskExecutor field from a Provider, in the form Dagger's
 * MembersInjector expects. injectMembers rejects a null fragment with NullPointerException, while
 * the static injectSteemTaskExecutor makes the same assignment without that check.
 */
package io.jalvovel.android.ui.tag_picker;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class TagPickerFragment_MembersInjector implements MembersInjector<TagPickerFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public TagPickerFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  /**
   * Factory that wraps the provider in a new injector.
   */
  public static MembersInjector<TagPickerFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new TagPickerFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(TagPickerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection; whether fragments share one executor depends on the
    // provider's scope.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteemTaskExecutor(
      TagPickerFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
