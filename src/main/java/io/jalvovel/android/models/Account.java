/*
 * Holds a snapshot of a Steem user account in final fields: profile text, token balances, pending
 * rewards, voting and follow data, resource-credit figures and an app role. fromJSON builds a full
 * instance from a JSON object, while fromJSONWithBasicFollowInfo, fromName and fromNameList build
 * partial ones whose unset fields keep Java defaults. Lombok supplies getters, equals/hashCode and
 * a builder that the factories use, and Parceler serializes instances through the
 * @ParcelConstructor. The remaining methods derive display values from the stored fields: display
 * name, avatar and profile URLs, reward flags, RC percentage and admin status.
 */
package io.jalvovel.android.models;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.JavaUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Account model class
 */
@Parcel
@Data
@Builder(toBuilder = true)
public final class Account {

    /**
     * Fallback amount strings used by fromJSON when a balance key is absent; each carries the unit
     * text of the SteemUtils parser it is fed to.
     */
    private static final String STEEM_ZERO = "0.000 STEEM";
    private static final String STEEM_DOLLAR_ZERO = "0.000 SBD";
    private static final String VEST_ZERO = "0.000000 VESTS";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_BALANCE = "balance";

    /**
     * json_metadata holds a JSON document encoded as a string; its profile object supplies
     * location, about, cover_image and website.
     */
    private static final String KEY_JSON_METADATA = "json_metadata";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_ABOUT = "about";
    private static final String KEY_COVER_IMAGE = "cover_image";
    private static final String KEY_WEBSITE = "website";

    private static final String KEY_IMAGE_URL = "image_url";
    private static final String KEY_FORMATTED_REPUTATION = "formatted_reputation";
    private static final String KEY_SBD_BALANCE = "sbd_balance";
    private static final String KEY_STEEM_POWER = "steem_power";
    private static final String KEY_REWARD_STEEM_BALANCE = "reward_steem_balance";
    private static final String KEY_REWARD_VESTING_STEEM = "reward_vesting_steem";
    private static final String KEY_REWARD_SBD_BALANCE = "reward_sbd_balance";

    private static final String KEY_REWARD_VESTING_BALANCE = "reward_vesting_balance";
    private static final String KEY_CURRENT_VOTING_POWER = "current_voting_power";
    private static final String KEY_VOTING_VALUE = "voting_value";
    private static final String KEY_IS_FOLLOWING = "is_following";
    private static final String KEY_IS_FOLLOWING_BACK = "is_following_back";

    private static final String KEY_FOLLOWER_COUNT = "follower_count";
    private static final String KEY_FOLLOWING_COUNT = "following_count";
    private static final String KEY_RC_INFO = "rc_info";
    private static final String KEY_JALVOVEL_ROLE = "jalvovel_role";
    private static final String KEY_JALVOVEL_POINT_BALANCE = "jalvovel_point_balance";

    public final long id;
    public final String name;
    public final String imageUrl;
    /**
     * Nullable so partial accounts can lack a reputation; null makes getDisplayName show the bare
     * name and is marked specially by Account$$Parcelable.
     */
    public final Integer formattedReputation;
    /**
     * No factory here sets pointBalance, so it stays 0 unless passed to the builder or
     * constructor.
     */
    public final int pointBalance;

    public final String location;
    public final String about;
    public final String coverImageUrl;
    public final String website;

    public final BigDecimal steem;
    public final BigDecimal steemPower;
    public final BigDecimal steemDollar;
    public final BigDecimal rewardSteem;
    public final BigDecimal rewardSteemPower;
    public final BigDecimal rewardSteemDollar;
    public final BigDecimal rewardVests;
    public final int votingPower;
    public final BigDecimal votingValue;
    public final boolean isFollowing;
    public final boolean isFollowingBack;
    public final int followerCount;
    public final int followingCount;
    /**
     * Null on partial accounts; only fromJSON fills it.
     */
    public final RCInfo rcInfo;

