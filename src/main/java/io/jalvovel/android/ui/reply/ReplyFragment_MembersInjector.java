/*
 * Assigns ReplyFragment's three injected dependencies by writing its package-visible fields
 * directly. Each assignment calls get() on the matching provider, so whether instances are shared
 * depends on that provider. injectMembers sets all three fields at once, and the static inject
 * methods each set one field.
 */
package io.jalvovel.android.ui.reply;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class ReplyFragment_MembersInjector implements MembersInjector<ReplyFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public ReplyFragment_MembersInjector(Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  public static MembersInjector<ReplyFragment> create(Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new ReplyFragment_MembersInjector(
        steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(ReplyFragment instance) {
    // A null instance is rejected with an explicit message before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is consulted once per call, in field order.
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  public static void injectSteem(ReplyFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      ReplyFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      ReplyFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
