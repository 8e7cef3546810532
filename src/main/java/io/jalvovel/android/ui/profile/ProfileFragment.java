/*
 * Shows one account's profile as a header plus a list of that account's posts, and routes the
 * follow, vote, resteem, reply, reward-claim and chat actions back through public methods here.
 * The account comes from the fragment arguments or, if there is none, from the logged-in user, and
 * whether it is the user's own profile decides if the publish button shows. Network work runs as
 * static SteemTask subclasses on the injected executor; each holds its target weakly and reports
 * back, and the fragment then updates the shared ProfileAdapter. The adapter field is set only in
 * onViewCreated, after injection, and the later callbacks and refresh paths rely on it.
 */
package io.jalvovel.android.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.R;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.steem.SteemCrypto;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.ui.login.LoginActivity;
import io.jalvovel.android.ui.settings.SettingsFragment;
import io.jalvovel.android.ui.settings.SettingsActivity;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * The adapter gets this fragment as its load-more listener, so onLoadMore fetches the page after
 * the adapter's current paging cursor.
 */
public class ProfileFragment extends RecyclerViewFragment implements InfiniteAdapter.OnLoadMoreListener {
    /**
     * Argument key under which the account is stored Parcels-wrapped; onViewCreated, the options
     * menu and the share action read it back.
     */
    public static final String KEY_ACCOUNT = "account";

    /**
     * Request codes let onActivityResult tell which screen or dialog a result came from.
     */
    private static final int REQ_CODE_SETTINGS_ACTIVITY = 1;
    private static final int REQ_CODE_REPLY_ACTIVITY = 2;
    private static final int REQ_CODE_SLIDING_VOTE_DIALOG = 3;
    private static final int REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG = 4;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Inject
    Steem steem;
    @Inject
    SteemTaskExecutor steemTaskExecutor;
    @Inject
    ChatTaskExecutor chatTaskExecutor;
    @Inject
    Tracker tracker;

    /**
     * Created in onViewCreated. It holds the shown account and the post list with its paging
     * cursor (next author and permlink), which onRefresh and onLoadMore read.
     */
    private ProfileAdapter adapter;
    /**
     * Running sum of the dy values from onScrolled, used as the list's vertical offset in pixels
     * when fading in the toolbar.
     */
    private int scrollY;

