/*
 * Fills PostEditFragment's steem and steemTaskExecutor fields from providers, which is the
 * injection that onViewCreated requests. injectMembers sets both fields at once, while the static
 * helpers each set one field from a given provider.
 */
package io.jalvovel.android.ui.post_edit;

import dagger.MembersInjector;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import javax.inject.Provider;

public final class PostEditFragment_MembersInjector implements MembersInjector<PostEditFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<SteemTaskExecutor> steemTaskExecutorProvider;

  public PostEditFragment_MembersInjector(
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    this.steemProvider = steemProvider;
    this.steemTaskExecutorProvider = steemTaskExecutorProvider;
  }

  public static MembersInjector<PostEditFragment> create(
      Provider<Steem> steemProvider, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    return new PostEditFragment_MembersInjector(steemProvider, steemTaskExecutorProvider);
  }

  @Override
  public void injectMembers(PostEditFragment instance) {
    // Fails at once on a null fragment rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether a new or a shared instance is set depends on
    // how they are scoped.
    instance.steem = steemProvider.get();
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }

  public static void injectSteem(
      PostEditFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectSteemTaskExecutor(
      PostEditFragment instance, Provider<SteemTaskExecutor> steemTaskExecutorProvider) {
    instance.steemTaskExecutor = steemTaskExecutorProvider.get();
  }
}
