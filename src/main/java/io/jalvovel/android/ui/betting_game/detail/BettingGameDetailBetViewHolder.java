/*
 * Binds one row of the bet list: a left cell for a team-1 bet and a right cell for a team-2 bet,
 * each filled or blanked on its own. For a present bet it loads the bettor's avatar, name and
 * amount text, and makes the cell open the bettor's profile. For a missing bet it hides the cell
 * contents. Each cell's background is set on every bind from its highlight flag, so a reused row
 * carries nothing over.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.utils.UIUtils;

public class BettingGameDetailBetViewHolder extends BaseViewHolder {
    @BindView(R.id.betting_game_detail_bet_list_item_team_1_layout)
    RelativeLayout team1Layout;
    @BindView(R.id.betting_game_detail_bet_list_item_team_2_layout)
    RelativeLayout team2Layout;
    @BindView(R.id.betting_game_detail_bet_list_item_team_1_bettor_image)
    ImageView team1BettorImage;
    @BindView(R.id.betting_game_detail_bet_list_item_team_2_bettor_image)
    ImageView team2BettorImage;
    @BindView(R.id.betting_game_detail_bet_list_item_team_1_bettor_name)
    TextView team1BettorName;
    @BindView(R.id.betting_game_detail_bet_list_item_team_2_bettor_name)
    TextView team2BettorName;
    @BindView(R.id.betting_game_detail_bet_list_item_team_1_betting_amount)
    TextView team1BettingAmount;
    @BindView(R.id.betting_game_detail_bet_list_item_team_2_betting_amount)
    TextView team2BettingAmount;
    @BindView(R.id.betting_game_detail_bet_list_item_team_1_overlay)
    View team1Overlay;
    @BindView(R.id.betting_game_detail_bet_list_item_team_2_overlay)
    View team2Overlay;

    private BettingGameDetailBetViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Inflates the row layout into parent and wraps it; the private constructor makes this the
     * only way to build the holder.
     */
    static BettingGameDetailBetViewHolder create(@NonNull ViewGroup parent) {
        View vi = UIUtils.createView(parent, R.layout.betting_game_detail_bet_list_item);
        return new BettingGameDetailBetViewHolder(vi);
    }

    /**
     * Either bet may be null, for a row past the end of that team's bet list; the two highlight
     * flags only affect background colour.
     */
    void onBind(@Nullable BettingGame.Bet team1Bet, @Nullable BettingGame.Bet team2Bet,
                boolean needHighlightTeam1Bet, boolean needHighlightTeam2Bet) {
        if(team1Bet == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
            team1BettorImage.setVisibility(View.INVISIBLE);
            team1BettorName.setVisibility(View.INVISIBLE);
            team1BettingAmount.setVisibility(View.INVISIBLE);
            // The listener is cleared so a reused row does not open the profile of the bet it
            // showed before.
            team1Overlay.setOnClickListener(null);
        } else {
            // Visibility is restored because a reused holder may have been blanked for a missing
            // bet.
            team1BettorImage.setVisibility(View.VISIBLE);
            team1BettorName.setVisibility(View.VISIBLE);
            team1BettingAmount.setVisibility(View.VISIBLE);

            // The avatar is cropped to a circle, with the default avatar shown until the image
            // loads.
            GlideApp.with(itemView)
                    .load(team1Bet.getAccount().getImageUrl())
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(team1BettorImage);

            team1BettorName.setText(team1Bet.getAccount().getName());

            // A null winning amount selects the format with the bet amount alone; otherwise the
            // format takes the bet amount and then the winning amount.
            if(team1Bet.getWinningAmount() == null) {
                team1BettingAmount.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_list_item_betting_amount,
                                team1Bet.getAmount()));
            } else {
                team1BettingAmount.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_list_item_betting_amount_with_winning_amount,
                                team1Bet.getAmount(),
                                team1Bet.getWinningAmount()));
            }

            team1Overlay.setOnClickListener(view -> {
                UIUtils.startProfileActivity(view.getContext(), team1Bet.getAccount());
            });
        }

        // Set on both paths so a reused row never keeps another bet's highlight.
        team1Layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                needHighlightTeam1Bet ? R.color.bg_betting_game_detail_bet_list_item_highlighted :
                        R.color.bg_body));

        // The team 2 cell mirrors the team 1 steps above.
        if(team2Bet == null) {
            team2BettorImage.setVisibility(View.INVISIBLE);
            team2BettorName.setVisibility(View.INVISIBLE);
            team2BettingAmount.setVisibility(View.INVISIBLE);
            team2Overlay.setOnClickListener(null);
        } else {
            team2BettorImage.setVisibility(View.VISIBLE);
            team2BettorName.setVisibility(View.VISIBLE);
            team2BettingAmount.setVisibility(View.VISIBLE);

            GlideApp.with(itemView)
                    .load(team2Bet.getAccount().getImageUrl())
                    .circleCrop()
                    .placeholder(R.drawable.ic_avatar)
                    .into(team2BettorImage);

            team2BettorName.setText(team2Bet.getAccount().getName());
            
            if(team2Bet.getWinningAmount() == null) {
                team2BettingAmount.setText(itemView.getContext().getString(
                        R.string.betting_game_detail_bet_list_item_betting_amount, team2Bet.getAmount()));
            } else {
                team2BettingAmount.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_list_item_betting_amount_with_winning_amount,
                                team2Bet.getAmount(),
                                team2Bet.getWinningAmount()));
            }

            team2Overlay.setOnClickListener(view -> {
                UIUtils.startProfileActivity(view.getContext(), team2Bet.getAccount());
            });
        }

        team2Layout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                needHighlightTeam2Bet ? R.color.bg_betting_game_detail_bet_list_item_highlighted :
                        R.color.bg_body));
    }
}
