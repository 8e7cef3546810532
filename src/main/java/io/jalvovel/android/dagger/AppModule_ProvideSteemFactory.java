package io.jalvovel.android.dagger;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Resolves Steem's four dependencies, Jalvovel included, through providers each time get() runs.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppModule_ProvideSteemFactory implements Factory<Steem> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Tracker> trackerProvider;

    private final Provider<Jalvovel> jalvovelProvider;

    public AppModule_ProvideSteemFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Tracker> trackerProvider,
            Provider<Jalvovel> jalvovelProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.trackerProvider = trackerProvider;
        this.jalvovelProvider = jalvovelProvider;
    }

    @Override
    public Steem get() {
        // Jalvovel is resolved before provideSteem runs because Steem.init needs its device id.
        // Each unscoped call would repeat the OneSignal tag changes and the reload thread.
        return Preconditions.checkNotNull(
                module.provideSteem(contextProvider.get(), okHttpClientProvider.get(), trackerProvider.get(), jalvovelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Steem> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<Tracker> trackerProvider,
            Provider<Jalvovel> jalvovelProvider) {
        return new AppModule_ProvideSteemFactory(module, contextProvider, okHttpClientProvider, trackerProvider, jalvovelProvider);
    }

    /**
     * Proxies {@link AppModule#provideSteem}.
     */
    public static Steem proxyProvideSteem(
            AppModule instance,
            Context context,
            OkHttpClient okHttpClient,
            Tracker tracker,
            Jalvovel manager) {
        // The argument named manager is the Jalvovel passed to provideSteem. No null check is done
        // here.
        return instance.provideSteem(context, okHttpClient, tracker, manager);
    }
}
