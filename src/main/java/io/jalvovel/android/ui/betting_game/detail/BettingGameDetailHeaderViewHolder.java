/*
 * Fills the game detail header with both teams' images and names, the bet count and total for each
 * team, and either the bet controls or the scores with a status line. The fragment reruns onBind
 * for each loaded game, and the branches set the visibility of the views they use, so a rebind
 * replaces their earlier state. Clicks call back into the fragment to open the bet or cancel
 * dialog. getTimeDiffString turns the time since the game's start into the ongoing text.
 */
package io.jalvovel.android.ui.betting_game.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.ui.base.BaseViewHolder;

import java.util.Calendar;
import java.util.Date;

public class BettingGameDetailHeaderViewHolder extends BaseViewHolder {
    @BindView(R.id.betting_game_detail_header_team_1_flag_img)
    ImageView team1Image;
    @BindView(R.id.betting_game_detail_header_team_1_name)
    TextView team1Name;
    @BindView(R.id.betting_game_detail_header_team_2_flag_img)
    ImageView team2Image;
    @BindView(R.id.betting_game_detail_header_team_2_name)
    TextView team2Name;
    @BindView(R.id.betting_game_detail_header_team_1_score)
    TextView team1Score;
    @BindView(R.id.betting_game_detail_header_team_2_score)
    TextView team2Score;
    @BindView(R.id.betting_game_detail_header_bet_info)
    TextView betInfo;
    @BindView(R.id.betting_game_detail_header_team_1_bet_info)
    TextView team1BetInfo;
    @BindView(R.id.betting_game_detail_header_team_2_bet_info)
    TextView team2BetInfo;
    @BindView(R.id.betting_game_detail_header_bet_btn)
    Button betButton;
    @BindView(R.id.betting_game_detail_header_cancel_bet_btn)
    Button cancelBetButton;

    private BettingGameDetailHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    static BettingGameDetailHeaderViewHolder create(@NonNull ViewGroup parent) {
        // The passed parent itself becomes the item view; no child is inflated.
        return new BettingGameDetailHeaderViewHolder(parent);
    }

    void onBind(@NonNull BettingGameDetailFragment fragment, @NonNull BettingGame bettingGame) {
        // Needs at least two teams: index 0 fills the team 1 views and index 1 the team 2 views.
        final BettingGame.Team team1 = bettingGame.getTeams().get(0);
        GlideApp.with(itemView)
                .load(team1.getImageUrl())
                .into(team1Image);
        team1Name.setText(team1.getName());

        final BettingGame.Team team2 = bettingGame.getTeams().get(1);
        GlideApp.with(itemView)
                .load(team2.getImageUrl())
                .into(team2Image);
        team2Name.setText(team2.getName());

        // Without a bet map, the per-team bet texts keep whatever an earlier bind left. Lookups go
        // by team name, so the map's keys have to match the team names.
        if (bettingGame.getBetInfoMap() != null) {
            final BettingGame.BetInfo team1BetInfo = bettingGame.getBetInfoMap().get(team1.getName());
            // A team with no bets hides its line; otherwise the string is given the number of bets
            // and then the total amount.
            if (team1BetInfo.getNumber() == 0) {
                this.team1BetInfo.setVisibility(View.GONE);
            } else {
                this.team1BetInfo.setVisibility(View.VISIBLE);
                this.team1BetInfo.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_info_team, team1BetInfo.getNumber(), team1BetInfo.getAmount()));
            }

            final BettingGame.BetInfo team2BetInfo = bettingGame.getBetInfoMap().get(team2.getName());
            if (team2BetInfo.getNumber() == 0) {
                this.team2BetInfo.setVisibility(View.GONE);
            } else {
                this.team2BetInfo.setVisibility(View.VISIBLE);
                this.team2BetInfo.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_info_team, team2BetInfo.getNumber(), team2BetInfo.getAmount()));
            }
        }

        // While betting is open the scores are hidden, and the viewer sees either their own bet
        // with a cancel button or a bet button.
        if (bettingGame.isCanBet()) {
            team1Score.setVisibility(View.GONE);
            team2Score.setVisibility(View.GONE);

            if (bettingGame.isBetByViewer()) {
                betButton.setVisibility(View.GONE);
                betInfo.setVisibility(View.VISIBLE);
                // The format arguments are the viewer's amount followed by the team name.
                betInfo.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_info_viewer, bettingGame.getViewerBetAmount(), bettingGame.getViewerBetTeamName()));

                cancelBetButton.setVisibility(View.VISIBLE);
                cancelBetButton.setOnClickListener(v -> fragment.onShowCancelBetDialog());
            } else {
                betButton.setVisibility(View.VISIBLE);
                betInfo.setVisibility(View.GONE);

                cancelBetButton.setVisibility(View.GONE);
                betButton.setOnClickListener(v -> fragment.onShowBetDialog());
            }
        } else {
            // Once betting is closed the scores are shown and no bet action is offered.
            team1Score.setVisibility(View.VISIBLE);
            team1Score.setText(String.valueOf(bettingGame.getTeams().get(0).getScore()));

            team2Score.setVisibility(View.VISIBLE);
            team2Score.setText(String.valueOf(bettingGame.getTeams().get(1).getScore()));

            betButton.setVisibility(View.GONE);
            cancelBetButton.setVisibility(View.GONE);
            betInfo.setVisibility(View.VISIBLE);
            // A finished game shows the finished text, while an unfinished game with no start date
            // keeps the earlier betInfo text.
            if (bettingGame.isFinished()) {
                betInfo.setText(R.string.betting_game_detail_bet_info_game_finished);
            } else if (bettingGame.getStartDate() != null) {
                betInfo.setText(itemView.getContext()
                        .getString(R.string.betting_game_detail_bet_info_game_ongoing, getTimeDiffString(itemView.getContext(), bettingGame.getStartDate())));
            }
        }
    }

    @NonNull
    private static String getTimeDiffString(@NonNull Context context, @NonNull Date date) {
        // Seconds from the start date to now; a start in the future gives a negative value and so
        // an empty string.
        int timeDiffInSeconds = (int) ((Calendar.getInstance().getTimeInMillis() - date.getTime()) / 1000);
        if (timeDiffInSeconds < 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // days
        if (timeDiffInSeconds >= 86400) {
            final int days = (timeDiffInSeconds / 86400);
            sb.append(context.getResources().getQuantityString(R.plurals.date_string_days, days, days)).append(", ");
            timeDiffInSeconds %= 86400;
        }
        // hours
        if (timeDiffInSeconds >= 3600) {
            final int hours = (timeDiffInSeconds / 3600);
            sb.append(context.getResources().getQuantityString(R.plurals.date_string_hours, hours, hours)).append(", ");
            timeDiffInSeconds %= 3600;
        }

        // minutes
        if (timeDiffInSeconds >= 60) {
            final int minutes = (timeDiffInSeconds / 60);
            sb.append(context.getResources().getQuantityString(R.plurals.date_string_minutes, minutes, minutes)).append(", ");
            timeDiffInSeconds %= 60;
        }

        // seconds
        if (sb.length() == 0 && timeDiffInSeconds > 0) {
            sb.append(context.getResources().getQuantityString(R.plurals.date_string_seconds, timeDiffInSeconds, timeDiffInSeconds)).append(", ");
        }

        // Every appended part ends in ", ", so cutting the last two characters removes the final
        // separator.
        if (sb.length() > 2) {
            sb.delete(sb.length() - 2, sb.length());
            return sb.toString();
        }

        return sb.toString();
    }
}
