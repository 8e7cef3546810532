/*
 * Immutable model of a betting game and its parts, built from server JSON and passed between
 * Android components with Parceler. fromJSON reads a full game: teams, bet type, the bet_on_winner
 * summary with its bets, the viewer's own bet, and the start and end times.
 * fromJSONForPointTransaction reads only a small subset of those keys. Lombok supplies getters,
 * builders, equality and the all-args constructors that the Parcelable wrappers call with
 * arguments in field order. Nested Team, Bet and BetInfo objects are built the same way, through
 * their builders and fromJSON helpers.
 */
package io.jalvovel.android.models;

import android.support.annotation.NonNull;

import io.jalvovel.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Getter
@Builder
@AllArgsConstructor(onConstructor = @__(@ParcelConstructor))
@EqualsAndHashCode
@ToString
@Parcel
public final class BettingGame {

    private static final String KEY_ID = "id";
    private static final String KEY_TOURNAMENT = "tournament";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_TEAMS = "teams";
    private static final String KEY_NAME = "name";
    private static final String KEY_CAN_BET = "can_bet";
    private static final String KEY_BET_TYPES = "bet_types";
    private static final String KEY_BET_SUMMARY = "bet_summary";
    private static final String KEY_VIEWER_SUMMARY = "viewer_summary";
    private static final String KEY_IS_BET_BY_VIEWER = "is_bet_by_viewer";
    private static final String KEY_NUMBER_OF_BETS = "number_of_bets";
    private static final String KEY_AMOUNT_OF_BETS = "amount_of_bets";
    private static final String KEY_BETS = "bets";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_BET_ON_WINNER = "bet_on_winner";
    private static final String KEY_WINNING_AMOUNT = "winning_amount";
    private static final String KEY_BET = "bet";
    private static final String KEY_BET_TEAM = "bet_team";
    private static final String KEY_SCORE = "score";
    private static final String KEY_FLAG_URL = "flag_url";

    /**
     * Lombok orders the all-args constructor by this declaration order, and the parcel reader
     * passes its arguments in the same order, so reordering fields must be matched there.
     */
    public final String id;
    public final String tournament;
    public final String description;
    public final boolean canBet;
    public final boolean isBetByViewer;
    public final String viewerBetTeamName;
    public final int viewerBetAmount;
    public final List<Team> teams;
    public final BetType betType;
    public final Map<String, BetInfo> betInfoMap;
    public final Date startDate;
    public final Date endDate;

