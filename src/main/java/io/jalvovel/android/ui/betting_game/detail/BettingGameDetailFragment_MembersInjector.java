/*
 * Fills the fragment's three @Inject fields, steem and both task executors, from the providers it
 * holds. injectMembers takes one value from each provider per call, and each static inject method
 * sets a single field. The fragment asks for injection in onViewCreated, before it reads any of
 * these fields.
 */
package io.jalvovel.android.ui.betting_game.detail;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class BettingGameDetailFragment_MembersInjector implements MembersInjector<BettingGameDetailFragment> {
    private final Provider<Steem> steemProvider;

    private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

    private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

    /**
     * Holds the providers without calling them; no value is fetched until an inject method runs.
     */
    public BettingGameDetailFragment_MembersInjector(
            Provider<Steem> steemProvider,
            Provider<SteemTaskExecutor> steemTaskExecutorProvider,
            Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        this.steemProvider = steemProvider;
        this.steemTaskExecutorProvider = steemTaskExecutorProvider;
        this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
    }

    /**
     * Builds the same object as the constructor, returned as the MembersInjector interface.
     */
    public static MembersInjector<BettingGameDetailFragment> create(
            Provider<Steem> steemProvider,
            Provider<SteemTaskExecutor> steemTaskExecutorProvider,
            Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        return new BettingGameDetailFragment_MembersInjector(
                steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
    }

    @Override
    public void injectMembers(BettingGameDetailFragment instance) {
        // A null instance fails at once with an explicit message instead of on the first field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks the provider again, so whether the fragment shares an instance with
        // others depends on the provider's scope.
        instance.steem = steemProvider.get();
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
        instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
    }

    /**
     * Injects the given {@link Provider} into the {@code steem} property of {@code instance}.
     */
    public static void injectSteem(
            BettingGameDetailFragment instance, Provider<Steem> steemProvider) {
        // Unlike injectMembers, this does not check instance for null.
        instance.steem = steemProvider.get();
    }

    /**
     * Injects the given {@link Provider} into the {@code steemTaskExecutor} property of {@code instance}.
     */
    public static void injectSteemTaskExecutor(
            BettingGameDetailFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
        instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    }

    /**
     * Injects the given {@link Provider} into the {@code jalvovelTaskExecutor} property of {@code instance}.
     */
    public static void injectJalvovelTaskExecutor(
            BettingGameDetailFragment instance,
            Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
        instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
    }
}
