/*
 * Fills a PointFragment's three injected fields from providers. injectMembers rejects a null
 * fragment and then calls each provider once, assigning the Steem client, the Steem task executor
 * and the Jalvovel task executor. The static inject methods each set one field from a given
 * provider. The fields are package-private, which lets code in this package assign them directly,
 * and they stay null on the fragment until one of these methods runs.
 */
package io.jalvovel.android.ui.point;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class PointFragment_MembersInjector implements MembersInjector<PointFragment> {

    private final Provider<Steem> steemProvider;
    private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;
    private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

    public PointFragment_MembersInjector(Provider<Steem> steemProvider,
                                         Provider<SteemTaskExecutor> steemTaskExecutorProvider,
                                         Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        this.steemProvider = steemProvider;
        this.steemTaskExecutorProvider = steemTaskExecutorProvider;
        this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
    }

    /**
     * A static factory equivalent to the constructor. It only stores the providers and calls none
     * of them.
     */
    public static MembersInjector<PointFragment> create(Provider<Steem> steemProvider,
                                                        Provider<SteemTaskExecutor> steemTaskExecutorProvider,
                                                        Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        return new PointFragment_MembersInjector(steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
    }

    @Override
    public void injectMembers(PointFragment instance) {
        if (instance == null) {
            // Fails early with an explicit message instead of a bare NullPointerException at the
            // first field assignment.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the providers again, so whether two fragments share an instance depends
        // on how each provider is scoped.
        instance.steem = steemProvider.get();
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
        instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
    }

    public static void injectSteem(PointFragment instance, Provider<Steem> steemProvider) {
        instance.steem = steemProvider.get();
    }

    public static void injectSteemTaskExecutor(PointFragment instance,
                                               Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    }

    public static void injectJalvovelTaskExecutor(PointFragment instance,
                                                 Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
    }
}
