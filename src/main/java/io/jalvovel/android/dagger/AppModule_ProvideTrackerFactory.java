/*
 * Supplies the Tracker. get() resolves GoogleAnalytics, then AppModule.provideTracker creates a
 * tracker from R.xml.global_tracker with advertising id collection turned on.
 */
package io.jalvovel.android.dagger;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a {@link Tracker} instance.
 *
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideTrackerFactory implements Factory<Tracker> {
  private final AppModule module;

  private final Provider<GoogleAnalytics> googleAnalyticsProvider;

  public AppModule_ProvideTrackerFactory(AppModule module, Provider<GoogleAnalytics> googleAnalyticsProvider) {
    this.module = module;
    this.googleAnalyticsProvider = googleAnalyticsProvider;
  }

  @Override
  public Tracker get() {
    // Resolving GoogleAnalytics first also resolves the Context. Without a scope, each call would
    // create a new Tracker. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTracker(googleAnalyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Tracker> create(AppModule module, Provider<GoogleAnalytics> googleAnalyticsProvider) {
    return new AppModule_ProvideTrackerFactory(module, googleAnalyticsProvider);
  }

  /** Proxies {@link AppModule#provideTracker(GoogleAnalytics)}. */
  public static Tracker proxyProvideTracker(AppModule instance, GoogleAnalytics googleAnalytics) {
    // Direct call on a GoogleAnalytics the caller already holds, with no null check.
    return instance.provideTracker(googleAnalytics);
  }
}
