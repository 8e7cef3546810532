/*
 * Makes Jalvovel available to Dagger. get() reads the Context, the OkHttpClient and the Tracker
 * from their providers, in that order, and calls AppModule.provideJalvovel, which runs
 * Jalvovel.init. The factory stores only providers, so the init would run again on every get().
 * One instance per component comes from the @Singleton scope on the module method.
 */
package io.jalvovel.android.dagger;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.jalvovel.Jalvovel;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppModule_ProvideJalvovelFactory implements Factory<Jalvovel> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Tracker> trackerProvider;

    public AppModule_ProvideJalvovelFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Tracker> trackerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public Jalvovel get() {
        // Resolving the Tracker can build GoogleAnalytics first. A null Jalvovel throws
        // NullPointerException here.
        return Preconditions.checkNotNull(
                module.provideJalvovel(contextProvider.get(), okHttpClientProvider.get(), trackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    // Builds a factory over the given providers; nothing is resolved until get() runs.
    public static Factory<Jalvovel> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Tracker> trackerProvider) {
        return new AppModule_ProvideJalvovelFactory(module, contextProvider, okHttpClientProvider, trackerProvider);
    }

    /**
     * Proxies {@link AppModule#provideJalvovel}.
     */
    public static Jalvovel proxyProvideJalvovel(
            AppModule instance,
            Context context,
            OkHttpClient okHttpClient,
            Tracker tracker) {
        // Bypasses the providers and the null check; the caller supplies all three values.
        return instance.provideJalvovel(context, okHttpClient, tracker);
    }
}
