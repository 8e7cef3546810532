/*
 * Converts Steem asset strings such as "1.234 SBD" to BigDecimal amounts and formats them back,
 * splits and joins "@author/permlink" references, and tidies tag and number strings. It also works
 * out how voting power regenerates and how long a full recovery takes. decoratePostWithVote
 * returns a copy of a Post with a vote applied to its vote list, flags, counts and pending payout.
 * Every member is static, and the only shared state is the set of formatter and pattern constants.
 */
package io.jalvovel.android.steem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.JavaUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class SteemUtils {
    private static final DecimalFormat STEEM_FORMAT = new DecimalFormat("0.000 STEEM");
    private static final DecimalFormat SBD_FORMAT = new DecimalFormat("0.000 SBD");
    private static final DecimalFormat VESTS_FORMAT = new DecimalFormat("0.000000 VESTS");
    private static final DecimalFormat SBD_FORMAT_WITH_DOLLAR_SIGN = new DecimalFormat("$0.000");
    private static final DecimalFormat SBD_FORMAT_WITH_DOLLAR_SIGN_NEGATIVE = new DecimalFormat("-$0.000");
    private static final DecimalFormat THREE_DECIMAL_FORMAT = new DecimalFormat("0.000");
    private static final DecimalFormat THREE_DECIMAL_FORMAT_WITH_PLUS_SIGN = new DecimalFormat(" +0.000");
    private static final DecimalFormat RESOURCE_CREDIT_FORMAT = new DecimalFormat("0.000G");
    /**
     * The patterns capture only the unsigned digits, and each needs exactly three decimals (six
     * for VESTS), so "5 SBD" does not match. The parse methods read the sign separately.
     */
    private static final Pattern SBD_AMOUNT_PATTERN = Pattern.compile("(\\d+\\.\\d{3}) SBD");
    private static final Pattern STEEM_AMOUNT_PATTERN = Pattern.compile("(\\d+\\.\\d{3}) STEEM");
    private static final Pattern VEST_AMOUNT_PATTERN = Pattern.compile("(\\d+\\.\\d{6}) VESTS");
    /**
     * Voting power units: 10000 means 100%, so 5000 is 50%.
     */
    private static final int STEEM_100_PERCENT = 10000;
    private static final int SECONDS_IN_A_MINUTE = 60;
    private static final int SECONDS_IN_AN_HOUR = 60 * SECONDS_IN_A_MINUTE;
    private static final int SECONDS_IN_A_DAY = 24 * SECONDS_IN_AN_HOUR;
    /**
     * Full regeneration time: 5 × 86400 = 432000 seconds.
     */
    private static final int STEEM_SECONDS_TO_RECOVER = 5 * SECONDS_IN_A_DAY;

    @NonNull
    public static String formatSBDWithDollarSign(@NonNull BigDecimal value) {
        return SBD_FORMAT_WITH_DOLLAR_SIGN.format(value);
    }

    @NonNull
    public static String formatSBDWithDollarSign(@NonNull BigDecimal value, boolean negative) {
        // The negative variant writes a literal "-$" prefix, so the value 1.5 with negative true
        // gives "-$1.500".
        if (!negative) {
            return SBD_FORMAT_WITH_DOLLAR_SIGN.format(value);
        } else {
            return SBD_FORMAT_WITH_DOLLAR_SIGN_NEGATIVE.format(value);
        }
    }

    @NonNull
    public static BigDecimal parseSBDAmount(@NonNull String value) {
        // The sign is taken only from the first character of the string. find() accepts the first
        // match anywhere, so "-1.234 SBD" gives -1.234 and "paid 2.500 SBD" gives 2.500. If
        // nothing matches, the result is zero at scale 3.
        boolean negative = value.startsWith("-");
        final Matcher matcher = SBD_AMOUNT_PATTERN.matcher(value);
        if (matcher.find()) {
            return negative ? new BigDecimal(matcher.group(1)).negate() : new BigDecimal(matcher.group(1));
        } else {
            return new BigDecimal("0.000");
        }
    }

    @NonNull
    public static BigDecimal parseSTEEMAmount(@NonNull String value) {
        boolean negative = value.startsWith("-");
        final Matcher matcher = STEEM_AMOUNT_PATTERN.matcher(value);
        if (matcher.find()) {
            return negative ? new BigDecimal(matcher.group(1)).negate() : new BigDecimal(matcher.group(1));
        } else {
            return new BigDecimal("0.000");
        }
    }

    @NonNull
    public static BigDecimal parseVESTAmount(@NonNull String value) {
        boolean negative = value.startsWith("-");
        final Matcher matcher = VEST_AMOUNT_PATTERN.matcher(value);
        if (matcher.find()) {
            return negative ? new BigDecimal(matcher.group(1)).negate() : new BigDecimal(matcher.group(1));
        } else {
            // Zero at scale 6, the same as a parsed VESTS amount.
            return new BigDecimal("0.000000");
        }
    }

    @NonNull
    public static String formatSTEEM(@NonNull BigDecimal value) {
        // DecimalFormat uses the default locale, whose decimal separator may be a comma. None of
        // these patterns groups digits, so the replace only turns that separator into a dot, for
        // example "1,500 STEEM" becomes "1.500 STEEM".
        return STEEM_FORMAT.format(value).replace(',', '.');
    }

    @NonNull
    public static String formatSBD(@NonNull BigDecimal value) {
        return SBD_FORMAT.format(value).replace(',', '.');
    }

    @NonNull
    public static String formatVESTS(@NonNull BigDecimal value) {
        return VESTS_FORMAT.format(value).replace(',', '.');
    }

    @NonNull
    public static String formatThreeDecimal(@NonNull BigDecimal value) {
        return THREE_DECIMAL_FORMAT.format(value).replace(',', '.');
    }

    @NonNull
    public static String formatThreeDecimalWithPlusSign(@NonNull BigDecimal value) {
        // The leading space and plus sign are literal prefix text: 2.5 gives " +2.500".
        return THREE_DECIMAL_FORMAT_WITH_PLUS_SIGN.format(value).replace(',', '.');
    }

    @NonNull
    public static List<String> tagsStringToSetList(@NonNull String allTags) {
        Set<String> tags = new LinkedHashSet<>(Arrays.asList(allTags.trim().split(" ")));
        tags.remove("");
        tags.remove(" ");
        return new ArrayList<>(tags);
    }

    @NonNull
    public static List<String> jsonArrayToStringList(@NonNull JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        // Any JSONException from getString goes up to the caller, and no partial list is returned.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    @NonNull
    public static String wrapPermlink(@NonNull String author, @NonNull String permlink) {
        return String.format("@%s/%s", author, permlink);
    }

    @NonNull
    public static String[] unwrapPermlink(@NonNull String wrappedPermlink) {
        // The string is split at the first slash, so the permlink part may itself contain slashes.
        // "@alice/my-post" gives ["alice", "my-post"]. A string with no slash, or one not starting
        // with "@", gives two empty strings.
        int slash = wrappedPermlink.indexOf('/');
        if (slash == -1 || !wrappedPermlink.startsWith("@")) {
            return new String[] {"", ""};
        } else {
            String author = wrappedPermlink.substring(1, slash);
            String permlink = wrappedPermlink.substring(slash + 1);
            return new String[] {
                    author,
                    permlink,
            };
        }
    }

    /**
     * A reference counts as empty if it is null or empty, if either unwrapped part is empty (as
     * with "@/x" or "alice/x"), or if unwrapping throws IllegalArgumentException.
     */
    public static boolean isWrappedPermlinkEmpty(@NonNull String wrappedPermlink) {
        if (TextUtils.isEmpty(wrappedPermlink)) {
            return true;
        } else {
            try {
                String[] unwrappedPermlink = unwrapPermlink(wrappedPermlink);
                return TextUtils.isEmpty(unwrappedPermlink[0]) || TextUtils.isEmpty(unwrappedPermlink[1]);
            } catch (IllegalArgumentException e) {
                return true;
            }
        }
    }

    @NonNull
    public static String trimZeroes(@NonNull String orig) {
        // Leading zeros are stripped first. If nothing is left, as with "000", the result is "0".
        // Trailing zeros are stripped only when the original has a decimal point, so "100" stays
        // "100".
        String tmp = orig.replaceAll("^0*", "");
        if ("".equals(tmp)) return "0";
        if (!orig.contains(".")) return tmp;

        // Traces: "007.500" goes to "7.500" then "7.5"; "0.000" goes to "." then "0"; "0.50" goes
        // to ".5" then "0.5"; "5.00" goes to "5." then "5".
        tmp = tmp.replaceAll("0*$", "");
        if (".".equals(tmp)) return "0";
        if (tmp.indexOf('.') == 0) return ("0" + tmp);
        if (tmp.indexOf('.') == (tmp.length() - 1)) return tmp.substring(0, tmp.length() - 1);

        return tmp;
    }

    @NonNull
    public static String generateDeviceId() {
        // Each call returns a new random 36-character UUID string.
        return UUID.randomUUID().toString();
    }

    @NonNull
    public static Post decoratePostWithVote(@NonNull final Post post, @NonNull final Vote vote, @NonNull final PostList.VoteOperation operation) {
        // The active votes are copied into a new list, so the edits below do not touch the list
        // returned by the original post.
        List<Vote> activeVotes = new ArrayList<>(JavaUtils.ensureNonNullList(post.getActiveVotes()));
        BigDecimal additionalPendingPayout = vote.getSbdValue();
        if (operation.isForRemove()) {
            for (Vote v : activeVotes) {
                if (TextUtils.equals(v.getVoter().getName(), vote.getVoter().getName())) {
                    // Removing inside the for-each loop works only because the loop breaks at
                    // once. Without the break, the next iteration would throw
                    // ConcurrentModificationException.
                    activeVotes.remove(v);
                    additionalPendingPayout = v.getSbdValue().negate();
                    break;
                }
            }
        } else {
            for (Vote v : activeVotes) {
                if (TextUtils.equals(v.getVoter().getName(), vote.getVoter().getName())) {
                    // A positive product means the old and new votes point the same way, so the
                    // original post is returned unchanged. In the other case the old vote's value
                    // is taken off the new one. For example, an old downvote worth -0.2 replaced
                    // by an upvote worth 0.3 adds 0.5 to the payout.
                    if (v.getPercent() * vote.getPercent() > 0) {
                        return post;
                    } else {
                        activeVotes.remove(v);
                        additionalPendingPayout = additionalPendingPayout.subtract(v.getSbdValue());
                    }
                    break;
                }
            }
            // The new vote is placed at the front of the list.
            activeVotes.add(0, vote);
        }
        // The flags depend only on the operation, so either remove operation clears both of them.
        boolean alreadyUpvoted = operation == PostList.VoteOperation.UPVOTE;
        boolean alreadyDownvoted = operation == PostList.VoteOperation.DOWNVOTE;
        int upvoteCountDelta;
        int downvoteCountDelta;
        switch (operation) {
            case UPVOTE:
                upvoteCountDelta = 1;
                // An upvote on a post that was downvoted also takes one off the downvote count,
                // and the DOWNVOTE case mirrors this.
                downvoteCountDelta = post.isDownvoted() ? -1 : 0;
                break;
            case DOWNVOTE:
                upvoteCountDelta = post.isUpvoted() ? -1 : 0;
                downvoteCountDelta = 1;
                break;
            case REMOVE_UPVOTE:
                upvoteCountDelta = -1;
                downvoteCountDelta = 0;
                break;
            case REMOVE_DOWNVOTE:
                upvoteCountDelta = 0;
                downvoteCountDelta = -1;
                break;
            default:
                upvoteCountDelta = 0;
                downvoteCountDelta = 0;
                break;
        }

        // A new Post is built with toBuilder. Both counts move by their deltas, and the payout
        // change is added to the existing pending payout.
        return post.toBuilder()
                .activeVotes(activeVotes)
                .isUpvoted(alreadyUpvoted)
                .isDownvoted(alreadyDownvoted)
                .upvoteCount(post.getUpvoteCount() +upvoteCountDelta)
                .downvoteCount(post.getDownvoteCount() + downvoteCountDelta)
                .pendingPayout(JavaUtils.ensureNonNull(post.getPendingPayout()).add(additionalPendingPayout))
                .build();

    }

    @NonNull
    public static String formatResourceCredit(long value) {
        // Shows the value in billions with a "G" suffix: 2500000000 gives "2.500G".
        return RESOURCE_CREDIT_FORMAT.format(value / 1000000000.0);
    }

    @NonNull
    public static String getRecoverTimeString(@NonNull Context context, float percentage) {
        // percentage is the fraction already recovered, from 0 to 1. For 0.5, secondsLeft is
        // 216000, which shows as 2 days and 12 hours with no minutes part. When percentage is 1 or
        // more, secondsLeft is 0 or negative and nothing is added to the text.
        int secondsLeft = (int) ((1.f - percentage) * STEEM_SECONDS_TO_RECOVER);
        StringBuilder b = new StringBuilder();
        // Exactly 86400 seconds is shown as 1 day. Leftover seconds are never shown.
        if (secondsLeft >= SECONDS_IN_A_DAY) {
            int days = secondsLeft / SECONDS_IN_A_DAY;
            b.append(context.getResources().getQuantityString(R.plurals.date_string_days, days, days));
            b.append(", ");
            secondsLeft %= SECONDS_IN_A_DAY;
        }
        if (secondsLeft >= SECONDS_IN_AN_HOUR) {
            int hours = secondsLeft / SECONDS_IN_AN_HOUR;
            b.append(context.getResources().getQuantityString(R.plurals.date_string_hours, hours, hours));
            b.append(", ");
            secondsLeft %= SECONDS_IN_AN_HOUR;
        }
        if (secondsLeft >= SECONDS_IN_A_MINUTE) {
            int minutes = secondsLeft / SECONDS_IN_A_MINUTE;
            b.append(context.getResources().getQuantityString(R.plurals.date_string_minutes, minutes, minutes));
            b.append(", ");
        }
        // Each part ends with ", ", which is trimmed from the last one. If no part was added, as
        // when under a minute remains, the zero-seconds string is returned.
        if (b.length() > 2) {
            b.delete(b.length() - 2, b.length());
            return b.toString();
        } else {
            return context.getResources().getString(R.string.date_zero_seconds);
        }
    }

    public static int getCurrentVotingPower(int votingPower, @NonNull Date lastVoteTime) {
        Date now = Calendar.getInstance().getTime();
        // If the last vote time is later than the device clock, the stored voting power is returned
        // rather than using a negative elapsed time.
        if (now.getTime() >= lastVoteTime.getTime()) {
            // long arithmetic: the elapsed time scaled by 10000 does not fit in an int
            long time = now.getTime() - lastVoteTime.getTime();
            // Integer division drops the leftover milliseconds.
            long secondsPassed = time / 1000;
            // One day gives 86400 × 10000 / 432000 = 2000, that is 20% more power.
            long additionalPower = (secondsPassed * STEEM_100_PERCENT) / STEEM_SECONDS_TO_RECOVER;
            // The result is capped at 10000 (100%), however long ago the last vote was.
            return (int) Math.min(votingPower + additionalPower, STEEM_100_PERCENT);
        } else {
            return votingPower;
        }
    }
}
