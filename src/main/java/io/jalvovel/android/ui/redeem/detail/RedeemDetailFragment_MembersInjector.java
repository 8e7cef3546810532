/*
 * Fills RedeemDetailFragment's two injected fields, steem and jalvovelTaskExecutor, by calling get
 * on their providers when injection runs. injectMembers sets both at once, while the static
 * injectSteem and injectJalvovelTaskExecutor each set one field on a given instance. The fields
 * are package-private in the fragment, so this class, in the same package, assigns them directly.
 */
package io.jalvovel.android.ui.redeem.detail;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

public final class RedeemDetailFragment_MembersInjector
    implements MembersInjector<RedeemDetailFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public RedeemDetailFragment_MembersInjector(
      Provider<Steem> steemProvider, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  public static MembersInjector<RedeemDetailFragment> create(
      Provider<Steem> steemProvider, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new RedeemDetailFragment_MembersInjector(steemProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(RedeemDetailFragment instance) {
    // A null target fails here with an explicit message before any field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steem = steemProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  public static void injectSteem(
      RedeemDetailFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      RedeemDetailFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
