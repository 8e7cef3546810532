/*
 * Fills the dependency fields of a MainActivity from four providers kept since construction.
 * injectMembers hands the tracker to the base activity's injector first, then sets the Steem
 * client, task executor and data manager, calling each provider's get once per injection. The
 * static inject methods each set a single field from a given provider, for callers that inject
 * fields one at a time.
 */
package io.jalvovel.android.ui;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.base.BaseActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds nothing but its final providers, so one injector can be used for any number of activities.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  private final Provider<JalvovelDataManager> jalvovelDataManagerProvider;

  public MainActivity_MembersInjector(
      Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    this.trackerProvider = trackerProvider;
    this.steemProvider = steemProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
    this.jalvovelDataManagerProvider = jalvovelDataManagerProvider;
  }

  /**
   * Behaves exactly like the constructor and performs no checks on the providers.
   */
  public static MembersInjector<MainActivity> create(
      Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    return new MainActivity_MembersInjector(
        trackerProvider, steemProvider, jalvovelTaskExecutorProvider, jalvovelDataManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails here before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The tracker field is set through the base activity's injector rather than directly here.
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider);
    instance.steem = steemProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these static methods do not check the activity for null, so a null
   * activity throws NullPointerException on the field write.
   */
  public static void injectSteem(MainActivity instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      MainActivity instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  public static void injectJalvovelDataManager(
      MainActivity instance, Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }
}
