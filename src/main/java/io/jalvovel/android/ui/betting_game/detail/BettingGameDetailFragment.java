/*
 * Shows one betting game with its header and bet list, and lets the logged-in account refresh it,
 * place a bet or cancel one. The game arrives as a Parceler-wrapped argument, and after injection
 * and a login check onViewCreated binds it to the header and the adapter. Loading and betting run
 * as tasks on the injected executors. Each task reports back through a weak reference to an
 * on...Succeeded method or to onTaskFailed. Each newly loaded game replaces the stored one,
 * re-binds the header and adapter, and is set as the activity's result so the caller can read it
 * with parseBettingGameFromIntent.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTask;
import io.jalvovel.android.steem.SteemTaskExecutor;
import io.jalvovel.android.ui.base.InfiniteAdapter;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.parceler.Parcels;

public class BettingGameDetailFragment extends Fragment implements InfiniteAdapter.OnLoadMoreListener {

    /**
     * Fetches the game by id through Steem; the weak reference keeps the task from holding the
     * fragment alive, and a fragment already collected gets no callback.
     */
    private static class LoadBettingGameTask extends SteemTask<BettingGame> {
        private final WeakReference<BettingGameDetailFragment> fragmentWeakReference;
        private final String id;

        private LoadBettingGameTask(@NonNull BettingGameDetailFragment fragment, @NonNull String id) {
            super(fragment.getContext());
            fragmentWeakReference = new WeakReference<>(fragment);
            this.id = id;
        }

        @Override
        protected BettingGame run() throws JalvovelException {
            return getSteem().getBettingGame(id);
        }

        @Override
        protected void onSucceeded(@NonNull BettingGame result) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onLoadBettingGameSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    /**
     * Fetches the point balance of the named account; the balance is later handed to the bet
     * dialog.
     */
    private static class LoadPointInfoTask extends JalvovelTask<Jalvovel.PointInfo> {
        private final WeakReference<BettingGameDetailFragment> fragmentWeakReference;
        private final String loggedInAccount;

        private LoadPointInfoTask(@NonNull BettingGameDetailFragment fragment, @NonNull String loggedInAccount) {
            super(fragment.getContext());
            fragmentWeakReference = new WeakReference<>(fragment);
            this.loggedInAccount = loggedInAccount;
        }

        @Override
        protected Jalvovel.PointInfo run() throws JalvovelException {
            return getJalvovel().getPointInfo(loggedInAccount);
        }

        @Override
        protected void onSucceeded(@NonNull Jalvovel.PointInfo result) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onLoadPointInfoSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    /**
     * Sends a bet of the given amount on the named team, and the cancel path sends an amount of 0.
     * Success only triggers a reload; the Boolean result is not read.
     */
    private static class MakeBetTask extends SteemTask<Boolean> {
        private final WeakReference<BettingGameDetailFragment> fragmentWeakReference;
        private final String competitionId;
        private final String bettingTeamName;
        private final int bettingAmount;

        private MakeBetTask(@NonNull BettingGameDetailFragment fragment, @NonNull String competitionId,
                            @NonNull String bettingTeamName, int bettingAmount) {
            super(fragment.getContext());
            fragmentWeakReference = new WeakReference<>(fragment);
            this.competitionId = competitionId;
            this.bettingTeamName = bettingTeamName;
            this.bettingAmount = bettingAmount;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            return getSteem().makeBetForBettingGame(competitionId, bettingTeamName, bettingAmount);
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onMakeBetSucceeded();
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    /**
     * Key under which the game travels both in the fragment arguments and in the result intent.
     */
    public static final String KEY_BETTING_GAME = "betting_game";

    /**
     * Request codes that onActivityResult matches to tell a placed bet from a cancelled one.
     */
    private static final int REQ_CODE_BET_DIALOG = 100;
    private static final int REQ_CODE_CANCEL_BET_DIALOG = 101;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private BettingGameDetailHeaderViewHolder headerViewHolder;

    @Inject
    Steem steem;
    @Inject
    SteemTaskExecutor steemTaskExecutor;
    @Inject
    JalvovelTaskExecutor jalvovelTaskExecutor;

    private BettingGame bettingGame;
    private BettingGameDetailAdapter adapter;

    /**
     * Stays 0 until a LoadPointInfoTask succeeds, so a bet dialog opened before that receives 0.
     */
    private int pointBalance;

    /**
     * Puts the game into the arguments wrapped by Parceler; onViewCreated unwraps it from the same
     * key.
     */
    static BettingGameDetailFragment newInstance(@NonNull BettingGame bettingGame) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_BETTING_GAME, Parcels.wrap(bettingGame));

        BettingGameDetailFragment fragment = new BettingGameDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    public static BettingGame parseBettingGameFromIntent(@NonNull Intent intent) {
        // Reads the game that updateBettingGame put into the activity's result intent.
        return Parcels.unwrap(intent.getParcelableExtra(KEY_BETTING_GAME));
    }

    @NonNull
    public static BettingGame getBettingGameWithoutBets(@NonNull BettingGame bettingGame) {
        // Copies the map so the input game's map is not changed; a null map stays null.
        Map<String, BettingGame.BetInfo> betInfoMap = bettingGame.getBetInfoMap() != null
                ? new HashMap<>(bettingGame.getBetInfoMap())
                : null;
        if (betInfoMap != null) {
            // Each entry keeps its key and its other fields but gets an empty bet list, so a map
            // with two teams yields two BetInfo values whose bets lists are empty. Replacing the
            // values of existing keys leaves the key set as it was during the loop.
            for (Map.Entry<String, BettingGame.BetInfo> entry : betInfoMap.entrySet()) {
                betInfoMap.put(
                        entry.getKey(),
                        entry.getValue().toBuilder().bets(new ArrayList<>()).build()
                );
            }
        }
        // The result is a new game built from the input with only the map replaced.
        return bettingGame.toBuilder().betInfoMap(betInfoMap).build();
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_betting_game_detail, container, false);
        ButterKnife.bind(this, view);
        // The header holder uses the fragment's root view as its item view.
        headerViewHolder = BettingGameDetailHeaderViewHolder.create((ViewGroup) view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Activity activity = getActivity();
        final Bundle extra = getArguments();
        // Without a host activity or arguments nothing is set up, and injection is skipped too.
        if (activity == null || extra == null) {
            return;
        }

        // Injection has to happen before steem or either executor is read, here or in any later
        // callback.
        JalvovelUtils.getJalvovelApplication(activity).getAppComponent().inject(this);

        // When no one is logged in, refresh is not enabled and no adapter is set, so bettingGame
        // and adapter stay null.
        if (!steem.isLoggedIn()) {
            return;
        }

        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(BettingGameDetailFragment.this::onRefresh);

        bettingGame = Parcels.unwrap(extra.getParcelable(KEY_BETTING_GAME));
        // A missing game leaves refresh enabled but no adapter set.
        if (bettingGame == null) {
            return;
        }

        headerViewHolder.onBind(this, bettingGame);
        // The adapter gets the logged-in account and this fragment, which implements the adapter's
        // load-more listener.
        adapter = new BettingGameDetailAdapter(bettingGame, steem.getLoggedInAccount(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result acts; a dismissed dialog or any other request code does nothing.
        if (requestCode == REQ_CODE_BET_DIALOG && resultCode == Activity.RESULT_OK) {
            final String team = BettingGameBetDialogFragment.parseBettingTeamNameFromIntent(data);
            final int amount = BettingGameBetDialogFragment.parseBettingAmountFromIntent(data);
            steemTaskExecutor.execute(new MakeBetTask(this, bettingGame.getId(), team, amount));
        } else if (requestCode == REQ_CODE_CANCEL_BET_DIALOG && resultCode == Activity.RESULT_OK) {
            final String team = bettingGame.getViewerBetTeamName();
            // Cancelling is sent as a bet of 0 on the team the viewer already backed, taken from
            // the stored game.
            steemTaskExecutor.execute(new MakeBetTask(this, bettingGame.getId(), team, 0));
        }
    }

    /**
     * A pull-to-refresh reloads only the game; the spinner stops in onLoadBettingGameSucceeded or
     * onTaskFailed.
     */
    private void onRefresh() {
        steemTaskExecutor.execute(new LoadBettingGameTask(this, bettingGame.getId()));
    }

    @Override
    public void onLoadMore() {
        steemTaskExecutor.execute(new LoadBettingGameTask(this, bettingGame.getId()));
        // Loads both the game and the balance.
        jalvovelTaskExecutor.execute(new LoadPointInfoTask(this, steem.getLoggedInAccount().getName()));
    }

    public void onLoadBettingGameSucceeded(@NonNull BettingGame bettingGame) {
        // A detached fragment has no context, so a late result is dropped instead of touching its
        // views.
        if (getContext() == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // The game is stored first, so later dialogs, refreshes and bets use its id and viewer
        // bet.
        updateBettingGame(bettingGame);
        headerViewHolder.onBind(this, bettingGame);
        adapter.setBettingGame(bettingGame);
    }

    public void onLoadPointInfoSucceeded(@NonNull Jalvovel.PointInfo pointInfo) {
        this.pointBalance = pointInfo.getBalance();
    }

    /**
     * After a bet or a cancel, both the game and the balance are reloaded so the header and the
     * balance match the new bet.
     */
    public void onMakeBetSucceeded() {
        steemTaskExecutor.execute(new LoadBettingGameTask(this, bettingGame.getId()));
        jalvovelTaskExecutor.execute(new LoadPointInfoTask(this, steem.getLoggedInAccount().getName()));
    }

    /**
     * Shared failure path of all three tasks: while the fragment is attached it stops the refresh
     * spinner and shows the message as a short toast.
     */
    public void onTaskFailed(@NonNull String error) {
        if (getContext() != null) {
            swipeRefreshLayout.setRefreshing(false);
            UIUtils.showShortToast(getContext(), error);
        }
    }

    public void onShowBetDialog() {
        if (getFragmentManager() != null) {
            // Opens the dialog with the current balance and the request code that onActivityResult
            // checks.
            BettingGameBetDialogFragment.show(getFragmentManager(), this, bettingGame, pointBalance, REQ_CODE_BET_DIALOG);
        }
    }

    public void onShowCancelBetDialog() {
        if (getFragmentManager() != null) {
            BettingGameCancelBetDialogFragment.show(getFragmentManager(), this, REQ_CODE_CANCEL_BET_DIALOG);
        }
    }

    /**
     * Along with storing the game, sets it as the activity's OK result each time, so the caller
     * receives the latest loaded game.
     */
    private void updateBettingGame(@NonNull BettingGame bettingGame) {
        this.bettingGame = bettingGame;
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_BETTING_GAME, Parcels.wrap(bettingGame));
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
}
