/*
 * Fills a RedeemFragment's steem and jalvovelTaskExecutor fields from two providers. injectMembers
 * sets both fields, calling each provider's get once, and the static helpers set one field each
 * from a given provider.
 */
package io.jalvovel.android.ui.redeem;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

public final class RedeemFragment_MembersInjector implements MembersInjector<RedeemFragment> {
  /**
   * Held providers are asked for a value on each injection, not once at construction.
   */
  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public RedeemFragment_MembersInjector(
      Provider<Steem> steemProvider, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  public static MembersInjector<RedeemFragment> create(
      Provider<Steem> steemProvider, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new RedeemFragment_MembersInjector(steemProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(RedeemFragment instance) {
    if (instance == null) {
      // A null fragment is rejected before any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are assigned directly, so they must stay non-private in RedeemFragment.
    instance.steem = steemProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  public static void injectSteem(RedeemFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      RedeemFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
