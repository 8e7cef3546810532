/*
 * Feeds the betting game's bets into a two-column list, where row n shows the n-th bet on each of
 * the two teams side by side. The row count is the length of the longest bet list, so the shorter
 * team gets empty cells at the bottom. setBettingGame swaps in new game data, and every bind reads
 * the current game.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.InfiniteAdapter;

import java.util.List;
import java.util.Map;

public class BettingGameDetailAdapter extends InfiniteAdapter {

    private BettingGame bettingGame;
    private final Account loggedInAccount;

    BettingGameDetailAdapter(@NonNull BettingGame bettingGame,
                             @NonNull Account loggedInAccount,
                             @NonNull OnLoadMoreListener onLoadMoreListener) {
        super(onLoadMoreListener);
        this.bettingGame = bettingGame;
        this.loggedInAccount = loggedInAccount;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BettingGameDetailBetViewHolder.create(parent);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BaseViewHolder itemHolder, int position) {
        Map<String, BettingGame.BetInfo> betInfoMap = bettingGame.getBetInfoMap();
        List<BettingGame.Team> teams = bettingGame.getTeams();
        // Bets are looked up by team name, so the map must hold entries for both team names; a
        // missing entry fails when its bets are counted.
        BettingGame.BetInfo team1BetInfo =
                betInfoMap.get(teams.get(0).getName());
        BettingGame.BetInfo team2BetInfo =
                bettingGame.getBetInfoMap().get(bettingGame.getTeams().get(1).getName());

        int team1BetSize = team1BetInfo.getBets().size();
        int team2BetSize = team2BetInfo.getBets().size();

        // Example: team 1 has 3 bets and team 2 has 5, so there are 5 rows, and positions 3 and 4
        // get a null team-1 bet.
        BettingGame.Bet team1Bet = position < team1BetSize?
                team1BetInfo.getBets().get(position) :
                null;

        BettingGame.Bet team2Bet = position < team2BetSize?
                team2BetInfo.getBets().get(position) :
                null;

        // A cell is highlighted when its bettor's account name matches the logged-in account's
        // name.
        boolean isHighlightTeam1Bet = team1Bet != null &&
                TextUtils.equals(team1Bet.getAccount().getName(), loggedInAccount.getName());

        boolean isHighlightTeam2Bet = team2Bet != null &&
                TextUtils.equals(team2Bet.getAccount().getName(), loggedInAccount.getName());

        ((BettingGameDetailBetViewHolder) itemHolder)
                .onBind(team1Bet, team2Bet, isHighlightTeam1Bet, isHighlightTeam2Bet);
    }

    @Override
    protected int getViewType(int position) {
        // There is only one view type, so onCreateItemViewHolder ignores viewType.
        return 0;
    }

    @Override
    protected int getCount() {
        // get the largest betting team bet count
        int size = 0;
        Map<String, BettingGame.BetInfo> betInfoMap = bettingGame.getBetInfoMap();
        // A null bet map gives 0 rows.
        if(betInfoMap != null) {
            for(BettingGame.BetInfo betInfo: bettingGame.getBetInfoMap().values()) {
                size = Math.max(betInfo.getBets().size(), size);
            }
        }
        return size;
    }

    public void setBettingGame(@NonNull BettingGame bettingGame) {
        this.bettingGame = bettingGame;
        setShowLoadingAndInvalidate(false);
    }
}
