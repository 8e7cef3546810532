/*
 * Supplies NotificationFragment's package-private steem and steemTaskExecutor fields from two
 * Dagger providers. injectMembers fills both fields at once and rejects a null fragment, while the
 * two static helpers each fill one field. Every call asks the provider again, so whether fragments
 * share one instance depends on the provider's scope.
 */
package io.jalvovel.android.ui.notification;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class NotificationFragment_MembersInjector
    implements MembersInjector<NotificationFragment> {
  /**
   * Source for the steem field on each injection.
   */
  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public NotificationFragment_MembersInjector(
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<NotificationFragment> create(
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new NotificationFragment_MembersInjector(steemProvider, steemTaskExecutorProvider);
  }

  /** Injects a value for the {@code steem} and {@code steemTaskExecutor} fields. */
  @Override
  public void injectMembers(NotificationFragment instance) {
    if (instance == null) {
      // Fails before any field is set, so a null fragment is never partly injected.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  /**
   * Sets only the steem field and leaves steemTaskExecutor as it is.
   */
  public static void injectSteem(NotificationFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      NotificationFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
