/*
 * Supplies JalvovelBird to Dagger. It reads four providers, passes their values to
 * AppModule.provideJalvovelBird and rejects a null result. The constructor only stores providers,
 * so creating this factory builds nothing. The first get() is what can create Steem, Jalvovel and
 * the Tracker.
 */
package io.jalvovel.android.dagger;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.chat.ChatClient;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AppModule_ProvideJalvovelBirdFactory implements Factory<JalvovelBird> {
    private final AppModule module;

    // Each field holds a provider rather than a value, so dependencies are resolved on every get()
    // call, not when the factory is made.
    private final Provider<Context> contextProvider;

    private final Provider<ChatClient> chatClientProvider;

    private final Provider<Steem> steemProvider;

    private final Provider<Tracker> trackerProvider;

    public AppModule_ProvideJalvovelBirdFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<ChatClient> chatClientProvider,
            Provider<Steem> steemProvider,
            Provider<Tracker> trackerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.chatClientProvider = chatClientProvider;
        this.steemProvider = steemProvider;
        this.trackerProvider = trackerProvider;
    }

    // Providers are read in the module's parameter order: Context, ChatClient, Steem, Tracker. The
    // first resolution of Steem can build Jalvovel, change OneSignal tags and start the account
    // reload thread.
    @Override
    public JalvovelBird get() {
        // A null JalvovelBird throws NullPointerException with the message below.
        return Preconditions.checkNotNull(
                module.provideJalvovelBird(contextProvider.get(), chatClientProvider.get(), steemProvider.get(), trackerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    // Static form of the constructor. Its arguments follow the same order: module, Context,
    // ChatClient, Steem, Tracker.
    public static Factory<JalvovelBird> create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<ChatClient> chatClientProvider,
            Provider<Steem> steemProvider,
            Provider<Tracker> trackerProvider) {
        return new AppModule_ProvideJalvovelBirdFactory(module, contextProvider, chatClientProvider, steemProvider, trackerProvider);
    }

    /**
     * Proxies {@link AppModule#provideJalvovelBird}.
     */
    public static JalvovelBird proxyProvideJalvovelBird(
            AppModule instance,
            Context context,
            ChatClient chatClient,
            Steem steem,
            Tracker tracker) {
        // Calls the module with values already in hand. No provider is read, and a null result is
        // returned as is.
        return instance.provideJalvovelBird(context, chatClient, steem, tracker);
    }
}
