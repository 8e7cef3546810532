/*
 * Builds JalvovelDataManager on demand by resolving the Realm and passing it to
 * AppModule.provideJalvovelDataManager.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.realm.Realm;

import javax.inject.Provider;

/**
 * Supplies JalvovelDataManager with the Realm taken from realmProvider each time get() runs.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideJalvovelDataManagerFactory implements Factory<JalvovelDataManager> {
  private final AppModule module;

  // Read inside get(), not in the constructor, so creating the factory does not open the database.
  private final Provider<Realm> realmProvider;

  public AppModule_ProvideJalvovelDataManagerFactory(AppModule module, Provider<Realm> realmProvider) {
    this.module = module;
    this.realmProvider = realmProvider;
  }

  @Override
  public JalvovelDataManager get() {
    // Resolving the Realm can open the database first. A null manager throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideJalvovelDataManager(realmProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JalvovelDataManager> create(AppModule module, Provider<Realm> realmProvider) {
    return new AppModule_ProvideJalvovelDataManagerFactory(module, realmProvider);
  }

  /** Proxies {@link AppModule#provideJalvovelDataManager(Realm)}. */
  public static JalvovelDataManager proxyProvideJalvovelDataManager(AppModule instance, Realm realm) {
    // Direct call with a given Realm: no provider is read and no null check is done.
    return instance.provideJalvovelDataManager(realm);
  }
}
