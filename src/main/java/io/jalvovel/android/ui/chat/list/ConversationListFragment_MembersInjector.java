/*
 * Sets the five injected fields of a ConversationListFragment from javax.inject providers. The
 * providers are stored once, through the constructor or create. injectMembers then calls get on
 * each in turn and assigns the result straight to the fragment's field. The static inject methods
 * do the same for one field at a time. Because the fields are assigned directly, they must be
 * visible from this package.
 */
package io.jalvovel.android.ui.chat.list;

import dagger.MembersInjector;

import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

/**
 * Fills the five injected fields of a ConversationListFragment from their providers.
 */
public final class ConversationListFragment_MembersInjector
    implements MembersInjector<ConversationListFragment> {
  /**
   * The providers are kept, not their values, so each injection asks them again. Whether get
   * returns a shared or a fresh instance is up to the provider.
   */
  private final Provider<Steem> steemProvider;

  private final Provider<ChatTaskExecutor> chatTaskExecutorProvider;

  private final Provider<JalvovelBird> jalvovelBirdProvider;

  private final Provider<JalvovelDataManager> jalvovelDataManagerProvider;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  /**
   * Takes the providers in the same order as create. Nothing is checked here, so a null provider
   * only fails when injectMembers calls get on it.
   */
  public ConversationListFragment_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.steemProvider = steemProvider;
    this.chatTaskExecutorProvider = chatTaskExecutorProvider;
    this.jalvovelBirdProvider = jalvovelBirdProvider;
    this.jalvovelDataManagerProvider = jalvovelDataManagerProvider;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  /**
   * Returns a new injector on each call, all sharing the providers passed in.
   */
  public static MembersInjector<ConversationListFragment> create(
      Provider<Steem> steemProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelBird> jalvovelBirdProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new ConversationListFragment_MembersInjector(
        steemProvider,
        chatTaskExecutorProvider,
        jalvovelBirdProvider,
        jalvovelDataManagerProvider,
        realmConfigurationProvider);
  }

  @Override
  public void injectMembers(ConversationListFragment instance) {
    // A null fragment is rejected with a message before any provider is asked, so no provider runs
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order. If a provider throws, the fields before it stay set
    // and those after it are left as they were.
    instance.steem = steemProvider.get();
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
    instance.jalvovelBird = jalvovelBirdProvider.get();
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
    instance.realmConfiguration = realmConfigurationProvider.get();
  }

  /**
   * The static per-field injectors have no null check. Under Java's assignment rules the provider
   * is asked first, and a null fragment then gets a bare NullPointerException.
   */
  public static void injectSteem(
      ConversationListFragment instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectChatTaskExecutor(
      ConversationListFragment instance, Provider<ChatTaskExecutor> chatTaskExecutorProvider) {
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
  }

  public static void injectJalvovelBird(
      ConversationListFragment instance, Provider<JalvovelBird> jalvovelBirdProvider) {
    instance.jalvovelBird = jalvovelBirdProvider.get();
  }

  public static void injectJalvovelDataManager(
      ConversationListFragment instance,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }

  public static void injectRealmConfiguration(
      ConversationListFragment instance, Provider<RealmConfiguration> realmConfigurationProvider) {
    instance.realmConfiguration = realmConfigurationProvider.get();
  }
}
