/*
 * Stands in for Glide's generated module registry: one BiceGlideModule instance, made in the
 * constructor, takes the option and component calls, and the OkHttp integration module registers
 * its components ahead of it. Glide.with(..) then gets its RequestManagers from
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;

import io.jalvovel.android.BiceGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in the form of the class Glide's annotation processor generates for the app's
 * AppGlideModule (BiceGlideModule) and the LibraryGlideModules on the class path. Glide finds it by
 * name through reflection.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final BiceGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new BiceGlideModule();
    // Logs only when the "Glide" tag is loggable at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: io.jalvovel.android.BiceGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    // The OkHttp module registers first and the app module after it, so the app module's
    // registrations are applied last.
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set excludes no library module.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call; it builds GlideRequests in place of plain RequestManagers.
    return new GeneratedRequestManagerFactory();
  }
}
