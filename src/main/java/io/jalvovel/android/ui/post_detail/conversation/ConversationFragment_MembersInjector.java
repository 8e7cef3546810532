/*
 * Dagger member injector for ConversationFragment. It keeps one Provider for each of the three
 * @Inject fields. injectMembers takes a value from each provider and assigns steem,
 * steemTaskExecutor and tracker directly on the instance. The static inject methods set just one
 * field from a given provider.
 */
package io.jalvovel.android.ui.post_detail.conversation;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

/**
 * ConversationFragment reaches this through its app component's inject call in onViewCreated.
 */
public final class ConversationFragment_MembersInjector
    implements MembersInjector<ConversationFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<Tracker> trackerProvider;

  public ConversationFragment_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<ConversationFragment> create(
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<Tracker> trackerProvider) {
    return new ConversationFragment_MembersInjector(steemProvider, steemTaskExecutorProvider, trackerProvider);
  }

  @Override
  public void injectMembers(ConversationFragment instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.tracker = trackerProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field setters make no null check on the instance.
   */
  public static void injectSteem(ConversationFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(ConversationFragment instance,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectTracker(ConversationFragment instance,
      Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