    /**
     * Elements are parsed in array order. An element that isn't an object, or that lacks a
     * required key, throws JSONException; the whole call then fails, and no partial list is
     * returned.
     */
    @NonNull
    public static List<BettingGame> fromArray(@NonNull final JSONArray array) throws JSONException {
        final List<BettingGame> result = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject jsonObject = array.getJSONObject(i);
            result.add(fromJSON(jsonObject));
        }
        return result;
    }

    /**
     * Only id, tournament, teams, name and bet_team are read. The builder therefore leaves canBet
     * and isBetByViewer false, viewerBetAmount 0, and betType, betInfoMap and both dates null;
     * isFinished is false for such a game.
     */
    @NonNull
    public static BettingGame fromJSONForPointTransaction(@NonNull final JSONObject json) throws JSONException {
        return builder()
                .id(json.getString(KEY_ID))
                .tournament(json.getString(KEY_TOURNAMENT))
                .teams(parseTeams(json.getJSONArray(KEY_TEAMS)))
                .description(json.getString(KEY_NAME))
                .viewerBetTeamName(json.getString(KEY_BET_TEAM))
                .build();
    }

    @NonNull
    public static BettingGame fromJSON(@NonNull final JSONObject json) throws JSONException {
        // viewer_summary is optional. When it is present, it must hold a bet_on_winner object with
        // bet and amount keys, otherwise the getters throw JSONException. Without it, the team
        // name is null and the amount is 0.
        final JSONObject viewerSummaryJSON  = json.optJSONObject(KEY_VIEWER_SUMMARY);
        final String viewerBetTeamName = viewerSummaryJSON != null? viewerSummaryJSON.getJSONObject(KEY_BET_ON_WINNER).getString(KEY_BET) : null;
        final int viewerBetAmount = viewerSummaryJSON != null? viewerSummaryJSON.getJSONObject(KEY_BET_ON_WINNER).getInt(KEY_AMOUNT) : 0;
        // can_bet, bet_types, bet_summary and start_time are required, while a missing
        // is_bet_by_viewer gives false. Only the first bet_types entry is used. A null or missing
        // end_time gives a null endDate.
        return builder()
                .id(json.getString(KEY_ID))
                .tournament(json.getString(KEY_TOURNAMENT))
                .teams(parseTeams(json.getJSONArray(KEY_TEAMS)))
                .description(json.getString(KEY_NAME))
                .canBet(json.getBoolean(KEY_CAN_BET))
                .isBetByViewer(json.optBoolean(KEY_IS_BET_BY_VIEWER))
                .viewerBetTeamName(viewerBetTeamName)
                .viewerBetAmount(viewerBetAmount)
                .betType(BetType.fromString(json.getJSONArray(KEY_BET_TYPES).getString(0)))
                .betInfoMap(parseBetInfoMap(json.getJSONObject(KEY_BET_SUMMARY)))
                .startDate(DateUtils.parseDateWithZTimezone(json.getString(KEY_START_TIME)))
                .endDate(json.isNull(KEY_END_TIME)? null : DateUtils.parseDateWithZTimezone(json.getString(KEY_END_TIME)))
                .build();
    }

    /**
     * Builds teams in array order. name is required; a missing score becomes 0, and a missing or
     * null flag_url gives a null imageUrl.
     */
    @NonNull
    private static List<Team> parseTeams(@NonNull final JSONArray array) throws JSONException {
        final List<Team> result = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject jsonObject = array.getJSONObject(i);
            final Team team = Team.builder()
                    .name(jsonObject.getString(KEY_NAME))
                    .score(jsonObject.optInt(KEY_SCORE, 0))
                    .imageUrl(jsonObject.isNull(KEY_FLAG_URL) ? null : jsonObject.getString(KEY_FLAG_URL))
                    .build();
            result.add(team);
        }
        return result;
    }

    @NonNull
    private static Map<String, BetInfo> parseBetInfoMap(@NonNull final JSONObject json) throws JSONException {
        // Only the bet_on_winner entry of bet_summary is read. When it is missing or null, an
        // immutable empty map is returned, so callers must not add to the result.
        if (json.isNull(BetType.BET_ON_WINNER.toString())) {
            return Collections.emptyMap();
        }
        final Map<String, BetInfo> result = new HashMap<>();
        final JSONObject jsonObject = json.getJSONObject(BetType.BET_ON_WINNER.toString());
        final Iterator<String> iterator = jsonObject.keys();
        // Each key gets one BetInfo. The HashMap does not keep the order in which keys() yields
        // them.
        while (iterator.hasNext()) {
            final String key = iterator.next();
            result.put(key, BetInfo.fromJSON(jsonObject.getJSONObject(key)));
        }
        return result;
    }

    public boolean isFinished() {
        // A game counts as finished once endDate is at or before the current time; for example, an
        // endDate one second in the past gives true. A null endDate always gives false.
        return endDate != null && endDate.compareTo(Calendar.getInstance().getTime()) <= 0;
    }

    public BettingGameBuilder toBuilder() {
        // Copies every field into a new builder. teams and betInfoMap are handed over as the same
        // objects rather than copies, so a game built from it shares them.
        return new BettingGame.BettingGameBuilder()
                .id(id)
                .tournament(tournament)
                .description(description)
                .canBet(canBet)
                .isBetByViewer(isBetByViewer)
                .viewerBetTeamName(viewerBetTeamName)
                .viewerBetAmount(viewerBetAmount)
                .teams(teams)
                .betType(betType)
                .betInfoMap(betInfoMap)
                .startDate(startDate)
                .endDate(endDate);
    }

    /**
     * The enum defines the type of the list we use to display games details.
     */
    public enum ListType {
        UPCOMING,
        FINISHED,
        BET_BY_VIEWER
    }

    /**
     * The enum defines the possible bet types of one game.
     */
    enum BetType {
        /**
         * The argument is the JSON spelling that toString returns, while name() still gives the
         * constant name that the parcel wrapper writes.
         */
        BET_ON_WINNER("bet_on_winner"),
        BET_ON_SCORE("bet_on_score");

        private final String name;

        BetType(final String value) {
            name = value;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Any string other than bet_on_winner, including an unknown type, yields BET_ON_SCORE.
         */
        public static BetType fromString(@NonNull final String betType) {
            if (BET_ON_WINNER.toString().equals(betType)) {
                return BET_ON_WINNER;
            }
            return BET_ON_SCORE;
        }
    }

    /**
     * The helper class represents a team of one game.
     */
    @Value
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ParcelConstructor))
    @EqualsAndHashCode
    @ToString
    @Parcel
    public static final class Team {

        /**
         * Instances come from the builder or from the package-level constructor that the parcel
         * reader calls with name, score and imageUrl in this order.
         */
        public final String name;
        public final int score;
        public final String imageUrl;
    }

    /**
     * The helper class represents a bet inside one game.
     */
    @Value
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ParcelConstructor))
    @EqualsAndHashCode
    @ToString
    @Parcel
    public static final class Bet {

        public final Account account;
        public final int amount;
        /**
         * Nullable; null stays distinct from 0 both in JSON parsing and in the parcel format.
         */
        public final Integer winningAmount;

        /**
         * Keeps array order; one bad element aborts the whole list with JSONException.
         */
        @NonNull
        static List<Bet> fromArray(@NonNull final JSONArray array) throws JSONException {
            final List<Bet> result = new ArrayList<>();
            for(int i = 0; i < array.length(); ++i) {
                final JSONObject jsonObject = array.getJSONObject(i);
                result.add(fromJSON(jsonObject));
            }
            return result;
        }

        /**
         * Reads name, amount and winning_amount. The account comes from Account.fromName applied
         * to the name, and a missing or null winning_amount gives null.
         */
        @NonNull
        static Bet fromJSON(@NonNull final JSONObject json) throws JSONException {
            return builder()
                    .account(Account.fromName(json.getString(KEY_NAME)))
                    .amount(json.getInt(KEY_AMOUNT))
                    .winningAmount(!json.isNull(KEY_WINNING_AMOUNT)? Integer.valueOf(json.getInt(KEY_WINNING_AMOUNT)) : null)
                    .build();
        }
    }

    /**
     * The helper class represents a bet summary of one game.
     */
    @Value
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ParcelConstructor))
    @EqualsAndHashCode
    @ToString
    @Parcel
    public static final class BetInfo {

        public final int number;
        public final int amount;
        public final List<Bet> bets;

        /**
         * number_of_bets and amount_of_bets are required. A missing or null bets entry gives an
         * immutable empty list rather than null.
         */
        @NonNull
        static BetInfo fromJSON(@NonNull final JSONObject json) throws JSONException {
            return builder()
                    .number(json.getInt(KEY_NUMBER_OF_BETS))
                    .amount(json.getInt(KEY_AMOUNT_OF_BETS))
                    .bets(json.isNull(KEY_BETS)? Collections.emptyList() : Bet.fromArray(json.getJSONArray(KEY_BETS)))
                    .build();
        }

        /**
         * Like BettingGame.toBuilder, this passes the bets list itself rather than a copy.
         */
        public BetInfoBuilder toBuilder() {
            return new BetInfo.BetInfoBuilder()
                    .number(number)
                    .amount(amount)
                    .bets(bets);
        }
    }
}
