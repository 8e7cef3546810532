/*
 * Fills the leaderboard fragment's injected executor field from a provider. injectMembers rejects
 * a null fragment and then reads the provider once; the static helper does the same assignment
 * without the null check. The field is written directly from this class, so it has to stay
 * non-private and in this package.
 */
package io.jalvovel.android.ui.leaderboard;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class LeaderboardFragment_MembersInjector implements MembersInjector<LeaderboardFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public LeaderboardFragment_MembersInjector(Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<LeaderboardFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new LeaderboardFragment_MembersInjector(steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(LeaderboardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection reads the provider once; whether that yields a new or a shared executor
    // depends on the provider's binding.
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteemTaskExecutor(LeaderboardFragment instance,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
