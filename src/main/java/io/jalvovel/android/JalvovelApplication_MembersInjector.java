/*
 * Assigns the steem and jalvovelBird fields of a JalvovelApplication by taking one value from each
 * held provider. injectMembers throws NullPointerException for a null target before touching any
 * provider. The static injectSteem and injectJalvovelBird set a single field from a provider
 * passed in and make no such check. Each call asks the provider again, so whether the application
 * gets a shared or a new object depends on the provider.
 */
package io.jalvovel.android;

import dagger.MembersInjector;

import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

/**
 * Fills the injected fields of JalvovelApplication from the given providers.
 */
@SuppressWarnings("ALL")
public final class JalvovelApplication_MembersInjector implements MembersInjector<JalvovelApplication> {
  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelBird> jalvovelBirdProvider;

  public JalvovelApplication_MembersInjector(Provider<Steem> steemProvider, Provider<JalvovelBird> jalvovelBirdProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelBirdProvider = jalvovelBirdProvider;
  }

  public static MembersInjector<JalvovelApplication> create(Provider<Steem> steemProvider, Provider<JalvovelBird> jalvovelBirdProvider) {
    return new JalvovelApplication_MembersInjector(steemProvider, jalvovelBirdProvider);
  }

  @Override
  public void injectMembers(JalvovelApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.steem = steemProvider.get();
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }

  public static void injectSteem(JalvovelApplication instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelBird(JalvovelApplication instance, Provider<JalvovelBird> jalvovelBirdProvider) {
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }
}
