/*
 * Writes the login fragment's two injected fields, the Steem object and the JalvovelBird instance,
 * from their providers. injectMembers rejects a null fragment and then sets both fields in that
 * order. The two static helpers each set one field and skip the null check. All three write the
 * fields directly, so the fields have to stay non-private and in this package.
 */
package io.jalvovel.android.ui.login;

import dagger.MembersInjector;

import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelBird> jalvovelBirdProvider;

  public LoginFragment_MembersInjector(Provider<Steem> steemProvider,
      Provider<JalvovelBird> jalvovelBirdProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelBirdProvider = jalvovelBirdProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<Steem> steemProvider,
      Provider<JalvovelBird> jalvovelBirdProvider) {
    return new LoginFragment_MembersInjector(steemProvider, jalvovelBirdProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is read once per injection, so one call takes exactly one value from each
    // binding.
    instance.steem = steemProvider.get();
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }

  public static void injectSteem(LoginFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelBird(LoginFragment instance,
      Provider<JalvovelBird> jalvovelBirdProvider) {
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }
}
