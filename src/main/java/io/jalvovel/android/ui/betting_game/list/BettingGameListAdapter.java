/*
 * Feeds a RecyclerView with a selector row followed by the game cards of the list type currently
 * chosen. Games are kept in one map with a list per type, filled by setBettingGames after each
 * load. Position 0 is always the selector, and position p ≥ 1 shows game p − 1 of the chosen list.
 * The adapter is the selector's listener, so a tap there switches listType and redraws every row.
 * The fragment calls updateBettingGame when the detail screen returns a changed game.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BettingGameListAdapter extends InfiniteAdapter implements BettingGameSelectorViewHolder.OnSelectionChangedListener {

    /**
     * View type codes from getViewType; onCreateItemViewHolder builds a selector for 1 and a card
     * for any other value.
     */
    private static final int VIEW_TYPE_SELECTOR = 1;
    private static final int VIEW_TYPE_CARD = 2;

    private final BettingGameListFragment bettingGameListFragment;

    private BettingGame.ListType listType;
    /**
     * The constructor seeds all three list types with empty lists, so get(listType) returns a list
     * for each of them even before the first load.
     */
    private Map<BettingGame.ListType, List<BettingGame>> bettingGamesMap;
    /**
     * Handed to every card so the detail screen's result comes back with this code.
     */
    private int reqCodeForDetailActivity;

    BettingGameListAdapter(@NonNull BettingGameListFragment bettingGameListFragment, @NonNull InfiniteAdapter.OnLoadMoreListener loadMore, int reqCodeForDetailActivity) {
        super(loadMore);

        this.bettingGameListFragment = bettingGameListFragment;
        this.listType = BettingGame.ListType.UPCOMING;
        this.bettingGamesMap = new HashMap<>();
        bettingGamesMap.put(BettingGame.ListType.UPCOMING, new ArrayList<>());
        bettingGamesMap.put(BettingGame.ListType.FINISHED, new ArrayList<>());
        bettingGamesMap.put(BettingGame.ListType.BET_BY_VIEWER, new ArrayList<>());
        this.reqCodeForDetailActivity = reqCodeForDetailActivity;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SELECTOR) {
            return BettingGameSelectorViewHolder.create(parent);
        }

        return BettingGameCardViewHolder.create(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder itemHolder, int position) {
        // Cards are offset by one because the selector takes position 0; for example, position 3
        // shows the game at index 2.
        if (itemHolder instanceof BettingGameCardViewHolder) {
            ((BettingGameCardViewHolder) itemHolder).onBind(bettingGameListFragment, bettingGamesMap.get(listType).get(position - 1), reqCodeForDetailActivity);
        } else if (itemHolder instanceof BettingGameSelectorViewHolder) {
            ((BettingGameSelectorViewHolder) itemHolder).onBind(bettingGameListFragment, listType, this);
        }
    }

    @Override
    protected int getCount() {
        // Counts the selector plus the games of the chosen list; with no games loaded this is 1.
        return bettingGamesMap.get(listType).size() + 1;
    }

    @Override
    protected int getViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_SELECTOR;
        }

        return VIEW_TYPE_CARD;
    }

    @Override
    public void onSelectionChanged(@NonNull BettingGame.ListType listType) {
        // A new listType changes both the count and what each position shows, so the whole data
        // set is invalidated, not single items.
        this.listType = listType;
        notifyDataSetChanged();
    }

    void setBettingGames(@NonNull Map<BettingGame.ListType, List<BettingGame>> bettingGamesMap) {
        // putAll replaces the list for every key in the result and keeps the current lists for
        // keys the result lacks; then the loading state is turned off and the list redrawn.
        this.bettingGamesMap.putAll(bettingGamesMap);
        setShowLoadingAndInvalidate(false);
    }

    void updateBettingGame(@NonNull BettingGame bettingGame) {
        // Searches the lists in map iteration order for the first game with the same id, replaces
        // it in place and stops there. TextUtils.equals also treats two null ids as equal. If no
        // id matches, nothing changes but the redraw.
        for (List<BettingGame> list: this.bettingGamesMap.values()) {
            boolean ok = false;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getId(), bettingGame.getId())) {
                    list.set(i, bettingGame);
                    ok = true;
                    break;
                }
            }

            // Leaves the outer loop once the inner loop has replaced an entry.
            if (ok) {
                break;
            }
        }

        notifyDataSetChanged();
    }
}
