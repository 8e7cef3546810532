/*
 * Fills the three injected fields of a SearchFragment (a Steem client, a SteemTaskExecutor and an
 * analytics Tracker) from providers fixed at construction. injectMembers sets all three in one
 * call. Each static inject method sets a single field from a provider the caller passes in,
 * without going through an instance of this class.
 */
package io.jalvovel.android.ui.search;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<Tracker> trackerProvider;

  public SearchFragment_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    return new SearchFragment_MembersInjector(
        steemProvider, steemTaskExecutorProvider, trackerProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // A null fragment fails fast with this message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks the provider again, so whether this fragment shares an instance with other
    // objects depends on the provider's scope.
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * These static helpers skip the null check, so a null instance fails only when the field is
   * assigned.
   */
  public static void injectSteem(SearchFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      SearchFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectTracker(SearchFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
