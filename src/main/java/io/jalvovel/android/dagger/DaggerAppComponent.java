/*
 * Builds the application's object graph from one AppModule and hands its objects out by filling
 * fields of the screens, services and application that ask for them. The Builder takes the module,
 * build() rejects a missing one, and the constructor runs initialize, which links every provider
 * and injector once. Each provider is wrapped in DoubleCheck, so its object is made on the first
 * get and the same instance is returned from then on for the life of this component. After
 * construction, the inject methods are the only entry points, and each one passes its target to
 * one prepared injector that pulls the shared objects it needs.
 */
package io.jalvovel.android.dagger;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.JalvovelApplication_MembersInjector;
import io.jalvovel.android.JalvovelNotificationService;
import io.jalvovel.android.JalvovelNotificationService_MembersInjector;
import io.jalvovel.android.chat.ChatClient;
import io.jalvovel.android.chat.ChatClient_Factory;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.chat.ChatTaskExecutor_Factory;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.chat.notification.ChatNotificationService;
import io.jalvovel.android.chat.notification.ChatNotificationService_MembersInjector;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.MainActivity_MembersInjector;
import io.jalvovel.android.ui.base.BaseActivity;
import io.jalvovel.android.ui.base.BaseActivity_MembersInjector;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment_MembersInjector;
import io.jalvovel.android.ui.betting_game.list.BettingGameListFragment;
import io.jalvovel.android.ui.betting_game.list.BettingGameListFragment_MembersInjector;
import io.jalvovel.android.ui.chat.detail.ConversationDetailFragment;
import io.jalvovel.android.ui.chat.detail.ConversationDetailFragment_MembersInjector;
import io.jalvovel.android.ui.chat.list.ConversationListFragment;
import io.jalvovel.android.ui.chat.list.ConversationListFragment_MembersInjector;
import io.jalvovel.android.ui.feed.FeedFragment;
import io.jalvovel.android.ui.feed.FeedFragment_MembersInjector;
import io.jalvovel.android.ui.home.DiscoveryFragment;
import io.jalvovel.android.ui.home.DiscoveryFragment_MembersInjector;
import io.jalvovel.android.ui.leaderboard.LeaderboardFragment;
import io.jalvovel.android.ui.leaderboard.LeaderboardFragment_MembersInjector;
import io.jalvovel.android.ui.login.LoginFragment;
import io.jalvovel.android.ui.login.LoginFragment_MembersInjector;
import io.jalvovel.android.ui.login.SignUpFragment;
import io.jalvovel.android.ui.login.SignUpFragment_MembersInjector;
import io.jalvovel.android.ui.notification.NotificationFragment;
import io.jalvovel.android.ui.notification.NotificationFragment_MembersInjector;
import io.jalvovel.android.ui.point.PointFragment;
import io.jalvovel.android.ui.point.PointFragment_MembersInjector;
import io.jalvovel.android.ui.post_detail.PostDetailFragment;
import io.jalvovel.android.ui.post_detail.PostDetailFragment_MembersInjector;
import io.jalvovel.android.ui.post_detail.conversation.ConversationFragment;
import io.jalvovel.android.ui.post_detail.conversation.ConversationFragment_MembersInjector;
import io.jalvovel.android.ui.post_edit.PostEditFragment;
import io.jalvovel.android.ui.post_edit.PostEditFragment_MembersInjector;
import io.jalvovel.android.ui.post_preview.PostPreviewFragment;
import io.jalvovel.android.ui.post_preview.PostPreviewFragment_MembersInjector;
import io.jalvovel.android.ui.profile.ProfileFragment;
import io.jalvovel.android.ui.profile.ProfileFragment_MembersInjector;
import io.jalvovel.android.ui.profile.follower.FollowListFragment;
import io.jalvovel.android.ui.profile.follower.FollowListFragment_MembersInjector;
import io.jalvovel.android.ui.publish.PublishFragment;
import io.jalvovel.android.ui.publish.PublishFragment_MembersInjector;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditFragment;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditFragment_MembersInjector;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment_MembersInjector;
import io.jalvovel.android.ui.redeem.RedeemFragment;
import io.jalvovel.android.ui.redeem.RedeemFragment_MembersInjector;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailFragment;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailFragment_MembersInjector;
import io.jalvovel.android.ui.reply.ReplyFragment;
import io.jalvovel.android.ui.reply.ReplyFragment_MembersInjector;
import io.jalvovel.android.ui.search.SearchFragment;
import io.jalvovel.android.ui.search.SearchFragment_MembersInjector;
import io.jalvovel.android.ui.search.SearchUserFragment;
import io.jalvovel.android.ui.search.SearchUserFragment_MembersInjector;
import io.jalvovel.android.ui.settings.SettingsFragment;
import io.jalvovel.android.ui.settings.SettingsFragment_MembersInjector;
import io.jalvovel.android.ui.steem_connect.SteemConnectAuthFragment;
import io.jalvovel.android.ui.steem_connect.SteemConnectAuthFragment_MembersInjector;
import io.jalvovel.android.ui.tag_picker.TagPickerFragment;
import io.jalvovel.android.ui.tag_picker.TagPickerFragment_MembersInjector;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements AppComponent. Instances come only from Builder.build(), because the constructor is
 * private. Each component holds its own set of providers, so two components built separately never
 * share these single instances.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Assigned first in initialize because the factories below receive this field's current value
     * when they are created, not when they run.
     */
    private Provider<Context> provideContextProvider;

    /**
     * This one field reference is captured by the Jalvovel, Steem and ChatClient factories at
     * creation time.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Read only by the tracker provider in this class. No inject target takes GoogleAnalytics
     * directly.
     */
    private Provider<GoogleAnalytics> provideGoogleAnalyticsProvider;

    /**
     * Passed to the service factories and to most screen injectors, so every holder gets the
     * object this provider first produced.
     */
    private Provider<Tracker> provideTrackerProvider;

    private Provider<Jalvovel> provideJalvovelProvider;

    private Provider<Steem> provideSteemProvider;

    private Provider<ExecutorService> providesExecutorServiceProvider;

    private Provider<SteemTaskExecutor> providesSteemTaskExecutorProvider;

    private Provider<JalvovelTaskExecutor> providesJalvovelTaskExecutorProvider;

    /**
     * Injector fields hold no target objects of their own. Each keeps the providers it was created
     * with and fills its target from them on every injectMembers call.
     */
    private MembersInjector<BettingGameDetailFragment> bettingGameDetailFragmentMembersInjector;

    private MembersInjector<BettingGameListFragment> bettingGameListFragmentMembersInjector;

    /**
     * Feeds the Realm provider below and is also handed directly to ChatNotificationService and
     * ConversationListFragment.
     */
    private Provider<RealmConfiguration> provideRealmConfigurationProvider;

    private Provider<ChatClient> chatClientProvider;

    private Provider<ChatTaskExecutor> chatTaskExecutorProvider;

    /**
     * Because this provider is wrapped in DoubleCheck, the whole component has one Realm. The data
     * manager factory is the only code here given this provider.
     */
    private Provider<Realm> provideRealmProvider;

    /**
     * Used by the chat notification service, both conversation screens, settings and the main
     * activity. Those five are the only injectors given it.
     */
    private Provider<JalvovelDataManager> provideJalvovelDataManagerProvider;

    private MembersInjector<ChatNotificationService> chatNotificationServiceMembersInjector;

    private MembersInjector<ConversationFragment> conversationFragmentMembersInjector;

    private Provider<JalvovelBird> provideJalvovelBirdProvider;

    private MembersInjector<ConversationListFragment> conversationListFragmentMembersInjector;

    private MembersInjector<ConversationDetailFragment> conversationDetailFragmentMembersInjector;

    private MembersInjector<DiscoveryFragment> discoveryFragmentMembersInjector;

    private MembersInjector<FeedFragment> feedFragmentMembersInjector;

    private MembersInjector<FollowListFragment> followListFragmentMembersInjector;

    private MembersInjector<LeaderboardFragment> leaderboardFragmentMembersInjector;

    private MembersInjector<LoginFragment> loginFragmentMembersInjector;

    private MembersInjector<NotificationFragment> notificationFragmentMembersInjector;

    private MembersInjector<PostPreviewFragment> postPreviewFragmentMembersInjector;

    private MembersInjector<RedeemDetailFragment> redeemDetailFragmentMembersInjector;

    private MembersInjector<RedeemEstimateDialogFragment> redeemEstimateDialogFragmentMembersInjector;

    private MembersInjector<RedeemFragment> redeemFragmentMembersInjector;

    private MembersInjector<ReplyFragment> replyFragmentMembersInjector;

    private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

    private MembersInjector<SignUpFragment> signUpFragmentMembersInjector;

    private MembersInjector<SteemConnectAuthFragment> steemConnectAuthFragmentMembersInjector;

    private MembersInjector<TagPickerFragment> tagPickerFragmentMembersInjector;

    private MembersInjector<PointFragment> pointFragmentMembersInjector;

    private MembersInjector<PostDetailFragment> postDetailFragmentMembersInjector;

    private MembersInjector<PostEditFragment> postEditFragmentMembersInjector;

    private MembersInjector<ProfileFragment> profileFragmentMembersInjector;

    private MembersInjector<PublishFragment> publishFragmentMembersInjector;

    private MembersInjector<PublishRichEditFragment> publishRichEditFragmentMembersInjector;

    private MembersInjector<SearchFragment> searchFragmentMembersInjector;

    private MembersInjector<SearchUserFragment> searchUserFragmentMembersInjector;

    private MembersInjector<BaseActivity> baseActivityMembersInjector;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<JalvovelNotificationService> jalvovelNotificationServiceMembersInjector;

    private MembersInjector<JalvovelApplication> jalvovelApplicationMembersInjector;

    /**
     * Runs initialize straight away, so every field is set before the constructor returns and
     * therefore before any inject call can reach a null injector.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Entry point for construction: call builder(), then appModule(...), then build().
     */
    public static Builder builder() {
        // Returns a fresh Builder on each call, with appModule unset.
        return new Builder();
    }

    /**
     * Only links factories and injectors; no provider's object is built here. Objects appear when
     * an inject call first reaches a provider's get. The order of assignments matters because each
     * create call receives the current value of the fields it names. A field that is still null at
     * that moment would be handed over as null and would stay null inside that factory.
     */
    private void initialize(final Builder builder) {

        // Context comes first because the HTTP client, analytics, Jalvovel, Steem, ChatClient and
        // JalvovelBird factories all take it.
        this.provideContextProvider =
                DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

        // A single OkHttpClient is shared by Jalvovel, Steem and ChatClient. Per-client settings
        // therefore apply to all three.
        this.provideOkHttpClientProvider =
                DoubleCheck.provider(
                        AppModule_ProvideOkHttpClientFactory.create(builder.appModule, provideContextProvider));

        // Only the tracker factory below is given this provider. Nothing else here asks it for an
        // instance.
        this.provideGoogleAnalyticsProvider =
                DoubleCheck.provider(
                        AppModule_ProvideGoogleAnalyticsFactory.create(builder.appModule, provideContextProvider));

        // The same Tracker instance reaches Jalvovel, Steem, ChatClient, JalvovelBird and most
        // screens, so events from all of them go through one tracker.
        this.provideTrackerProvider =
                DoubleCheck.provider(
                        AppModule_ProvideTrackerFactory.create(
                                builder.appModule, provideGoogleAnalyticsProvider));

        // Jalvovel depends on context, HTTP client and tracker, so it is wired after all three. It
        // must also precede Steem, which takes it as an input.
        this.provideJalvovelProvider =
                DoubleCheck.provider(
                        AppModule_ProvideJalvovelFactory.create(
                                builder.appModule, provideContextProvider, provideOkHttpClientProvider, provideTrackerProvider));

        // Steem is the most widely injected service. It is used by the chat executor, JalvovelBird,
        // the notification services, the application and most fragments.
        this.provideSteemProvider =
                DoubleCheck.provider(
                        AppModule_ProvideSteemFactory.create(
                                builder.appModule,
                                provideContextProvider,
                                provideOkHttpClientProvider,
                                provideTrackerProvider,
                                provideJalvovelProvider));

        // One ExecutorService backs the Steem, Jalvovel and chat task executors. Work from all
        // three competes for the same threads, so a task that blocks in one can delay the others.
        this.providesExecutorServiceProvider =
                DoubleCheck.provider(AppModule_ProvidesExecutorServiceFactory.create(builder.appModule));

        // Pairs the shared pool with Steem. Several injectors below take only this executor and
        // not Steem itself: follow list, leaderboard, sign-up, SteemConnect auth, tag picker and
        // user search.
        this.providesSteemTaskExecutorProvider =
                DoubleCheck.provider(
                        AppModule_ProvidesSteemTaskExecutorFactory.create(
                                builder.appModule, providesExecutorServiceProvider, provideSteemProvider));

        // Jalvovel tasks use the same shared executor as the Steem and chat executors.
        this.providesJalvovelTaskExecutorProvider =
                DoubleCheck.provider(
                        AppModule_ProvidesJalvovelTaskExecutorFactory.create(
                                builder.appModule, providesExecutorServiceProvider, provideJalvovelProvider));

        // Takes Steem and both task executors, all assigned above. Moving this block above either
        // executor's assignment would pass a null provider into the injector.
        this.bettingGameDetailFragmentMembersInjector =
                BettingGameDetailFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        // The list screen gets the Steem executor and the tracker, but not Steem itself.
        this.bettingGameListFragmentMembersInjector =
                BettingGameListFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider, provideTrackerProvider);

        // Depends only on the module, so its position is free as long as it stays above its two
        // users, the Realm provider and the chat notification injector.
        this.provideRealmConfigurationProvider =
                DoubleCheck.provider(AppModule_ProvideRealmConfigurationFactory.create(builder.appModule));

        // ChatClient is built from its own factory rather than the module, yet is still held as a
        // single shared instance. Both the chat executor and JalvovelBird use this one client.
        this.chatClientProvider =
                DoubleCheck.provider(
                        ChatClient_Factory.create(
                                provideContextProvider,
                                provideJalvovelProvider,
                                provideOkHttpClientProvider,
                                provideTrackerProvider));

        // Needs the chat client and Steem, both assigned above. Its users below are the chat
        // notification service, the conversation list and detail screens, and the profile screen.
        this.chatTaskExecutorProvider =
                DoubleCheck.provider(
                        ChatTaskExecutor_Factory.create(
                                providesExecutorServiceProvider, chatClientProvider, provideSteemProvider));

        // DoubleCheck makes every later get return the Realm produced by the first one, and the
        // data manager below is built around that single instance.
        this.provideRealmProvider =
                DoubleCheck.provider(
                        AppModule_ProvideRealmFactory.create(
                                builder.appModule, provideRealmConfigurationProvider));

        // Must follow the Realm provider because the Realm provider's field is passed in here. A
        // null at this point would reach the manager's factory.
        this.provideJalvovelDataManagerProvider =
                DoubleCheck.provider(
                        AppModule_ProvideJalvovelDataManagerFactory.create(builder.appModule, provideRealmProvider));

        // This service receives both the RealmConfiguration and the data manager, which is built
        // on a Realm opened from that same configuration.
        this.chatNotificationServiceMembersInjector =
                ChatNotificationService_MembersInjector.create(
                        provideSteemProvider,
                        provideRealmConfigurationProvider,
                        chatTaskExecutorProvider,
                        provideJalvovelDataManagerProvider);

        // This post-detail conversation screen takes Steem, its executor and the tracker, and none
        // of the chat objects. The search injector below takes the same three inputs in the same
        // order.
        this.conversationFragmentMembersInjector =
                ConversationFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        provideTrackerProvider);

        // JalvovelBird depends on the chat client, so it cannot move above that client. The
        // conversation, login and settings injectors and the application injector below need it
        // already assigned.
        this.provideJalvovelBirdProvider =
                DoubleCheck.provider(
                        AppModule_ProvideJalvovelBirdFactory.create(
                                builder.appModule,
                                provideContextProvider,
                                chatClientProvider,
                                provideSteemProvider,
                                provideTrackerProvider));

        // Takes both the data manager and the RealmConfiguration. The detail injector below takes
        // only the manager.
        this.conversationListFragmentMembersInjector =
                ConversationListFragment_MembersInjector.create(
                        provideSteemProvider,
                        chatTaskExecutorProvider,
                        provideJalvovelBirdProvider,
                        provideJalvovelDataManagerProvider,
                        provideRealmConfigurationProvider);

        this.conversationDetailFragmentMembersInjector =
                ConversationDetailFragment_MembersInjector.create(
                        provideSteemProvider,
                        chatTaskExecutorProvider,
                        provideJalvovelBirdProvider,
                        provideJalvovelDataManagerProvider);

        // Same four inputs as the post detail injector, in the same order: tracker, Steem, then
        // the Steem and Jalvovel executors.
        this.discoveryFragmentMembersInjector =
                DiscoveryFragment_MembersInjector.create(
                        provideTrackerProvider,
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        // The feed, publish and rich-edit injectors are the only injectors here given the Jalvovel
        // service directly rather than through its task executor.
        this.feedFragmentMembersInjector =
                FeedFragment_MembersInjector.create(
                        provideJalvovelProvider,
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        provideTrackerProvider);

        this.followListFragmentMembersInjector =
                FollowListFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        this.leaderboardFragmentMembersInjector =
                LeaderboardFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        // Login receives only Steem and JalvovelBird, so it shares the same bird instance that the
        // application and settings receive.
        this.loginFragmentMembersInjector =
                LoginFragment_MembersInjector.create(
                        provideSteemProvider, provideJalvovelBirdProvider);

        // Same two inputs as the post edit injector: Steem and the Steem executor.
        this.notificationFragmentMembersInjector =
                NotificationFragment_MembersInjector.create(
                        provideSteemProvider, providesSteemTaskExecutorProvider);

        this.postPreviewFragmentMembersInjector =
                PostPreviewFragment_MembersInjector.create(
                        provideTrackerProvider);

        // Same inputs as the redeem injector below: Steem and the Jalvovel task executor.
        this.redeemDetailFragmentMembersInjector =
                RedeemDetailFragment_MembersInjector.create(
                        provideSteemProvider, providesJalvovelTaskExecutorProvider);

        // The estimate dialog gets only the Jalvovel executor, with no Steem.
        this.redeemEstimateDialogFragmentMembersInjector =
                RedeemEstimateDialogFragment_MembersInjector.create(
                        providesJalvovelTaskExecutorProvider);

        this.redeemFragmentMembersInjector =
                RedeemFragment_MembersInjector.create(
                        provideSteemProvider, providesJalvovelTaskExecutorProvider);

        this.replyFragmentMembersInjector =
                ReplyFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        // Settings takes Steem, JalvovelBird and the data manager. It is the only screen injector
        // given both the bird and the manager without any executor.
        this.settingsFragmentMembersInjector =
                SettingsFragment_MembersInjector.create(
                        provideSteemProvider,
                        provideJalvovelBirdProvider,
                        provideJalvovelDataManagerProvider);

        this.signUpFragmentMembersInjector =
                SignUpFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        this.steemConnectAuthFragmentMembersInjector =
                SteemConnectAuthFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        this.tagPickerFragmentMembersInjector =
                TagPickerFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        // Same three inputs as the betting detail and reply injectors: Steem and both task
        // executors.
        this.pointFragmentMembersInjector =
                PointFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        this.postDetailFragmentMembersInjector =
                PostDetailFragment_MembersInjector.create(
                        provideTrackerProvider,
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        this.postEditFragmentMembersInjector =
                PostEditFragment_MembersInjector.create(
                        provideSteemProvider, providesSteemTaskExecutorProvider);

        // Profile is the only screen here given both the Steem executor and the chat executor.
        this.profileFragmentMembersInjector =
                ProfileFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        chatTaskExecutorProvider,
                        provideTrackerProvider);

        // Publish takes Jalvovel directly, as well as its executor, together with Steem and the
        // Steem executor.
        this.publishFragmentMembersInjector =
                PublishFragment_MembersInjector.create(
                        provideJalvovelProvider,
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        providesJalvovelTaskExecutorProvider);

        this.publishRichEditFragmentMembersInjector =
                PublishRichEditFragment_MembersInjector.create(
                        provideSteemProvider, provideJalvovelProvider);

        this.searchFragmentMembersInjector =
                SearchFragment_MembersInjector.create(
                        provideSteemProvider,
                        providesSteemTaskExecutorProvider,
                        provideTrackerProvider);

        this.searchUserFragmentMembersInjector =
                SearchUserFragment_MembersInjector.create(
                        providesSteemTaskExecutorProvider);

        // BaseActivity receives only the tracker through this injector.
        this.baseActivityMembersInjector =
                BaseActivity_MembersInjector.create(provideTrackerProvider);

        // Beyond the tracker that BaseActivity gets, MainActivity also receives Steem, the
        // Jalvovel executor and the data manager.
        this.mainActivityMembersInjector =
                MainActivity_MembersInjector.create(
                        provideTrackerProvider,
                        provideSteemProvider,
                        providesJalvovelTaskExecutorProvider,
                        provideJalvovelDataManagerProvider);

        // This service receives only Steem, unlike the chat notification service, which also gets
        // storage and the chat executor.
        this.jalvovelNotificationServiceMembersInjector =
                JalvovelNotificationService_MembersInjector.create(
                        provideSteemProvider);

        // The application injector is built last, but it needs only Steem and JalvovelBird, which
        // are both assigned well above.
        this.jalvovelApplicationMembersInjector =
                JalvovelApplication_MembersInjector.create(
                        provideSteemProvider, provideJalvovelBirdProvider);
    }

    /**
     * Each inject method hands its target to the injector prepared for that type. For example,
     * injecting two FeedFragment instances runs the Steem factory at most once, and both fragments
     * end up referencing that one Steem.
     */
    @Override
    public void inject(BettingGameDetailFragment bettingGameDetailFragment) {
        bettingGameDetailFragmentMembersInjector.injectMembers(bettingGameDetailFragment);
    }

    @Override
    public void inject(BettingGameListFragment bettingGameListFragment) {
        bettingGameListFragmentMembersInjector.injectMembers(bettingGameListFragment);
    }

    /**
     * Services go through the same component as screens, so this service and the conversation
     * screens share one chat executor and one data manager.
     */
    @Override
    public void inject(ChatNotificationService chatNotificationService) {
        chatNotificationServiceMembersInjector.injectMembers(chatNotificationService);
    }

    @Override
    public void inject(ConversationFragment conversationFragment) {
        conversationFragmentMembersInjector.injectMembers(conversationFragment);
    }

    @Override
    public void inject(ConversationListFragment conversationListFragment) {
        conversationListFragmentMembersInjector.injectMembers(conversationListFragment);
    }

    @Override
    public void inject(ConversationDetailFragment conversationDetailFragment) {
        conversationDetailFragmentMembersInjector.injectMembers(conversationDetailFragment);
    }

    @Override
    public void inject(DiscoveryFragment discoveryFragment) {
        discoveryFragmentMembersInjector.injectMembers(discoveryFragment);
    }

    @Override
    public void inject(FeedFragment feedFragment) {
        feedFragmentMembersInjector.injectMembers(feedFragment);
    }

    @Override
    public void inject(FollowListFragment followListFragment) {
        followListFragmentMembersInjector.injectMembers(followListFragment);
    }

    @Override
    public void inject(LeaderboardFragment leaderboardFragment) {
        leaderboardFragmentMembersInjector.injectMembers(leaderboardFragment);
    }

    @Override
    public void inject(LoginFragment loginFragment) {
        loginFragmentMembersInjector.injectMembers(loginFragment);
    }

    @Override
    public void inject(NotificationFragment notificationFragment) {
        notificationFragmentMembersInjector.injectMembers(notificationFragment);
    }

    @Override
    public void inject(PostPreviewFragment postPreviewFragment) {
        postPreviewFragmentMembersInjector.injectMembers(postPreviewFragment);
    }

    @Override
    public void inject(RedeemDetailFragment redeemDetailFragment) {
        redeemDetailFragmentMembersInjector.injectMembers(redeemDetailFragment);
    }

    @Override
    public void inject(RedeemEstimateDialogFragment redeemEstimateDialogFragment) {
        redeemEstimateDialogFragmentMembersInjector.injectMembers(redeemEstimateDialogFragment);
    }

    @Override
    public void inject(RedeemFragment redeemFragment) {
        redeemFragmentMembersInjector.injectMembers(redeemFragment);
    }

    @Override
    public void inject(ReplyFragment replyFragment) {
        replyFragmentMembersInjector.injectMembers(replyFragment);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
        settingsFragmentMembersInjector.injectMembers(settingsFragment);
    }

    @Override
    public void inject(SignUpFragment signUpFragment) {
        signUpFragmentMembersInjector.injectMembers(signUpFragment);
    }

    @Override
    public void inject(SteemConnectAuthFragment steemConnectAuthFragment) {
        steemConnectAuthFragmentMembersInjector.injectMembers(steemConnectAuthFragment);
    }

    @Override
    public void inject(TagPickerFragment tagPickerFragment) {
        tagPickerFragmentMembersInjector.injectMembers(tagPickerFragment);
    }

    @Override
    public void inject(PointFragment pointFragment) {
        pointFragmentMembersInjector.injectMembers(pointFragment);
    }

    @Override
    public void inject(PostDetailFragment postDetailFragment) {
        postDetailFragmentMembersInjector.injectMembers(postDetailFragment);
    }

    @Override
    public void inject(PostEditFragment postEditFragment) {
        postEditFragmentMembersInjector.injectMembers(postEditFragment);
    }

    @Override
    public void inject(ProfileFragment profileFragment) {
        profileFragmentMembersInjector.injectMembers(profileFragment);
    }

    @Override
    public void inject(PublishFragment publishFragment) {
        publishFragmentMembersInjector.injectMembers(publishFragment);
    }

    @Override
    public void inject(PublishRichEditFragment publishRichEditFragment) {
        publishRichEditFragmentMembersInjector.injectMembers(publishRichEditFragment);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
        searchFragmentMembersInjector.injectMembers(searchFragment);
    }

    @Override
    public void inject(SearchUserFragment searchUserFragment) {
        searchUserFragmentMembersInjector.injectMembers(searchUserFragment);
    }

    /**
     * Java picks the overload by the argument's static type. A reference typed as BaseActivity
     * therefore reaches this method and receives only the tracker.
     */
    @Override
    public void inject(BaseActivity baseActivity) {
        baseActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(JalvovelNotificationService jalvovelNotificationService) {
        jalvovelNotificationServiceMembersInjector.injectMembers(jalvovelNotificationService);
    }

    @Override
    public void inject(JalvovelApplication jalvovelApplication) {
        // Fills the application's Steem and JalvovelBird. If this runs before any screen is
        // injected, it is the call that first asks those two providers for their objects.
        jalvovelApplicationMembersInjector.injectMembers(jalvovelApplication);
    }

    /**
     * Collects the single module the component needs. It can build more than once, and each build
     * yields a separate component with its own single instances.
     */
    public static final class Builder {
        /**
         * Stays null until appModule(...) is called with a non-null value.
         */
        private AppModule appModule;

        private Builder() {}

        /**
         * Only catches a module that was never set, because a null passed to appModule fails
         * earlier, in that setter.
         */
        public AppComponent build() {
            // The message names the module by its canonical class name, for example
            // "io.jalvovel.android.dagger.AppModule must be set".
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // Every factory captures the module reference during this constructor call, and the
            // builder itself is not kept. Later changes to this builder therefore do not reach the
            // returned component.
            return new DaggerAppComponent(this);
        }

        /**
         * Calling this twice keeps the last module. It returns this so the calls can be chained.
         */
        public Builder appModule(AppModule appModule) {
            // Preconditions.checkNotNull throws NullPointerException on null, so a null module
            // fails here and never reaches build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
