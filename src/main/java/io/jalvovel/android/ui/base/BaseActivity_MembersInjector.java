/*
 * Supplies a BaseActivity with its analytics Tracker: create wraps a Tracker provider, and
 * injectMembers or the static injectTracker assigns one instance from that provider to the
 * activity's tracker field.
 */
package io.jalvovel.android.ui.base;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Tracker> trackerProvider;

  public BaseActivity_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Tracker> trackerProvider) {
    return new BaseActivity_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null activity is rejected with a NullPointerException here; the static injectTracker below
    // does no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
  }

  public static void injectTracker(BaseActivity instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
