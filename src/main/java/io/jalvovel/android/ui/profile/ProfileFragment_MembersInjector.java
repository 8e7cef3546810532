/*
 * Sets the four injected fields of ProfileFragment from providers. injectMembers fills all of them
 * in one pass, and each static inject method fills a single field. The fields are assigned
 * directly, which is why the fragment's injected members are package-visible rather than private.
 * Whether get hands back a shared or a new object depends on each provider. ProfileFragment
 * triggers this through the app component's inject call in onViewCreated, before it uses steem.
 */
package io.jalvovel.android.ui.profile;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
    private final Provider<Steem> steemProvider;
    private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;
    private final Provider<ChatTaskExecutor> chatTaskExecutorProvider;
    private final Provider<Tracker> trackerProvider;

    /**
     * Keeps the providers so that each injection calls get again instead of reusing a value from
     * an earlier call.
     */
    public ProfileFragment_MembersInjector(
            Provider<Steem> steemProvider,
            Provider<SteemTaskExecutor> steemTaskExecutorProvider,
            Provider<ChatTaskExecutor> chatTaskExecutorProvider,
            Provider<Tracker> trackerProvider) {
        this.steemProvider = steemProvider;
        this.steemTaskExecutorProvider = steemTaskExecutorProvider;
        this.chatTaskExecutorProvider = chatTaskExecutorProvider;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<ProfileFragment> create(
            Provider<Steem> steemProvider,
            Provider<SteemTaskExecutor> steemTaskExecutorProvider,
            Provider<ChatTaskExecutor> chatTaskExecutorProvider,
            Provider<Tracker> trackerProvider) {
        return new ProfileFragment_MembersInjector(
                steemProvider, steemTaskExecutorProvider, chatTaskExecutorProvider, trackerProvider);
    }

    @Override
    public void injectMembers(ProfileFragment instance) {
        // A null instance fails right away with a clear message instead of at the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // All four fields are assigned even though the fragment never reads chatTaskExecutor.
        instance.steem = steemProvider.get();
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
        instance.chatTaskExecutor = chatTaskExecutorProvider.get();
        instance.tracker = trackerProvider.get();
    }

    /**
     * Each static method sets one field, for callers that inject members separately.
     */
    public static void injectSteem(ProfileFragment instance, Provider<Steem> steemProvider) {
        instance.steem = steemProvider.get();
    }

    public static void injectSteemTaskExecutor(
            ProfileFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    }

    public static void injectChatTaskExecutor(
            ProfileFragment instance, Provider<ChatTaskExecutor> chatTaskExecutorProvider) {
        instance.chatTaskExecutor = chatTaskExecutorProvider.get();
    }

    public static void injectTracker(ProfileFragment instance, Provider<Tracker> trackerProvider) {
        instance.tracker = trackerProvider.get();
    }
}
