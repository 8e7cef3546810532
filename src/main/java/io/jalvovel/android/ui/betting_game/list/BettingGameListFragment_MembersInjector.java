/*
 * Sets the fragment's executor and tracker fields from two providers. create builds an injector
 * holding both providers. injectMembers fills both fields at once, and the two static methods each
 * fill one field. Each call asks its provider anew, so the provider decides whether the same
 * instance comes back.
 */
package io.jalvovel.android.ui.betting_game.list;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class BettingGameListFragment_MembersInjector
    implements MembersInjector<BettingGameListFragment> {
  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<Tracker> trackerProvider;

  public BettingGameListFragment_MembersInjector(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<BettingGameListFragment> create(
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    return new BettingGameListFragment_MembersInjector(steemTaskExecutorProvider, trackerProvider);
  }

  @Override
  public void injectMembers(BettingGameListFragment instance) {
    // A null fragment is rejected before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * Unlike injectMembers, these static variants take the provider directly and do not check the
   * instance for null.
   */
  public static void injectSteemTaskExecutor(
      BettingGameListFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectTracker(
      BettingGameListFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
