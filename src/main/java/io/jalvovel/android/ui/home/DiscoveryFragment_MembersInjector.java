/*
 * Fills the four injected fields of DiscoveryFragment from their Providers. injectMembers sets all
 * four at once. The static inject methods set one field each. Every assignment calls the
 * Provider's get at the moment of injection, so the instance received depends on how that Provider
 * is scoped.
 */
package io.jalvovel.android.ui.home;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class DiscoveryFragment_MembersInjector
    implements MembersInjector<DiscoveryFragment> {
  /**
   * There is one Provider for each injected field of the fragment.
   */
  private final Provider<Tracker> trackerProvider;

  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public DiscoveryFragment_MembersInjector(
      Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.trackerProvider = trackerProvider;
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  /**
   * This factory is equivalent to calling the constructor with the same four Providers.
   */
  public static MembersInjector<DiscoveryFragment> create(
      Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new DiscoveryFragment_MembersInjector(
        trackerProvider, steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(DiscoveryFragment instance) {
    // A null target is rejected with a NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This writes the package-private fields directly, in the order tracker, steem,
    // steemTaskExecutor, jalvovelTaskExecutor.
    instance.tracker = trackerProvider.get();
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  /**
   * Each static helper fetches one fresh value from its Provider and sets a single field.
   */
  public static void injectTracker(DiscoveryFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  public static void injectSteem(DiscoveryFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      DiscoveryFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      DiscoveryFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
