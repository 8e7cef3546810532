/*
 * Draws the three-way switch at the top of the list: upcoming games, finished games and the
 * viewer's own bets. onBind marks the entry for the current list type as selected and bold. It
 * gives each entry a click listener that logs the tap with the fragment's tracker and reports the
 * new type to the listener, but only for an entry other than the current one. The adapter is that
 * listener, so a switch redraws the list, which binds this holder again with the new type.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class BettingGameSelectorViewHolder extends BaseViewHolder {

    private BettingGameSelectorViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Set by the view binding from the selector layout.
     */
    @BindView(R.id.betting_game_list_selector_item_upcoming)
    TextView upcoming;
    @BindView(R.id.betting_game_list_selector_item_finished)
    TextView finished;
    @BindView(R.id.betting_game_list_selector_item_my_bets)
    TextView myBets;

    @NonNull
    public static BettingGameSelectorViewHolder create(@NonNull ViewGroup parent) {
        return new BettingGameSelectorViewHolder(UIUtils.createView(parent, R.layout.betting_game_list_selector_item));
    }

    public void onBind(@NonNull BettingGameListFragment bettingGameListFragment, @NonNull BettingGame.ListType listType, @NonNull OnSelectionChangedListener onSelectionChangedListener) {
        // All three entries are reset first because holders are recycled; without this, a
        // previously bold entry would stay bold next to the new selection.
        upcoming.setSelected(false);
        upcoming.setTypeface(null, Typeface.NORMAL);
        finished.setSelected(false);
        finished.setTypeface(null, Typeface.NORMAL);
        myBets.setSelected(false);
        myBets.setTypeface(null, Typeface.NORMAL);

        // One entry is highlighted for each of the three known types; any other value leaves all
        // three plain.
        if (listType == BettingGame.ListType.UPCOMING) {
            upcoming.setSelected(true);
            upcoming.setTypeface(null, Typeface.BOLD);
        } else if (listType == BettingGame.ListType.FINISHED) {
            finished.setSelected(true);
            finished.setTypeface(null, Typeface.BOLD);
        } else if (listType == BettingGame.ListType.BET_BY_VIEWER) {
            myBets.setSelected(true);
            myBets.setTypeface(null, Typeface.BOLD);
        }

        // The listener captures the listType of this bind. Each bind replaces it, so the check
        // compares against the type currently shown. Tapping the entry already chosen logs nothing
        // and triggers no redraw.
        upcoming.setOnClickListener(v -> {
            if (listType != BettingGame.ListType.UPCOMING) {
                new ClickAction(
                        bettingGameListFragment.getTracker(),
                        v, v1 -> onSelectionChangedListener.onSelectionChanged(BettingGame.ListType.UPCOMING), "world_cup/click_selector").perform();
            }
        });

        finished.setOnClickListener(v -> {
            if (listType != BettingGame.ListType.FINISHED) {
                new ClickAction(
                        bettingGameListFragment.getTracker(),
                        v, v1 -> onSelectionChangedListener.onSelectionChanged(BettingGame.ListType.FINISHED), "world_cup/click_selector").perform();
            }
        });

        myBets.setOnClickListener(v -> {
            if (listType != BettingGame.ListType.BET_BY_VIEWER) {
                new ClickAction(
                        bettingGameListFragment.getTracker(),
                        v, v1 -> onSelectionChangedListener.onSelectionChanged(BettingGame.ListType.BET_BY_VIEWER), "world_cup/click_selector").perform();
            }
        });
    }

    /**
     * Implemented by the adapter, which is called with the type the user picked.
     */
    interface OnSelectionChangedListener {

        void onSelectionChanged(@NonNull BettingGame.ListType listType);
    }
}
