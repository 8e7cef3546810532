/*
 * Turns a JSON array of point entries into immutable transaction objects and renders each one as a
 * localized title and description. fromJSONArray passes each element to fromJSON. fromJSON maps
 * the type string to a Type and, depending on that type, reads a post, a comment with its root
 * post, a betting game, a redeem id or a chat partner. Unrecognized types become INVALID and are
 * dropped from the list. getTitle and getDescription switch on the same Type and read only the
 * fields fromJSON filled for it, so the parsing and rendering branches must stay in step.
 */
package io.jalvovel.android.models;

import android.content.Context;
import android.support.annotation.NonNull;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jalvovel point transactions.
 * Transactions whose type is not recognized are parsed as {@link Type#INVALID}
 * and left out by {@link #fromJSONArray(JSONArray)}.
 */
@Value
@EqualsAndHashCode
@Builder
public class PointTransaction {
    /**
     * JSON keys read by fromJSON and the two post parsers; "comment" is used both as a key here
     * and as a type value below, in separate constants.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DELTA = "delta";
    private static final String KEY_POST = "post";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_ROOT = "root";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_PERMLINK = "permlink";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_BODY = "body";
    private static final String KEY_COMPETITION = "competition";
    private static final String KEY_CHAT_WITH = "chat_with";
    private static final String KEY_REDEEM_ID = "redeem_id";

    /**
     * Server type strings, matched exactly and case-sensitively in fromJSON; TYPE_PUBLISH maps to
     * Type.POST, and TYPE_INITIAL maps to Type.INITIAL.
     */
    private static final String TYPE_PUBLISH = "publish";
    private static final String TYPE_COMMENT = "comment";
    private static final String TYPE_UPVOTE_POST = "upvote_post";
    private static final String TYPE_UPVOTE_COMMENT = "upvote_comment";
    private static final String TYPE_CHECK_IN = "check_in";
    private static final String TYPE_INITIAL = "initial_login";
    private static final String TYPE_PLACE_BET = "place_bet";
    private static final String TYPE_BET_REFUND = "bet_refund";
    private static final String TYPE_WIN_BET = "win_bet";
    private static final String TYPE_REDEEM_UPVOTE = "redeem_upvote";
    private static final String TYPE_SEND_MESSAGE = "send_message";

    /**
     * INVALID marks any type string fromJSON does not match, and getTitle and getDescription
     * return their default empty string for it.
     */
    public enum Type {
        CHECK_IN,
        COMMENT,
        POST,
        UPVOTE_POST,
        UPVOTE_COMMENT,
        INITIAL,
        PLACE_BET,
        BET_REFUND,
        WIN_BET,
        REDEEM_UPVOTE,
        SEND_MESSAGE,
        INVALID
    }

    public Type getType() {
        return type;
    }

    Type type;

    public int getAmount() {
        return amount;
    }

    /**
     * Signed point change from the delta key; getDescription passes -amount for PLACE_BET,
     * REDEEM_UPVOTE and SEND_MESSAGE, so a delta of -50 is shown as 50 there.
     */
    int amount;

    public Post getPost() {
        return post;
    }

    /**
     * For POST, UPVOTE_POST and REDEEM_UPVOTE this is the post itself; for COMMENT and
     * UPVOTE_COMMENT it is the comment, whose root carries the post title; null for other types.
     */
    Post post;

    public BettingGame getBettingGame() {
        return bettingGame;
    }

    /**
     * Set only for PLACE_BET, BET_REFUND and WIN_BET, and null otherwise.
     */
    BettingGame bettingGame;

    public String getRedeemId() {
        return redeemId;
    }

    /**
     * Set only for REDEEM_UPVOTE, and null there too when redeem_id is absent.
     */
    String redeemId;

    public String getUserChattedWith() {
        return userChattedWith;
    }

    /**
     * Set only for SEND_MESSAGE, where chat_with is required.
     */
    String userChattedWith;

    public Date getCreatedAt() {
        return createdAt;
    }

    Date createdAt;

    @NonNull
    private static PointTransaction fromJSON(@NonNull JSONObject json) throws JSONException {
        final String typeString = json.getString(KEY_TYPE);
        // The timestamp is parsed before the type is examined, so entries of unknown type go
        // through this parse as well.
        final Date createdAt = DateUtils.parseDateWithZTimezone(json.getString(KEY_TIMESTAMP));
        // These defaults hold unless a branch below matches; CHECK_IN and INITIAL carry nothing
        // beyond amount and date.
        Type type = Type.INVALID;
        Post post = null;
        BettingGame bettingGame = null;
        String userChattedWith = null;
        String redeemId = null;
        if (TYPE_PUBLISH.equals(typeString)) {
            type = Type.POST;
            post = parsePost(json.getJSONObject(KEY_POST));
        } else if (TYPE_COMMENT.equals(typeString)) {
            type = Type.COMMENT;
            post = parseComment(json.getJSONObject(KEY_COMMENT));
        } else if (TYPE_UPVOTE_POST.equals(typeString)) {
            type = Type.UPVOTE_POST;
            post = parsePost(json.getJSONObject(KEY_POST));
        } else if (TYPE_UPVOTE_COMMENT.equals(typeString)) {
            type = Type.UPVOTE_COMMENT;
            post = parseComment(json.getJSONObject(KEY_COMMENT));
        } else if (TYPE_CHECK_IN.equals(typeString)) {
            type = Type.CHECK_IN;
        } else if (TYPE_INITIAL.equals(typeString)) {
            type = Type.INITIAL;
        } else if (TYPE_PLACE_BET.equals(typeString)) {
            type = Type.PLACE_BET;
            bettingGame = BettingGame.fromJSONForPointTransaction(json.getJSONObject(KEY_COMPETITION));
        } else if (TYPE_BET_REFUND.equals(typeString)) {
            type = Type.BET_REFUND;
            bettingGame = BettingGame.fromJSONForPointTransaction(json.getJSONObject(KEY_COMPETITION));
        } else if (TYPE_WIN_BET.equals(typeString)) {
            type = Type.WIN_BET;
            bettingGame = BettingGame.fromJSONForPointTransaction(json.getJSONObject(KEY_COMPETITION));
        } else if (TYPE_REDEEM_UPVOTE.equals(typeString)) {
            type = Type.REDEEM_UPVOTE;
            post = parsePost(json.getJSONObject(KEY_POST));
            // optString with a null fallback yields null when the key is missing, whereas
            // getString would throw.
            redeemId = json.optString(KEY_REDEEM_ID, null);
        } else if (TYPE_SEND_MESSAGE.equals(typeString)) {
            type = Type.SEND_MESSAGE;
            userChattedWith = json.getString(KEY_CHAT_WITH);
        }

        // delta is read only here, after any payload, so a missing delta throws for every type,
        // INVALID included.
        return PointTransaction.builder()
                .type(type)
                .amount(json.getInt(KEY_DELTA))
                .post(post)
                .bettingGame(bettingGame)
                .userChattedWith(userChattedWith)
                .redeemId(redeemId)
                .createdAt(createdAt)
                .build();
    }

    @NonNull
    public static List<PointTransaction> fromJSONArray(@NonNull JSONArray jsonArray) throws JSONException {
        final List<PointTransaction> transactions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            final PointTransaction transaction = PointTransaction.fromJSON(jsonArray.getJSONObject(i));
            // Filtering here keeps INVALID entries away from getTitle and getDescription.
            if (transaction.getType() != Type.INVALID) {
                transactions.add(transaction);
            }
        }
        return transactions;
    }

    @NonNull
    private static Post parsePost(@NonNull JSONObject json) throws JSONException {
        return Post.builder()
                .author(Account.fromName(json.getString(KEY_AUTHOR)))
                .permlink(json.getString(KEY_PERMLINK))
                .title(json.getString(KEY_TITLE))
                .imageUrl(json.optString(KEY_IMAGE_URL, null))
                .build();
    }

    @NonNull
    private static Post parseComment(@NonNull JSONObject json) throws JSONException {
        return Post.builder()
                .author(Account.fromName(json.getString(KEY_AUTHOR)))
                .permlink(json.getString(KEY_PERMLINK))
                .body(json.getString(KEY_BODY))
                .root(parsePost(json.getJSONObject(KEY_ROOT)))
                .build();
    }

    @NonNull
    public String getTitle(@NonNull Context context) {
        switch (type) {
            case CHECK_IN:
                return context.getString(R.string.point_transaction_title_check_in);
            case POST:
                return post.getTitle();
            case UPVOTE_POST:
                return post.getTitle();
            case COMMENT:
                return post.getRoot().getTitle();
            case UPVOTE_COMMENT:
                return post.getRoot().getTitle();
            case PLACE_BET:
                return context.getString(R.string.point_transaction_title_betting_game,
                        bettingGame.getTournament(), bettingGame.getTeams().get(0).getName(), bettingGame.getTeams().get(1).getName());
            case BET_REFUND:
                return context.getString(R.string.point_transaction_title_betting_game,
                        bettingGame.getTournament(), bettingGame.getTeams().get(0).getName(), bettingGame.getTeams().get(1).getName());
            case WIN_BET:
                return context.getString(R.string.point_transaction_title_betting_game,
                        bettingGame.getTournament(), bettingGame.getTeams().get(0).getName(), bettingGame.getTeams().get(1).getName());
            case REDEEM_UPVOTE:
                return post.getTitle();
            case SEND_MESSAGE:
                return context.getString(R.string.point_transaction_title_jalvovel_messaging);
            case INITIAL:
                return context.getString(R.string.point_transaction_title_initial);
            default:
                return "";
        }
    }

    @NonNull
    public String getDescription(@NonNull Context context) {
        // Each string resource receives the amount as a format argument; betting entries add the
        // team the viewer bet on, and messaging adds the chat partner. The argument order differs:
        // BET_REFUND passes the team before the amount.
        switch (type) {
            case CHECK_IN:
                return context.getString(R.string.point_transaction_description_check_in, amount);
            case POST:
                return context.getString(R.string.point_transaction_description_post, amount);
            case UPVOTE_POST:
                return context.getString(R.string.point_transaction_description_upvote_post, amount);
            case COMMENT:
                return context.getString(R.string.point_transaction_description_comment, amount);
            case UPVOTE_COMMENT:
                return context.getString(R.string.point_transaction_description_upvote_comment, amount);
            case PLACE_BET:
                return context.getString(R.string.point_transaction_description_betting_game_bet, -amount, bettingGame.getViewerBetTeamName());
            case BET_REFUND:
                return context.getString(R.string.point_transaction_description_betting_game_bet_refund, bettingGame.getViewerBetTeamName(), amount);
            case WIN_BET:
                return context.getString(R.string.point_transaction_description_betting_game_win_bet, amount, bettingGame.getViewerBetTeamName());
            case REDEEM_UPVOTE:
                return context.getString(R.string.redeem_list_item_description, -amount);
            case SEND_MESSAGE:
                return context.getString(R.string.point_transaction_description_jalvovel_messaging, -amount, userChattedWith);
            case INITIAL:
                return context.getString(R.string.point_transaction_description_initial, amount);
            default:
                return "";
        }
    }
}
