/*
 * Declares the app-wide Dagger graph, a @Singleton component built from AppModule. Each inject
 * method fills the @Inject members of one target type, from the application class and services to
 * the activities and fragments. Callers build the component once and pass each object to its own
 * inject method. Every object injected by that component then gets the same scoped instances, such
 * as Steem, Realm and the shared thread pool, for as long as the component lives.
 */
package io.jalvovel.android.dagger;

import dagger.Component;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.JalvovelNotificationService;
import io.jalvovel.android.chat.notification.ChatNotificationService;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.base.BaseActivity;
import io.jalvovel.android.ui.betting_game.detail.BettingGameDetailFragment;
import io.jalvovel.android.ui.betting_game.list.BettingGameListFragment;
import io.jalvovel.android.ui.chat.detail.ConversationDetailFragment;
import io.jalvovel.android.ui.chat.list.ConversationListFragment;
import io.jalvovel.android.ui.feed.FeedFragment;
import io.jalvovel.android.ui.home.DiscoveryFragment;
import io.jalvovel.android.ui.leaderboard.LeaderboardFragment;
import io.jalvovel.android.ui.login.LoginFragment;
import io.jalvovel.android.ui.login.SignUpFragment;
import io.jalvovel.android.ui.notification.NotificationFragment;
import io.jalvovel.android.ui.point.PointFragment;
import io.jalvovel.android.ui.post_detail.PostDetailFragment;
import io.jalvovel.android.ui.post_detail.conversation.ConversationFragment;
import io.jalvovel.android.ui.post_edit.PostEditFragment;
import io.jalvovel.android.ui.post_preview.PostPreviewFragment;
import io.jalvovel.android.ui.profile.ProfileFragment;
import io.jalvovel.android.ui.profile.follower.FollowListFragment;
import io.jalvovel.android.ui.publish.PublishFragment;
import io.jalvovel.android.ui.publish.rich_edit.PublishRichEditFragment;
import io.jalvovel.android.ui.redeem.RedeemEstimateDialogFragment;
import io.jalvovel.android.ui.redeem.RedeemFragment;
import io.jalvovel.android.ui.redeem.detail.RedeemDetailFragment;
import io.jalvovel.android.ui.reply.ReplyFragment;
import io.jalvovel.android.ui.search.SearchFragment;
import io.jalvovel.android.ui.search.SearchUserFragment;
import io.jalvovel.android.ui.settings.SettingsFragment;
import io.jalvovel.android.ui.steem_connect.SteemConnectAuthFragment;
import io.jalvovel.android.ui.tag_picker.TagPickerFragment;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(JalvovelApplication target);

    void inject(JalvovelNotificationService target);

    void inject(ChatNotificationService target);

    void inject(MainActivity target);

    void inject(BaseActivity target);

    void inject(BettingGameDetailFragment target);

    void inject(BettingGameListFragment target);

    void inject(ConversationDetailFragment target);

    void inject(ConversationListFragment target);

    void inject(FeedFragment target);

    void inject(DiscoveryFragment target);

    void inject(LeaderboardFragment target);

    void inject(LoginFragment target);

    void inject(SignUpFragment target);

    void inject(NotificationFragment target);

    void inject(PointFragment target);

    void inject(PostDetailFragment target);

    void inject(ConversationFragment target);

    void inject(PostEditFragment target);

    void inject(PostPreviewFragment target);

    void inject(ProfileFragment target);

    void inject(FollowListFragment target);

    void inject(PublishFragment target);

    void inject(PublishRichEditFragment target);

    void inject(RedeemEstimateDialogFragment target);

    void inject(RedeemFragment target);

    void inject(RedeemDetailFragment target);

    void inject(ReplyFragment target);

    void inject(SearchFragment target);

    void inject(SearchUserFragment target);

    void inject(SettingsFragment target);

    void inject(SteemConnectAuthFragment target);

    void inject(TagPickerFragment target);

}
