/*
 * Fills the four injected fields of a ConversationDetailFragment from Dagger providers. The
 * providers are fixed at construction, and each injection asks every provider for a fresh get(),
 * so whether the fragment receives a shared or a new instance depends on how each provider is
 * bound. The static inject methods set one field at a time from a provider passed in.
 */
package io.jalvovel.android.ui.chat.detail;

import dagger.MembersInjector;

import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;

import javax.inject.Provider;

public final class ConversationDetailFragment_MembersInjector
    implements MembersInjector<ConversationDetailFragment> {
  private final Provider<Steem> steemProvider;

  private final Provider<ChatTaskExecutor> chatTaskExecutorProvider;

  private final Provider<JalvovelBird> jalvovelBirdProvider;

  private final Provider<JalvovelDataManager> jalvovelDataManagerProvider;

  public ConversationDetailFragment_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    this.steemProvider = steemProvider;
    this.chatTaskExecutorProvider = chatTaskExecutorProvider;
    this.jalvovelBirdProvider = jalvovelBirdProvider;
    this.jalvovelDataManagerProvider = jalvovelDataManagerProvider;
  }

  /**
   * Does the same as the constructor, but returns the injector typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<ConversationDetailFragment> create(
      Provider<Steem> steemProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    return new ConversationDetailFragment_MembersInjector(
        steemProvider, chatTaskExecutorProvider, jalvovelBirdProvider, jalvovelDataManagerProvider);
  }

  @Override
  public void injectMembers(ConversationDetailFragment instance) {
    // A null fragment fails fast with NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this fixed order, so a provider that throws leaves every later field
    // unset.
    instance.steem = steemProvider.get();
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
    instance.jalvovelBird = jalvovelBirdProvider.get();
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance, so a null fragment
   * raises NullPointerException at the field write.
   */
  public static void injectSteem(
      ConversationDetailFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectChatTaskExecutor(
      ConversationDetailFragment instance, Provider<ChatTaskExecutor> chatTaskExecutorProvider) {
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
  }

  public static void injectJalvovelBird(
      ConversationDetailFragment instance, Provider<JalvovelBird> jalvovelBirdProvider) {
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }

  public static void injectJalvovelDataManager(
      ConversationDetailFragment instance,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }
}
