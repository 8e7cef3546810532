/*
 * Sets the steem field of a JalvovelNotificationService from a held provider, with one get call
 * per injection. injectMembers throws NullPointerException for a null service before calling the
 * provider. The static injectSteem takes the provider as an argument and skips that check.
 */
package io.jalvovel.android;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

/**
 * Injects the steem field of JalvovelNotificationService from the given provider.
 */
@SuppressWarnings("ALL")
public final class JalvovelNotificationService_MembersInjector
    implements MembersInjector<JalvovelNotificationService> {
  private final Provider<Steem> steemProvider;

  public JalvovelNotificationService_MembersInjector(Provider<Steem> steemProvider) {
    this.steemProvider = steemProvider;
  }

  public static MembersInjector<JalvovelNotificationService> create(Provider<Steem> steemProvider) {
    return new JalvovelNotificationService_MembersInjector(steemProvider);
  }

  @Override
  public void injectMembers(JalvovelNotificationService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steem = steemProvider.get();
  }

  public static void injectSteem(
      JalvovelNotificationService instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }
}
