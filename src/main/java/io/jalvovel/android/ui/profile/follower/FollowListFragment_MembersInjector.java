/*
 * Fills FollowListFragment's steemTaskExecutor field from a Provider. injectMembers first rejects
 * a null instance with NullPointerException and then assigns the field. The static
 * injectSteemTaskExecutor assigns the same field without that check. Both call get() on the
 * provider each time they inject.
 */
package io.jalvovel.android.ui.profile.follower;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class FollowListFragment_MembersInjector implements MembersInjector<FollowListFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public FollowListFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<FollowListFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new FollowListFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(FollowListFragment instance) {
    // The check runs before any assignment, so a null instance leaves nothing half set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteemTaskExecutor(
      FollowListFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
