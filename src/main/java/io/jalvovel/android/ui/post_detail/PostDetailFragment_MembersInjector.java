/*
 * Fills the four dependency fields of a `PostDetailFragment` from Dagger `Provider` instances. The
 * constructor, or the static `create` shortcut, captures one provider per field. `injectMembers`
 * then calls `get()` on each provider and assigns the results in this order: tracker, steem, Steem
 * task executor, Jalvovel task executor. The static `inject*` helpers set one field each and can
 * be called on their own. Whether `get()` hands back a fresh or a shared object depends on how
 * each provider is bound.
 */
package io.jalvovel.android.ui.post_detail;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

/**
 * Stateless apart from the four providers, so one instance can inject any number of fragments.
 */
public final class PostDetailFragment_MembersInjector implements MembersInjector<PostDetailFragment> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public PostDetailFragment_MembersInjector(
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
   * Same as calling the constructor, typed as the `MembersInjector` interface.
   */
  public static MembersInjector<PostDetailFragment> create(
      Provider<Tracker> trackerProvider,
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new PostDetailFragment_MembersInjector(
        trackerProvider, steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(PostDetailFragment instance) {
    // Rejects a null fragment up front with an explicit message, before any provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.tracker = trackerProvider.get();
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  /**
   * Unlike `injectMembers`, these helpers do not check `instance`, so a null fragment fails with a
   * plain `NullPointerException` on the field write.
   */
  public static void injectTracker(PostDetailFragment instance, Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  public static void injectSteem(PostDetailFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(PostDetailFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectJalvovelTaskExecutor(PostDetailFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
