/*
 * Sets PublishFragment's four injected fields, jalvovel, steem, steemTaskExecutor and
 * jalvovelTaskExecutor, from Providers. The constructor and create() only store the providers.
 * injectMembers fills all four fields after rejecting a null instance. Each static inject method
 * sets one field and does not check for null.
 */
package io.jalvovel.android.ui.publish;

import dagger.MembersInjector;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class PublishFragment_MembersInjector implements MembersInjector<PublishFragment> {
  /**
   * The providers themselves are kept, not their values, so get() is called at injection time
   * rather than at construction.
   */
  private final Provider<Jalvovel> jalvovelProvider;

  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  private final Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider;

  public PublishFragment_MembersInjector(
      Provider<Jalvovel> jalvovelProvider,
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    this.jalvovelProvider = jalvovelProvider;
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
    this.jalvovelTaskExecutorProvider = jalvovelTaskExecutorProvider;
  }

  /**
   * Static factory that does the same as calling the constructor with the same four providers.
   */
  public static MembersInjector<PublishFragment> create(
      Provider<Jalvovel> jalvovelProvider,
      Provider<Steem> steemProvider,
      Provider<SteemTaskExecutor> steemTaskExecutorProvider,
      Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    return new PublishFragment_MembersInjector(
        jalvovelProvider, steemProvider, steemTaskExecutorProvider, jalvovelTaskExecutorProvider);
  }

  @Override
  public void injectMembers(PublishFragment instance) {
    // The check runs before any field is written, so a null instance is rejected with nothing
    // assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are filled in this order. If one provider's get() throws, the fields before it
    // stay set and the ones after it are left untouched.
    instance.jalvovel = jalvovelProvider.get();
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }

  /**
   * A null instance here fails on the field write with NullPointerException, which has no message,
   * unlike injectMembers.
   */
  public static void injectJalvovel(
      PublishFragment instance, Provider<Jalvovel> jalvovelProvider) {
    instance.jalvovel = jalvovelProvider.get();
  }

  public static void injectSteem(PublishFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      PublishFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectJalvovelTaskExecutor(
      PublishFragment instance, Provider<JalvovelTaskExecutor> jalvovelTaskExecutorProvider) {
    instance.jalvovelTaskExecutor = jalvovelTaskExecutorProvider.get();
  }
}
