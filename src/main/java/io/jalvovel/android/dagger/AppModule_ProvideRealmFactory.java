/*
 * Opens the Realm for Dagger. get() resolves the RealmConfiguration, then calls
 * AppModule.provideRealm, which passes it to Realm.getInstance.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideRealmFactory implements Factory<Realm> {
  private final AppModule module;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public AppModule_ProvideRealmFactory(AppModule module, Provider<RealmConfiguration> realmConfigurationProvider) {
    this.module = module;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public Realm get() {
    // The database is opened on the thread calling get(), and the returned Realm is usable only on
    // that thread. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRealm(realmConfigurationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Realm> create(AppModule module, Provider<RealmConfiguration> realmConfigurationProvider) {
    return new AppModule_ProvideRealmFactory(module, realmConfigurationProvider);
  }

  /** Proxies {@link AppModule#provideRealm(RealmConfiguration)}. */
  public static Realm proxyProvideRealm(AppModule instance, RealmConfiguration realmConfiguration) {
    // Opens a Realm with the given configuration and skips the null check.
    return instance.provideRealm(realmConfiguration);
  }
}