    public final String jalvovelRole;
    public final int jalvovelPointBalance;

    /**
     * No factory here sets createdAt; only fromJSON sets lastFetchedAt, to the moment of parsing.
     */
    public final Date createdAt;
    public final Date lastFetchedAt;

    /**
     * Account$$Parcelable.read passes its values in exactly this order, so swapping two parameters
     * of the same type, such as two BigDecimal amounts, would still compile but silently exchange
     * their values.
     */
    @ParcelConstructor
    public Account(long id, String name, String imageUrl, Integer formattedReputation, int pointBalance,
            String location, String about, String coverImageUrl, String website, BigDecimal steem,
            BigDecimal steemPower, BigDecimal steemDollar, BigDecimal rewardSteem, BigDecimal rewardSteemPower,
            BigDecimal rewardSteemDollar, BigDecimal rewardVests, int votingPower, BigDecimal votingValue,
            boolean isFollowing, boolean isFollowingBack, int followerCount, int followingCount, RCInfo rcInfo,
            String jalvovelRole, int jalvovelPointBalance, Date createdAt, Date lastFetchedAt) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.formattedReputation = formattedReputation;
        this.pointBalance = pointBalance;
        this.location = location;
        this.about = about;
        this.coverImageUrl = coverImageUrl;
        this.website = website;
        this.steem = steem;
        this.steemPower = steemPower;
        this.steemDollar = steemDollar;
        this.rewardSteem = rewardSteem;
        this.rewardSteemPower = rewardSteemPower;
        this.rewardSteemDollar = rewardSteemDollar;
        this.rewardVests = rewardVests;
        this.votingPower = votingPower;
        this.votingValue = votingValue;
        this.isFollowing = isFollowing;
        this.isFollowingBack = isFollowingBack;
        this.followerCount = followerCount;
        this.followingCount = followingCount;
        this.rcInfo = rcInfo;
        this.jalvovelRole = jalvovelRole;
        this.jalvovelPointBalance = jalvovelPointBalance;
        this.createdAt = createdAt;
        this.lastFetchedAt = lastFetchedAt;
    }

    /**
     * Resource-credit figures for the account, filled from the rc_info object by fromJSON and
     * turned into a percentage by getRCPercentage.
     */
    @Parcel
    @Data
    @Builder(toBuilder = true)
    public static final class RCInfo {

        private static final String KEY_CURRENT_RC = "current_rc";
        private static final String KEY_MAX_RC = "max_rc";
        private static final String KEY_COMMENT_COST = "comment_cost";
        private static final String KEY_VOTE_COST = "vote_cost";

        public final long currentRC;
        public final long maxRC;
        public final long commentCost;
        public final long voteCost;

        @ParcelConstructor
        RCInfo(long currentRC, long maxRC, long commentCost, long voteCost) {
            this.currentRC = currentRC;
            this.maxRC = maxRC;
            this.commentCost = commentCost;
            this.voteCost = voteCost;
        }

        /**
         * Create RCInfo object from JSONObject
         *
         * @param data JSON
         * @return RCInfo instance
         * @throws JSONException
         */
        @NonNull
        private static RCInfo fromJSON(@NonNull JSONObject data) throws JSONException {
            // All four keys are required; getLong throws JSONException when one is missing or not
            // numeric, and that propagates out of Account.fromJSON.
            return builder()
                    .currentRC(data.getLong(KEY_CURRENT_RC))
                    .maxRC(data.getLong(KEY_MAX_RC))
                    .commentCost(data.getLong(KEY_COMMENT_COST))
                    .voteCost(data.getLong(KEY_VOTE_COST))
                    .build();
        }

        public int getRCPercentage() {
            // Integer arithmetic truncates, e.g. currentRC 455 and maxRC 1000 give 45500 / 1000 =
            // 45; maxRC 0 returns 100 instead of dividing by zero. The result is not clamped, so
            // currentRC above maxRC gives more than 100.
            return maxRC != 0 ? ((int) (currentRC * 100 / maxRC)) : 100;
        }
    }

    /**
     * Create Account object from JSONObject
     *
     * @param data JSON
     * @return Account instance
     * @throws JSONException
     */
    @NonNull
    public static Account fromJSON(@NonNull JSONObject data) throws JSONException {
        // Profile fields start null and stay null unless the whole metadata block parses.
        String location = null;
        String about = null;
        String coverImageUrl = null;
        String website = null;

        try {
            // Throws when json_metadata is missing, when its text is not a JSON object, or when it
            // lacks a profile object; all three land in the catch below.
            JSONObject jsonMetaData = new JSONObject(data.getString(KEY_JSON_METADATA));
            JSONObject profile = jsonMetaData.getJSONObject(KEY_PROFILE);
            // optString with a null fallback returns null for an absent key and does not throw, so
            // once profile is found all four fields are taken from it.
            location = profile.optString(KEY_LOCATION, null);
            about = profile.optString(KEY_ABOUT, null);
            coverImageUrl = profile.optString(KEY_COVER_IMAGE, null);
            website = profile.optString(KEY_WEBSITE, null);
        } catch (JSONException e) {
            // ignore
        }

        // Keys read with get* (id, name, formatted_reputation, follower_count, following_count,
        // rc_info and the four RC keys) are required and throw JSONException when absent; the opt*
        // keys fall back to the zero amount strings, false, 0 or "user". id is read with getInt,
        // so only int-range values reach the long field. lastFetchedAt is stamped with the parse
        // time, while pointBalance and createdAt are never set and keep 0 and null.
        return builder()
                .id(data.getInt(KEY_ID))
                .name(data.getString(KEY_NAME))
                .imageUrl(data.optString(KEY_IMAGE_URL, null))
                .formattedReputation(data.getInt(KEY_FORMATTED_REPUTATION))
                .location(location)
                .about(about)
                .coverImageUrl(coverImageUrl)
                .website(website)
                .steem(SteemUtils.parseSTEEMAmount(data.optString(KEY_BALANCE, STEEM_ZERO)))
                .steemPower(SteemUtils.parseSTEEMAmount(data.optString(KEY_STEEM_POWER, STEEM_ZERO)))
                .steemDollar(SteemUtils.parseSBDAmount(data.optString(KEY_SBD_BALANCE, STEEM_DOLLAR_ZERO)))
                .rewardSteem(SteemUtils.parseSTEEMAmount(data.optString(KEY_REWARD_STEEM_BALANCE, STEEM_ZERO)))
                .rewardSteemPower(SteemUtils.parseSTEEMAmount(data.optString(KEY_REWARD_VESTING_STEEM, STEEM_ZERO)))
                .rewardSteemDollar(SteemUtils.parseSBDAmount(data.optString(KEY_REWARD_SBD_BALANCE, STEEM_DOLLAR_ZERO)))
                .rewardVests(SteemUtils.parseVESTAmount(data.optString(KEY_REWARD_VESTING_BALANCE, VEST_ZERO)))
                .followerCount(data.getInt(KEY_FOLLOWER_COUNT))
                .followingCount(data.getInt(KEY_FOLLOWING_COUNT))
                .isFollowing(data.optBoolean(KEY_IS_FOLLOWING))
                .isFollowingBack(data.optBoolean(KEY_IS_FOLLOWING_BACK))
                .votingPower(data.optInt(KEY_CURRENT_VOTING_POWER, 0))
                .votingValue(SteemUtils.parseSBDAmount(data.optString(KEY_VOTING_VALUE, STEEM_DOLLAR_ZERO)))
                .rcInfo(RCInfo.fromJSON(data.getJSONObject(KEY_RC_INFO)))
                .jalvovelRole(data.optString(KEY_JALVOVEL_ROLE, "user"))
                .jalvovelPointBalance(data.optInt(KEY_JALVOVEL_POINT_BALANCE, 0))
                .lastFetchedAt(new Date())
                .build();
    }

    /**
     * Create Account object with basic follow info from JSONObject
     *
     * @param data JSON
     * @return Account instance
     * @throws JSONException
     */
    @NonNull
    public static Account fromJSONWithBasicFollowInfo(@NonNull JSONObject data) throws JSONException {
        // Only these five fields are set. id is 0, every amount, rcInfo and both dates are null,
        // and jalvovelRole is null, so isAdmin returns false.
        return builder()
                .name(data.getString(KEY_NAME))
                .imageUrl(data.optString(KEY_IMAGE_URL, null))
                .formattedReputation(data.getInt(KEY_FORMATTED_REPUTATION))
                .followerCount(data.getInt(KEY_FOLLOWER_COUNT))
                .followingCount(data.getInt(KEY_FOLLOWING_COUNT))
                .build();
    }

    /**
     * Create Account object from name
     *
     * @param name name
     * @return Account instance
     */
    @NonNull
    public static Account fromName(@NonNull String name) {
        // Only name is set: other reference fields are null, numbers 0 and booleans false, so
        // getDisplayName returns the bare name and isAdmin returns false.
        return builder().name(name).build();
    }

    /**
     * Create Account object list from name list
     *
     * @param names list of name
     * @return list of Account instances
     */
    @NonNull
    public static List<Account> fromNameList(@NonNull List<String> names) {
        // One name-only Account per input name, in input order; duplicates are kept and an empty
        // input gives an empty list.
        List<Account> accounts = new ArrayList<>();
        for (String name : names) {
            accounts.add(fromName(name));
        }
        return accounts;
    }

    /**
     * Create display name
     *
     * @return display name
     */
    @SuppressLint("DefaultLocale")
    @NonNull
    public String getDisplayName() {
        // For example name "alice" with reputation 65 gives "alice (65)"; a null reputation gives
        // just "alice".
        return formattedReputation == null ?
                name :
                String.format("%s (%d)", name, formattedReputation);
    }

    /**
     * Get image url
     *
     * @return image url
     */
    @NonNull
    public String getImageUrl() {
        // Built from name alone; the stored imageUrl field is not read here, so even name-only
        // accounts get an avatar URL.
        return String.format("https://steemitimages.com/u/%s/avatar", name);
    }

    /**
     * Has any reward on STEEM
     *
     * @return if has any reward on STEEM, return true
     */
    public boolean hasSteemReward() {
        // BigDecimal.compareTo ignores scale, so a parsed "0.000" amount counts as zero; only
        // strictly positive amounts return true.
        return JavaUtils.ensureNonNull(rewardSteem).compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Has any reward on STEEM Power
     *
     * @return if has any reward on STEEM Power, return true
     */
    public boolean hasSteemPowerReward() {
        return JavaUtils.ensureNonNull(rewardSteemPower).compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Has any reward on STEEM Dollar
     *
     * @return if has any reward on STEEM Dollar, return true
     */
    public boolean hasSteemDollarReward() {
        return JavaUtils.ensureNonNull(rewardSteemDollar).compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Has any reward
     *
     * @return if has any reward, return true
     */
    public boolean hasReward() {
        // Evaluated left to right and stops at the first true; rewardVests is not considered.
        return hasSteemReward() || hasSteemPowerReward() || hasSteemDollarReward();
    }

    /**
     * Whether this is same as target account
     *
     * @param targetAccount target account
     * @return if same, return true
     */
    public boolean isSameAccount(@Nullable Account targetAccount) {
        // Compares names only, case-sensitively, ignoring every other field; this account's name
        // must be non-null or equals throws NullPointerException.
        return targetAccount != null && name.equals(targetAccount.getName());
    }

    @NonNull
    public String getSteemitUrl() {
        return String.format("https://steemit.com/@%s", name);
    }

    public boolean isAdmin() {
        // Constant-first equals makes a null role return false; only the exact string "admin"
        // matches, and fromJSON's default role "user" does not.
        return "admin".equals(jalvovelRole);
    }
}
