/*
 * Models one notification parsed from a JSON object whose type string decides which fields are
 * read. The fields are mapped onto a Type, a tree of Posts, the acting accounts, a total count and
 * a creation time. fromJSON collapses nine server type strings into six Types and returns an
 * INVALID notification for anything else. getHeadline later turns fromAccounts and count into a
 * localized line. Lombok generates the builder and the getters used throughout.
 */
package io.jalvovel.android.models;

import android.content.Context;
import android.support.annotation.NonNull;

import io.jalvovel.android.R;
import io.jalvovel.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class Notification {

    private static final String KEY_BODY = "body";

    private static final String KEY_FOLLOWERS = "followers";
    private static final String KEY_RESTEEMERS = "resteemers";
    private static final String KEY_COMMENT_AUTHOR = "comment_author";
    private static final String KEY_COMMENT_PERMLINK = "comment_permlink";
    private static final String KEY_COMMENTED_AUTHOR = "commented_author";
    private static final String KEY_COMMENTED_PERMLINK = "commented_permlink";
    private static final String KEY_POST_AUTHOR = "post_author";
    private static final String KEY_POST_TITLE = "post_title";
    private static final String KEY_POST_PERMLINK = "post_permlink";
    private static final String KEY_COMMENT_BODY = "comment_body";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_VOTERS = "voters";
    private static final String KEY_TOTAL_COUNT = "total_count";
    private static final String KEY_TYPE = "type";

    /**
     * Server-side type values; several can map to one Type, e.g. both vote_on_comment and
     * vote_on_post become VOTE.
     */
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_VOTE_ON_COMMENT = "vote_on_comment";
    public static final String TYPE_VOTE_ON_POST = "vote_on_post";
    private static final String TYPE_RESTEEM = "resteem";
    private static final String TYPE_COMMENT_ON_POST = "comment_on_post";
    private static final String TYPE_COMMENT_ON_COMMENT = "comment_on_comment";
    private static final String TYPE_TRANSFER = "transfer";
    private static final String TYPE_MENTION_IN_POST = "mention_in_post";
    private static final String TYPE_MENTION_IN_COMMENT = "mention_in_comment";

    /**
     * Client-side categories; toString returns the lowercase value rather than the constant name.
     */
    public enum Type {

        FOLLOW("follow"),
        VOTE("vote"),
        COMMENT("comment"),
        RESTEEM("resteem"),
        TRANSFER("transfer"),
        MENTION("mention"),
        INVALID("invalid");

        private final String value;

        Type(@NonNull String value) {
            this.value = value;
        }

        @Override
        @NonNull
        public String toString() {
            return value;
        }

    }

    /**
     * Accounts that caused the notification, and possibly fewer than count. It stays null for
     * COMMENT and INVALID, because those branches never set it.
     */
    private final List<Account> fromAccounts;
    private final Type type;
    private final Post post;
    /**
     * Total number of actors, read from total_count; it stays 0 in the branches that do not set
     * it.
     */
    private final int count;
    private final Date createdAt;
    private final Transfer transfer;

    @NonNull
    public static Notification fromJSON(@NonNull JSONObject object) throws JSONException {
        // Both fields are read before branching, so a missing type or timestamp throws
        // JSONException even when the type would end up INVALID.
        String type = object.getString(KEY_TYPE);
        String timestamp = object.getString(KEY_TIMESTAMP);
        // A reply to a comment keeps three levels: the reply itself with its body, the parent
        // comment it answers, and the root post that carries the title.
        if (TYPE_COMMENT_ON_COMMENT.equals(type)) {
            return Notification
                    .builder()
                    .type(Type.COMMENT)
                    .post(Post
                            .builder()
                            .author(Account.fromName(object.getString(KEY_COMMENT_AUTHOR)))
                            .permlink(object.getString(KEY_COMMENT_PERMLINK))
                            .body(object.getString(KEY_BODY))
                            .parent(Post
                                    .builder()
                                    .author(Account.fromName(object.getString(KEY_COMMENTED_AUTHOR)))
                                    .permlink(object.getString(KEY_COMMENTED_PERMLINK))
                                    .build())
                            .root(Post
                                    .builder()
                                    .author(Account.fromName(object.getString(KEY_POST_AUTHOR)))
                                    .permlink(object.getString(KEY_POST_PERMLINK))
                                    .title(object.getString(KEY_POST_TITLE))
                                    .build())
                            .build())
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_COMMENT_ON_POST.equals(type)) {
            // Same shape as the reply above but with no parent, because the comment answers the
            // root post directly.
            return Notification
                    .builder()
                    .type(Type.COMMENT)
                    .post(Post
                            .builder()
                            .author(Account.fromName(object.getString(KEY_COMMENT_AUTHOR)))
                            .permlink(object.getString(KEY_COMMENT_PERMLINK))
                            .body(object.getString(KEY_BODY))
                            .root(Post
                                    .builder()
                                    .author(Account.fromName(object.getString(KEY_POST_AUTHOR)))
                                    .permlink(object.getString(KEY_POST_PERMLINK))
                                    .title(object.getString(KEY_POST_TITLE))
                                    .build())
                            .build())
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_VOTE_ON_COMMENT.equals(type)) {
            // Voters become fromAccounts, and the voted comment hangs under its root post so the
            // post title is available. total_count may be larger than the number of listed voters.
            return Notification
                    .builder()
                    .type(Type.VOTE)
                    .fromAccounts(jsonArrayToAccountList(object.getJSONArray(KEY_VOTERS)))
                    .post(Post
                            .builder()
                            .author(Account.fromName(object.getString(KEY_COMMENT_AUTHOR)))
                            .permlink(object.getString(KEY_COMMENT_PERMLINK))
                            .root(Post
                                    .builder()
                                    .author(Account.fromName(object.getString(KEY_POST_AUTHOR)))
                                    .permlink(object.getString(KEY_POST_PERMLINK))
                                    .title(object.getString(KEY_POST_TITLE))
                                    .build())
                            .build())
                    .count(object.getInt(KEY_TOTAL_COUNT))
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_VOTE_ON_POST.equals(type)) {
            // The voted post is itself the target, so it carries the title and no root is set.
            return Notification
                    .builder()
                    .type(Type.VOTE)
                    .fromAccounts(jsonArrayToAccountList(object.getJSONArray(KEY_VOTERS)))
                    .post(Post
                            .builder()
                            .author(Account.fromName(object.getString(KEY_POST_AUTHOR)))
                            .permlink(object.getString(KEY_POST_PERMLINK))
                            .title(object.getString(KEY_POST_TITLE))
                            .build())
                    .count(object.getInt(KEY_TOTAL_COUNT))
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_FOLLOW.equals(type)) {
            // Follow notifications carry no post; only the followers and total_count are read.
            return Notification
                    .builder()
                    .type(Type.FOLLOW)
                    .fromAccounts(jsonArrayToAccountList(object.getJSONArray(KEY_FOLLOWERS)))
                    .count(object.getInt(KEY_TOTAL_COUNT))
                    .createdAt(DateUtils.parseDateWithZTimezone((object.getString(KEY_TIMESTAMP))))
                    .build();
        } else if (TYPE_RESTEEM.equals(type)) {
            // Resteemers become fromAccounts, and the resteemed post is the target with its title.
            return Notification
                    .builder()
                    .type(Type.RESTEEM)
                    .fromAccounts(jsonArrayToAccountList(object.getJSONArray(KEY_RESTEEMERS)))
                    .post(Post
                            .builder()
                            .author(Account.builder().name(object.getString(KEY_POST_AUTHOR)).build())
                            .permlink(object.getString(KEY_POST_PERMLINK))
                            .title(object.getString(KEY_POST_TITLE))
                            .build())
                    .count(object.getInt(KEY_TOTAL_COUNT))
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_TRANSFER.equals(type)) {
            // Transfer fields are parsed from the whole object by Transfer.fromJSON. Its sender
            // becomes the single entry in fromAccounts, so the headline names only that account.
            Transfer transfer = Transfer.fromJSON(object);
            return Notification
                    .builder()
                    .type(Type.TRANSFER)
                    .fromAccounts(Collections.singletonList(transfer.from))
                    .transfer(transfer)
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_MENTION_IN_POST.equals(type)) {
            // The post author is both the sole actor and the author of the post in which the
            // mention appears.
            Account from = Account.fromName(object.getString(KEY_POST_AUTHOR));
            return Notification
                    .builder()
                    .type(Type.MENTION)
                    .fromAccounts(Collections.singletonList(from))
                    .post(Post
                            .builder()
                            .author(from)
                            .permlink(object.getString(KEY_POST_PERMLINK))
                            .title(object.getString(KEY_POST_TITLE))
                            .build())
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else if (TYPE_MENTION_IN_COMMENT.equals(type)) {
            // The comment author is the actor. The comment body is read from comment_body here,
            // not from body as in the comment branches.
            Account from = Account.fromName(object.getString(KEY_COMMENT_AUTHOR));
            return Notification
                    .builder()
                    .type(Type.MENTION)
                    .fromAccounts(Collections.singletonList(from))
                    .post(Post
                            .builder()
                            .author(Account.fromName(object.getString(KEY_COMMENT_AUTHOR)))
                            .permlink(object.getString(KEY_COMMENT_PERMLINK))
                            .body(object.getString(KEY_COMMENT_BODY))
                            .root(Post
                                    .builder()
                                    .author(Account.fromName(object.getString(KEY_POST_AUTHOR)))
                                    .permlink(object.getString(KEY_POST_PERMLINK))
                                    .title(object.getString(KEY_POST_TITLE))
                                    .build())
                            .build())
                    .createdAt(DateUtils.parseDateWithZTimezone(timestamp))
                    .build();
        } else {
            // Unknown types still parse without error but carry only the INVALID type, leaving
            // every other field null or 0.
            return Notification
                    .builder()
                    .type(Type.INVALID)
                    .build();
        }
    }

    @NonNull
    private static List<Account> jsonArrayToAccountList(JSONArray jsonArray) throws JSONException {
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            accounts.add(Account
                    .builder()
                    .name(jsonArray.getString(i))
                    .build());
        }
        return accounts;
    }

    @NonNull
    public String getHeadline(@NonNull Context context) {
        String result;
        switch (getType()) {
            case FOLLOW:
            case VOTE:
            case RESTEEM:
            case TRANSFER:
            case MENTION:
                // Stays empty when no account is listed or when the counts fall outside the
                // handled pairs, e.g. three listed names, or two names with count 1.
                result = "";
                if (fromAccounts.size() == 0) {
                } else if (fromAccounts.size() == 1) {
                    result = context.getResources().getString(
                            R.string.notification_headline_one_account_with_at_sign,
                            fromAccounts.get(0).getName());
                } else if (fromAccounts.size() == 2 && count == 2) {
                    result = context.getResources().getString(
                            R.string.notification_headline_two_accounts_with_at_sign,
                            fromAccounts.get(0).getName(),
                            fromAccounts.get(1).getName());
                } else if (fromAccounts.size() == 2 && count == 3) {
                    // Three actors in total but only two listed: the two names are passed and the
                    // third is left unnamed.
                    result = context.getResources().getString(
                            R.string.notification_headline_three_accounts_with_at_sign,
                            fromAccounts.get(0).getName(),
                            fromAccounts.get(1).getName());
                } else if (fromAccounts.size() == 2 && count > 3) {
                    // The remainder passed is count minus the two named accounts, e.g. count 7
                    // gives 5.
                    result = context.getResources().getString(
                            R.string.notification_headline_more_than_three_accounts_with_at_sign,
                            fromAccounts.get(0).getName(),
                            fromAccounts.get(1).getName(),
                            count - 2);
                }
                break;
            // COMMENT and INVALID notifications get an empty headline from this method.
            default:
                result = "";
        }
        return result;
    }

}
