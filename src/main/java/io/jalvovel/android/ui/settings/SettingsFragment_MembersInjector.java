/*
 * Fills the Steem, JalvovelBird and JalvovelDataManager fields of a SettingsFragment from
 * providers held since construction. injectMembers sets all three together. The static helpers
 * each set one field from a provider passed per call.
 */
package io.jalvovel.android.ui.settings;

import dagger.MembersInjector;

import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<JalvovelBird> jalvovelBirdProvider;

  private final Provider<JalvovelDataManager> jalvovelDataManagerProvider;

  public SettingsFragment_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    this.steemProvider = steemProvider;
    this.jalvovelBirdProvider = jalvovelBirdProvider;
    this.jalvovelDataManagerProvider = jalvovelDataManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<Steem> steemProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    return new SettingsFragment_MembersInjector(
        steemProvider, jalvovelBirdProvider, jalvovelDataManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment throws here before any of the three providers is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked anew on every injection, so sharing of instances depends on how each
    // is scoped.
    instance.steem = steemProvider.get();
    instance.jalvovelBird = jalvovelBirdProvider.get();
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do no null check, so a null instance fails on the
   * field assignment.
   */
  public static void injectSteem(SettingsFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectJalvovelBird(SettingsFragment instance, Provider<JalvovelBird> jalvovelBirdProvider) {
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }

  public static void injectJalvovelDataManager(
      SettingsFragment instance, Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }
}
