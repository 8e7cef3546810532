/*
 * Supplies the RealmConfiguration by calling AppModule.provideRealmConfiguration, which needs no
 * other binding.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.RealmConfiguration;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final AppModule module;

  public AppModule_ProvideRealmConfigurationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RealmConfiguration get() {
    // Each call builds a new configuration with schema version 2 and a new JalvovelMigration. A
    // null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRealmConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RealmConfiguration> create(AppModule module) {
    return new AppModule_ProvideRealmConfigurationFactory(module);
  }

  /** Proxies {@link AppModule#provideRealmConfiguration()}. */
  public static RealmConfiguration proxyProvideRealmConfiguration(AppModule instance) {
    // Same module call, without the null check.
    return instance.provideRealmConfiguration();
  }
}
