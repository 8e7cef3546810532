/*
 * Sets the one SteemTaskExecutor field of a SearchUserFragment, either through injectMembers with
 * the provider given at construction or through the static helper with a provider passed per call.
 */
package io.jalvovel.android.ui.search;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class SearchUserFragment_MembersInjector implements MembersInjector<SearchUserFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public SearchUserFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<SearchUserFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new SearchUserFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(SearchUserFragment instance) {
    // A null fragment is rejected before the provider is asked for an executor.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so repeated calls may assign different
    // executors, depending on its scope.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteemTaskExecutor(
      SearchUserFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    // No null check here, so a null instance fails only when the field is assigned.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
