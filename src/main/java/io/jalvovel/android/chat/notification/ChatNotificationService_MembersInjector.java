/*
 * Fills the four injected fields of a ChatNotificationService: steem, the Realm configuration, the
 * chat task executor and the data manager. injectMembers sets all four from their providers in one
 * pass. Each static inject method sets a single field, so fields can also be injected one by one.
 * The fields are assigned directly, which requires them to be accessible from this package.
 */
package io.jalvovel.android.chat.notification;

import dagger.MembersInjector;

import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.realm.RealmConfiguration;

import javax.inject.Provider;

public final class ChatNotificationService_MembersInjector implements MembersInjector<ChatNotificationService> {
  private final Provider<Steem> steemProvider;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  private final Provider<ChatTaskExecutor> chatTaskExecutorProvider;

  private final Provider<JalvovelDataManager> jalvovelDataManagerProvider;

  public ChatNotificationService_MembersInjector(
      Provider<Steem> steemProvider,
      Provider<RealmConfiguration> realmConfigurationProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    this.steemProvider = steemProvider;
    this.realmConfigurationProvider = realmConfigurationProvider;
    this.chatTaskExecutorProvider = chatTaskExecutorProvider;
    this.jalvovelDataManagerProvider = jalvovelDataManagerProvider;
  }

  /**
   * This static entry point does the same as the constructor but returns the MembersInjector
   * interface type.
   */
  public static MembersInjector<ChatNotificationService> create(
      Provider<Steem> steemProvider,
      Provider<RealmConfiguration> realmConfigurationProvider,
      Provider<ChatTaskExecutor> chatTaskExecutorProvider,
      Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    return new ChatNotificationService_MembersInjector(
        steemProvider, realmConfigurationProvider, chatTaskExecutorProvider, jalvovelDataManagerProvider);
  }

  @Override
  public void injectMembers(ChatNotificationService instance) {
    // Rejects a null target up front, so the error message names the cause instead of failing on
    // the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched from the providers at injection time. Each service instance therefore
    // receives whatever the providers return at that moment.
    instance.steem = steemProvider.get();
    instance.realmConfiguration = realmConfigurationProvider.get();
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance for null. A null instance
   * fails with a plain NullPointerException when the field is written.
   */
  public static void injectSteem(ChatNotificationService instance, Provider<Steem> steemProvider) {
    instance.steem = steemProvider.get();
  }

  public static void injectRealmConfiguration(ChatNotificationService instance, Provider<RealmConfiguration> realmConfigurationProvider) {
    instance.realmConfiguration = realmConfigurationProvider.get();
  }

  public static void injectChatTaskExecutor(ChatNotificationService instance, Provider<ChatTaskExecutor> chatTaskExecutorProvider) {
    instance.chatTaskExecutor = chatTaskExecutorProvider.get();
  }

  public static void injectJalvovelDataManager(ChatNotificationService instance, Provider<JalvovelDataManager> jalvovelDataManagerProvider) {
    instance.jalvovelDataManager = jalvovelDataManagerProvider.get();
  }
}