    @NonNull
    public static ProfileFragment newInstance(@Nullable Bundle bundle) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    public static ProfileFragment newInstance(@NonNull Account account) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ACCOUNT, Parcels.wrap(account));

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag onCreateOptionsMenu is not called, so the settings and share items
        // would not appear.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view_with_fab, container, false);

        // Binds fab and its click handler; recyclerView and swipeRefreshLayout are bound by the
        // superclass binding.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no activity there is nothing to inject from, so setup stops here and adapter stays
        // null.
        if (getActivity() == null) {
            return;
        }

        // Injection has to come before the steem calls just below.
        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);

        // account to display
        Account account = null;

        // is user own profile?
        boolean self = false;

        // if argument exists, use that for profile instead
        if (getArguments() != null) {
            account = Parcels.unwrap(getArguments().getParcelable(KEY_ACCOUNT));
        }

        // Example: logged in as alice with no argument shows alice with self true; logged in as
        // alice with argument bob gives self false; logged out with argument bob also gives self
        // false.
        if (steem.isLoggedIn()) {
            if (account == null) {
                // if arguments not exists fallback to current logged in account

                account = steem.getLoggedInAccount();
                self = true;
            } else {
                // if argument exists, make sure that's the current logged in user, by comparing names
                if (TextUtils.equals(steem.getLoggedInAccount().getName(), account.getName())) {
                    self = true;
                }
            }
        }

        // Reached only when the user is logged out and no account argument was given.
        if (account == null) {
            // no account given and no user logged in: terminate the activity.
            getActivity().finish();
            return;
        }

        // The title stays empty until the header scrolls past startOffset; the scroll listener
        // then shows the display name.
        getActivity().setTitle("");

        // The toolbar starts flat and fully transparent over the cover photo; the scroll listener
        // changes both as the list moves.
        if (getActivity() instanceof ProfileActivity) {
            ((ProfileActivity) getActivity()).setToolbarElevation(false);
            ((ProfileActivity) getActivity()).setBackgroundAlpha(0);
        }

        if (self) {
            fab.show();
        } else {
            fab.hide();
        }

        // Starts with an empty post list; posts arrive through LoadPostsTask, and the account is
        // replaced when ReloadAccountTask succeeds.
        adapter = new ProfileAdapter(this, new ArrayList<Post>(), self, account, this, tracker);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // show loading
        swipeRefreshLayout.setRefreshing(true);

        int statusBarHeight = UIUtils.getStatusBarHeightInPixels(getActivity());
        int refreshProgressHeight = getResources().getDimensionPixelSize(R.dimen.refresh_progress_view_size);
        int slidingOffset = getResources().getDimensionPixelSize(R.dimen.profile_header_account_cover_photo_height);

        // place the refresh indicator below the cover photo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starts the spinner just above the status bar and rests it centred on the cover
            // photo's bottom edge. Example: with a 72 px status bar, a 120 px spinner and a 600 px
            // cover, it starts at -48 and ends at 540.
            swipeRefreshLayout.setProgressViewOffset(false,
                    statusBarHeight - refreshProgressHeight,
                    slidingOffset - refreshProgressHeight / 2);
        }

        // start loading
        steemTaskExecutor.execute(new ReloadAccountTask(swipeRefreshLayout, adapter, account.getName()));

        // Calculate startOffset for toolbar to fade in.
        final int startOffset;
        // On KitKat and later the fade ends one status-bar height earlier: a 600 px cover with a
        // 72 px status bar gives a startOffset of 528.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startOffset = slidingOffset - statusBarHeight;
        } else {
            startOffset = slidingOffset;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollY += dy;

                if (getActivity() != null && getActivity() instanceof ProfileActivity) {
                    ProfileActivity profileActivity = (ProfileActivity) getActivity();
                    // Past startOffset the toolbar is opaque and titled. Before that the alpha
                    // grows linearly: scrollY 264 with startOffset 528 gives 264 * 255 / 528 =
                    // 127.
                    if (scrollY > startOffset) {
                        profileActivity.setToolbarElevation(true);
                        profileActivity.setBackgroundAlpha(255);
                        // Uses the adapter's account, so after ReloadAccountTask succeeds the
                        // title shows the refreshed display name.
                        profileActivity.setTitle(adapter.getAccount().getDisplayName());
                    } else {
                        profileActivity.setToolbarElevation(false);
                        profileActivity.setBackgroundAlpha(scrollY * 255 / startOffset);
                        profileActivity.setTitle("");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_SETTINGS_ACTIVITY) {
            // The settings screen signals a logout with RESULT_LOGGED_OUT rather than RESULT_OK.
            if (resultCode == SettingsFragment.RESULT_LOGGED_OUT) {
                // close this screen (the profile might be the user's own)
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else if (requestCode == REQ_CODE_SLIDING_VOTE_DIALOG && resultCode == Activity.RESULT_OK) {
            // Both vote dialogs act only on RESULT_OK, so a cancelled dialog leaves the vote as it
            // was.
            UIUtils.voteAfterSlidingVoteConfirmation(steem, steemTaskExecutor, adapter, data);
        } else if (requestCode == REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG && resultCode == Activity.RESULT_OK) {
            UIUtils.voteAfterRemoveVoteConfirmation(steem, steemTaskExecutor, adapter, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu depends only on the arguments: no account argument gives the own-profile menu,
        // and any account argument, even the user's own, gives the other-profile menu.
        Account account = getArguments() != null ?
                Parcels.<Account>unwrap(getArguments().getParcelable(KEY_ACCOUNT)) :
                null;

        if (account == null) {
            inflater.inflate(R.menu.menu_profile_self, menu);
        } else {
            inflater.inflate(R.menu.menu_profile_other, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_settings) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivityForResult(intent, REQ_CODE_SETTINGS_ACTIVITY);
            return true;
        } else if (item.getItemId() == R.id.menu_item_share) {
            // Sharing needs an account argument; without one the item falls through to the
            // superclass.
            Account account = getArguments() != null ? Parcels.<Account>unwrap(getArguments().getParcelable(KEY_ACCOUNT)) : null;

            if (account != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the account's web URL as plain text through the system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, account.getSteemitUrl());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRefresh() {
        // Reloads the account and restarts paging; both tasks are queued on the same executor and
        // stop different indicators.
        steemTaskExecutor.execute(new ReloadAccountTask(swipeRefreshLayout, adapter, adapter.getAccount().getName()));

        // Must run before the cursor is read below. A null start permlink is what makes
        // LoadPostsTask report fromScratch, so the result replaces the list instead of being
        // appended.
        adapter.rewindForPostRefresh();

        steemTaskExecutor.execute(new LoadPostsTask(this,
                adapter.getAccount().getName(),
                adapter.getNextAuthorName(),
                adapter.getNextPermlink(),
                steem.getLoggedInAccount() != null ? steem.getLoggedInAccount().getName() : null));
    }

    @Override
    protected boolean enablePullToRefresh() {
        return true;
    }

    @Override
    public void onLoadMore() {
        // The same request as a refresh but without rewinding, so it continues from the adapter's
        // current cursor and appends its page unless that permlink is null.
        steemTaskExecutor.execute(new LoadPostsTask(this,
                adapter.getAccount().getName(),
                adapter.getNextAuthorName(),
                adapter.getNextPermlink(),
                steem.getLoggedInAccount() != null ? steem.getLoggedInAccount().getName() : null));
    }

    @OnClick(R.id.fab)
    void onFabClicked() {
        if (getContext() != null) {
            // Passes the login state so the publish flow can decide whether login is needed first.
            UIUtils.startPublishActivity(getContext(), steem.isLoggedIn());
        }
    }

    /**
     * A first page replaces the posts and a later page is appended. The loading footer stays on
     * until a page comes back with an empty next link, which marks the last page.
     */
    public void onLoadPostsSucceeded(@NonNull Pagination<Post> posts, boolean fromScratch) {
        if (fromScratch) {
            adapter.resetPosts(posts);
        } else {
            adapter.addMorePostsAndInvalidate(posts);
        }


        // check if there are more posts to load. If empty, hide loading progress
        if (SteemUtils.isWrappedPermlinkEmpty(posts.getNextLink())) {
            adapter.setShowLoadingAndInvalidate(false);
        }
    }

    private static class LoadPostsTask extends SteemTask<Pagination<Post>> {

        /**
         * Held weakly so that a task finishing after the fragment is gone does not keep it alive;
         * its result is then dropped.
         */
        private final WeakReference<ProfileFragment> profileFragmentWeakReference;
        private final String account;
        private final String startAuthor;
        private final String startPermlink;
        private final String viewer;

        private LoadPostsTask(@NonNull ProfileFragment referenceFragment, @NonNull String account, @Nullable String startAuthor, @Nullable String startPermlink, @Nullable String viewer) {
            super(referenceFragment.getContext());
            this.profileFragmentWeakReference = new WeakReference<>(referenceFragment);
            this.account = account;
            this.startAuthor = startAuthor;
            this.startPermlink = startPermlink;
            this.viewer = viewer;
        }

        @Override
        protected Pagination<Post> run() throws JalvovelException {
            return getSteem().getAccountPosts(account, startAuthor, startPermlink, viewer);
        }

        @Override
        protected void onSucceeded(@NonNull Pagination<Post> result) {
            if (profileFragmentWeakReference.get() != null) {
                // A null start permlink marks a load from the top, so the posts are replaced
                // rather than appended.
                profileFragmentWeakReference.get().onLoadPostsSucceeded(result, startPermlink == null);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (profileFragmentWeakReference.get() != null) {
                profileFragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    /**
     * When logged out, the user is sent to the login screen and no follow request is made.
     * Otherwise the adapter is told the follow has started, and FollowTask later calls
     * onFollowSucceeded or onFollowFailed.
     */
    public void follow(@NonNull String userToFollow, boolean unfollow) {
        if (steem.isLoggedIn()) {
            adapter.onFollowStarted();
            // The follow is signed with the posting-role credential of the logged-in user.
            SteemCredential credential = steem.getCredential().forRole(SteemCrypto.Role.POSTING);
            steemTaskExecutor.execute(new FollowTask(this, credential, steem.getLoggedInAccount().getName(), userToFollow, unfollow));
        } else {
            Context context = getContext();
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public void onFollowSucceeded(boolean unfollow) {
        adapter.onFollowSucceeded(unfollow);
    }

    public void onFollowFailed() {
        adapter.onFollowFailed();
    }

    /**
     * The Boolean result only marks success, because run returns true or throws.
     */
    private static class FollowTask extends SteemTask<Boolean> {

        private final WeakReference<ProfileFragment> profileFragmentWeakReference;
        private final String follower;
        private final String following;
        private final SteemCredential credential;
        private final boolean unfollow;

        private FollowTask(@NonNull ProfileFragment referenceFragment, @NonNull SteemCredential credential, @NonNull String follower, @NonNull String following, boolean unfollow) {
            super(referenceFragment.getContext());
            this.profileFragmentWeakReference = new WeakReference<>(referenceFragment);
            this.follower = follower;
            this.following = following;
            this.credential = credential;
            this.unfollow = unfollow;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            getSteem().follow(credential, follower, following, unfollow);
            return true;
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            if (profileFragmentWeakReference.get() != null) {
                profileFragmentWeakReference.get().onFollowSucceeded(unfollow);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            // The adapter's follow state is reset before the error message is shown.
            if (profileFragmentWeakReference.get() != null) {
                profileFragmentWeakReference.get().onFollowFailed();
                profileFragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    public void vote(@NonNull Post post, @NonNull PostList.VoteOperation voteOperation) {
        // Passes both dialog request codes so the confirmation results come back through
        // onActivityResult.
        UIUtils.voteOrLogin(this, steem, post, voteOperation, REQ_CODE_SLIDING_VOTE_DIALOG, REQ_CODE_REMOVE_VOTE_CONFIRMATION_DIALOG);
    }

    public void resteem(@NonNull Post post) {
        if (getContext() != null) {
            UIUtils.resteemOrLogin(getContext(), steem, steemTaskExecutor, adapter, post);
        }
    }

    public void reply(@NonNull Post post) {
        // Opens the reply screen with a copy of the post whose body is set to its title.
        UIUtils.startReplyActivityForResult(post.toBuilder()
                .body(post.getTitle())
                .build(), this, REQ_CODE_REPLY_ACTIVITY, steem.isLoggedIn());
    }

    public void claimReward(@NonNull Account account) {
        // Does nothing unless the shown account is the logged-in one and has a reward to claim.
        if (steem.isLoggedIn() && account.isSameAccount(steem.getLoggedInAccount()) && account.hasReward()) {
            adapter.onClaimRewardStarted();
            steemTaskExecutor.execute(new ClaimRewardTask(this,
                    account.getRewardSteem(), account.getRewardSteemPower(), account.getRewardVests(), account.getRewardSteemDollar()));
        }
    }

    private static class ClaimRewardTask extends SteemTask<Boolean> {

        private final WeakReference<ProfileFragment> profileFragmentWeakReference;
        private BigDecimal rewardSteem;
        private BigDecimal rewardSteemPower;
        private BigDecimal rewardVests;
        private BigDecimal rewardSteemDollar;

        private ClaimRewardTask(@NonNull ProfileFragment referenceFragment, @NonNull BigDecimal rewardSteem, @NonNull BigDecimal rewardSteemPower, @NonNull BigDecimal rewardVests, @NonNull BigDecimal rewardSteemDollar) {
            super(referenceFragment.getContext());
            this.profileFragmentWeakReference = new WeakReference<>(referenceFragment);
            this.rewardSteem = rewardSteem;
            this.rewardSteemPower = rewardSteemPower;
            this.rewardVests = rewardVests;
            this.rewardSteemDollar = rewardSteemDollar;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            // Only the STEEM, VESTS and SBD amounts are sent, each formatted as a currency string;
            // the steem power amount is passed only to the success callback.
            getSteem().claimReward(SteemUtils.formatSTEEM(rewardSteem), SteemUtils.formatVESTS(rewardVests), SteemUtils.formatSBD(rewardSteemDollar));
            return true;
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            if (profileFragmentWeakReference.get() != null) {
                profileFragmentWeakReference.get().onClaimRewardSucceeded(rewardSteem, rewardSteemPower, rewardSteemDollar);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (profileFragmentWeakReference.get() != null) {
                profileFragmentWeakReference.get().onClaimRewardFailed(e.getMessage());
            }
        }
    }

    public void startConversation(@NonNull Account account) {
        // Skips starting a conversation with the user's own account; the login state is passed so
        // the chat screen can require a login.
        if (getContext() != null && !account.isSameAccount(steem.getLoggedInAccount())) {
            UIUtils.startConversationDetailActivityWithLoginGate(getContext(), account.getName(), steem.isLoggedIn());
        }
    }

    public void onClaimRewardSucceeded(@NonNull BigDecimal rewardSteem, @NonNull BigDecimal rewardSteemPower, @NonNull BigDecimal rewardSteemDollar) {
        adapter.onClaimRewardSucceeded(rewardSteem, rewardSteemPower, rewardSteemDollar);
    }

    /**
     * The adapter's claim state is reset first, then the shared error display runs.
     */
    public void onClaimRewardFailed(@NonNull String error) {
        adapter.onClaimRewardFailed();
        onTaskFailed(error);
    }

    @Nullable
    public Account getLoggedInAccount() {
        return steem.getLoggedInAccount();
    }

    /**
     * Refetches one account by name; only the refresh layout is held weakly, while the adapter is
     * held directly.
     */
    private static class ReloadAccountTask extends SteemTask<Account> {

        private final WeakReference<SwipeRefreshLayout> swipeRefreshLayoutWeakReference;
        private final ProfileAdapter adapter;
        private final String accountName;

        private ReloadAccountTask(@NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ProfileAdapter adapter, @NonNull String accountName) {
            super(swipeRefreshLayout.getContext());
            this.swipeRefreshLayoutWeakReference = new WeakReference<>(swipeRefreshLayout);
            this.adapter = adapter;
            this.accountName = accountName;
        }

        @Override
        protected Account run() throws JalvovelException {
            // Passes the logged-in user's name as the viewer, or null when logged out.
            return getSteem().isLoggedIn() ?
                    getSteem().getAccount(accountName, getSteem().getLoggedInAccount().getName()) :
                    getSteem().getAccount(accountName, null);
        }

        @Override
        protected void onSucceeded(@NonNull Account result) {
            // The spinner is stopped in both outcomes, but only a success replaces the adapter's
            // account.
            resetRefresh();

            adapter.setAccount(result);
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            resetRefresh();
        }

        private void resetRefresh() {
            if (swipeRefreshLayoutWeakReference.get() != null) {
                swipeRefreshLayoutWeakReference.get().setRefreshing(false);
            }
        }
    }
}
