/*
 * Assigns FeedFragment's four injected fields. Because those fields are package-private, code in
 * this package can set them directly. The providers are supplied through the constructor or
 * through create. Each call to injectMembers reads every provider once, and each static inject
 * method sets a single field from the provider it is given.
 */
package io.jalvovel.android.ui.feed;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {

    private final Provider<Jalvovel> jalvovelProvider;
    private final Provider<Steem> steemProvider;
    private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;
    private final Provider<Tracker> trackerProvider;

    public FeedFragment_MembersInjector(Provider<Jalvovel> jalvovelProvider,
                                        Provider<Steem> steemProvider,
                                        Provider<SteemTaskExecutor> steemTaskExecutorProvider,
                                        Provider<Tracker> trackerProvider) {
        this.jalvovelProvider = jalvovelProvider;
        this.steemProvider = steemProvider;
        this.steemTaskExecutorProvider = steemTaskExecutorProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void injectMembers(FeedFragment instance) {
        // A null target fails at once with a NullPointerException, before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every call takes fresh values from the providers' get, so injecting the same fragment
        // twice overwrites all four fields.
        instance.jalvovel = jalvovelProvider.get();
        instance.steem = steemProvider.get();
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
        instance.tracker = trackerProvider.get();
    }

    /**
     * Static factory that does exactly what the constructor does.
     */
    public static MembersInjector<FeedFragment> create(Provider<Jalvovel> jalvovelProvider,
                                                       Provider<Steem> steemProvider,
                                                       Provider<SteemTaskExecutor> steemTaskExecutorProvider,
                                                       Provider<Tracker> trackerProvider) {
        return new FeedFragment_MembersInjector(
                jalvovelProvider,
                steemProvider,
                steemTaskExecutorProvider,
                trackerProvider);
    }

    /**
     * Sets only the jalvovel field; the three methods below follow the same pattern for their own
     * fields.
     */
    public static void injectJalvovel(FeedFragment instance, Provider<Jalvovel> jalvovelProvider) {
        instance.jalvovel = jalvovelProvider.get();
    }

    public static void injectSteem(FeedFragment instance, Provider<Steem> steemProvider) {
        instance.steem = steemProvider.get();
    }

    public static void injectSteemTaskExecutor(FeedFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    }

    public static void injectTracker(FeedFragment instance, Provider<Tracker> trackerProvider) {
        instance.tracker = trackerProvider.get();
    }
}
