/*
 * Sets the three injected fields of PostDetailFragment from providers. The constructor and create
 * store one provider per field. injectMembers rejects a null fragment, then assigns tracker, steem
 * and steemTaskExecutor, calling get() on each provider at that moment. Each static inject method
 * sets one field from the provider it is given.
 */
package io.jalvovel.android.ui.post;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class PostDetailFragment_MembersInjector implements MembersInjector<PostDetailFragment> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public PostDetailFragment_MembersInjector(Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.trackerProvider = trackerProvider;
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<PostDetailFragment> create(Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new PostDetailFragment_MembersInjector(
        trackerProvider, steemProvider, steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(PostDetailFragment instance) {
    // Throwing here reports a null fragment with a clear message before any field assignment is
    // attempted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  /**
   * Each helper calls get() once, so a provider that builds new objects gives a fresh instance on
   * every call.
   */
  public static void injectTracker(PostDetailFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  public static void injectSteem(PostDetailFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      PostDetailFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
