/*
 * Fills a PostPreviewFragment's tracker field from a provider. injectMembers throws on a null
 * fragment and otherwise assigns one tracker fetched from the provider. The static injectTracker
 * does the same assignment without the null check, and create just wraps the provider in a new
 * injector.
 */
package io.jalvovel.android.ui.post_preview;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPreviewFragment_MembersInjector implements MembersInjector<PostPreviewFragment> {
  private final Provider<Tracker> trackerProvider;

  public PostPreviewFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<PostPreviewFragment> create(Provider<Tracker> trackerProvider) {
    return new PostPreviewFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(PostPreviewFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
  }

  public static void injectTracker(PostPreviewFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
