/*
 * Shows one betting game as a list card: both teams' flags and names, the description, a relative
 * start time, and the scores once betting is closed. The adapter creates the holder through create
 * and fills it through onBind for each card position. The view fields are set by the matching view
 * binding from the inflated card layout. A tap on the card goes through ClickAction with the
 * fragment's tracker and opens the detail screen for a result. It uses the request code passed in,
 * so the fragment can recognise the reply.
 */
package io.jalvovel.android.ui.betting_game.list;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.logging.ClickAction;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.UIUtils;

public class BettingGameCardViewHolder extends BaseViewHolder {

    @BindView(R.id.betting_game_card_layout)
    LinearLayout layout;
    @BindView(R.id.betting_game_card_team_1_flag_img)
    ImageView team1Image;
    @BindView(R.id.betting_game_card_team_1_name)
    TextView team1Name;
    @BindView(R.id.betting_game_card_team_1_score)
    TextView team1Score;
    @BindView(R.id.betting_game_card_team_2_flag_img)
    ImageView team2Image;
    @BindView(R.id.betting_game_card_team_2_name)
    TextView team2Name;
    @BindView(R.id.betting_game_card_team_2_score)
    TextView team2Score;
    @BindView(R.id.betting_game_card_description)
    TextView description;
    @BindView(R.id.betting_game_card_time)
    TextView time;

    /**
     * Private so that holders are made only through create, which inflates the card layout.
     */
    private BettingGameCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @NonNull
    public static BettingGameCardViewHolder create(@NonNull ViewGroup parent) {
        return new BettingGameCardViewHolder(UIUtils.createView(parent, R.layout.betting_game_list_card_item));
    }

    /**
     * reqCode comes back to the fragment's onActivityResult when the detail screen finishes.
     */
    public void onBind(@NonNull BettingGameListFragment bettingGameListFragment, @NonNull final BettingGame bettingGame, int reqCode) {
        // Teams are read at index 0 and 1, so a game must carry at least two teams, or get throws
        // IndexOutOfBoundsException.
        final BettingGame.Team team1 = bettingGame.getTeams().get(0);
        GlideApp.with(itemView).load(team1.getImageUrl()).into(team1Image);
        team1Name.setText(team1.getName());

        final BettingGame.Team team2 = bettingGame.getTeams().get(1);
        GlideApp.with(itemView).load(team2.getImageUrl()).into(team2Image);
        team2Name.setText(team2.getName());

        description.setText(bettingGame.getDescription());

        // Both branches set visibility, so a recycled holder never keeps the score state of the
        // game it showed before. INVISIBLE keeps the space of the score views, so the card does
        // not change size. Once betting is closed, a score of 2 is shown as "2".
        if (bettingGame.isCanBet()) {
            team1Score.setVisibility(View.INVISIBLE);
            team2Score.setVisibility(View.INVISIBLE);
        } else {
            team1Score.setVisibility(View.VISIBLE);
            team1Score.setText(String.valueOf(team1.getScore()));
            team2Score.setVisibility(View.VISIBLE);
            team2Score.setText(String.valueOf(team2.getScore()));
        }

        time.setText(DateUtils.dateToStringRelative(itemView.getContext(), bettingGame.getStartDate()));

        // The click listener is attached only while the fragment reports a fragment manager, since
        // the detail screen is started through the fragment.
        if (bettingGameListFragment.getFragmentManager() != null) {
            // ClickAction receives the tracker, the clicked view, the action that opens the detail
            // screen and the event label "world_cup/click_list_item"; perform carries it out.
            layout.setOnClickListener(v -> new ClickAction(
                    bettingGameListFragment.getTracker(),
                    v, v1 -> UIUtils.startBettingGameDetailActivityForResult(bettingGameListFragment,
                    bettingGame, reqCode), "world_cup/click_list_item").perform());
        }
    }
}
