/*
 * Wraps the HTTP endpoints of the Jalvovel server behind synchronous methods that return parsed
 * value objects. init loads or creates a persistent device id and the publish preferences, and the
 * constructor builds every endpoint URL once from JalvovelUtils.getApiRoot. Each public call
 * supplies an anonymous Operation with getResponse, which builds a request carrying the device id
 * through one of three builders and executes it on the shared OkHttpClient. It also supplies
 * parse, which turns the body text into the result, and the result of its perform() is returned.
 * The nested classes VersionInfo, PointInfo, RedeemInfo, Redeem and ImageInfo build themselves
 * from the JSON responses. VersionInfo and Redeem also carry Parceler annotations for their Parcel
 * wrappers.
 */
package io.jalvovel.android.jalvovel;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.jalvovel.preferences.PublishPreferences;
import io.jalvovel.android.jalvovel.request.GetRequestBuilder;
import io.jalvovel.android.jalvovel.request.JSONRequestBuilder;
import io.jalvovel.android.jalvovel.request.MultiPartRequestBuilder;
import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Value;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Client for the Jalvovel API. Each call blocks on the network, so it must run off the main thread.
 * Each call is wrapped in an Operation that gets the context and tracker, and failures come back
 * as JalvovelException.
 */
public class Jalvovel {

    public static final String TAG_LOGGING = "jalvovel-logging";
    public static final String PREF_JALVOVEL_PREFERENCES = "jalvovel_preferences";

    /**
     * This key holds the redeem array in the history response.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_IMAGE = "image";
    /**
     * This key serves both as the SharedPreferences key for the stored id and, through the field
     * below, as the id sent with every request builder.
     */
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_TIMEZONE_OFFSET = "timezone_offset";
    /**
     * The same "points_to_use" key is used as a query parameter, as a JSON request body key, and
     * as the response key read by Redeem.fromJSON. Renaming it changes all three.
     */
    private static final String KEY_POINTS_TO_USE = "points_to_use";
    private static final String KEY_START_TIMESTAMP = "start_timestamp";
    private static final String KEY_NEXT_TIMESTAMP = "next_timestamp";
    private static final String KEY_POINTS_TO_ESTIMATE = "points_to_estimate";
    /**
     * This key is shared by the estimate response, RedeemInfo and Redeem parsing.
     */
    private static final String KEY_ESTIMATED_UPVOTE_VALUE = "estimated_upvote_value";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_PERMLINK = "permlink";

    /**
     * This preferences file holds only the device id. It is separate from the file named by
     * PREF_JALVOVEL_PREFERENCES.
     */
    private static final String PREF_JALVOVEL = "jalvovel";

    @NonNull
    private final Context context;
    @NonNull
    private final String deviceId;
    @NonNull
    private final OkHttpClient client;
    @NonNull
    private final Tracker tracker;

    /**
     * This is the only field that is not final. setPublishPreferencesAndPersist replaces it.
     */
    @NonNull
    private PublishPreferences publishPreferences;

    /**
     * The endpoint URLs are built once in the constructor, so they reflect the API root as it was
     * at construction time.
     */
    private final String API_APP_VERSION;
    private final String API_POINT_INFO;
    private final String API_REDEEMS;
    private final String API_REDEEM_INFO;
    private final String API_REDEEM_HISTORY;
    private final String API_REDEEM_UPVOTE_ESTIMATE;
    private final String API_IMAGE_UPLOAD;
    private final String API_POST_RECOMMENDATIONS;
    private final String API_FAVORITES;

    /**
     * The constructor is private. Instances come from init, which resolves the device id and
     * preferences first.
     */
    private Jalvovel(@NonNull Context context, @NonNull OkHttpClient client, @NonNull Tracker tracker, @NonNull String deviceId, @NonNull PublishPreferences publishPreferences) {
        this.context = context;
        this.client = client;
        this.tracker = tracker;
        this.deviceId = deviceId;
        this.publishPreferences = publishPreferences;

        //api
        API_APP_VERSION = JalvovelUtils.getApiRoot(context) + "/app-version";
        API_POINT_INFO = JalvovelUtils.getApiRoot(context) + "/jalvovel/point-info";
        API_REDEEMS = JalvovelUtils.getApiRoot(context) + "/jalvovel/redeems";
        API_REDEEM_INFO = JalvovelUtils.getApiRoot(context) + "/jalvovel/redeem/account-status";
        API_REDEEM_HISTORY = JalvovelUtils.getApiRoot(context) + "/jalvovel/redeem/history";
        API_REDEEM_UPVOTE_ESTIMATE = JalvovelUtils.getApiRoot(context) + "/jalvovel/redeem/estimate/upvote";
        API_IMAGE_UPLOAD = JalvovelUtils.getApiRoot(context) + "/jalvovel/image";
        API_POST_RECOMMENDATIONS = JalvovelUtils.getApiRoot(context) + "/jalvovel/post-recommendation";
        API_FAVORITES = JalvovelUtils.getApiRoot(context) + "/jalvovel/favorites";
    }

    @NonNull
    public static Jalvovel init(@NonNull Context context, @NonNull OkHttpClient client, @NonNull Tracker tracker) {
        String deviceId = loadOrGenerateDeviceId(context);
        PublishPreferences publishPreferences = PublishPreferences.load(context);

        return new Jalvovel(context, client, tracker, deviceId, publishPreferences);
    }

    // reuses the stored device id, or stores a newly generated one
    @NonNull
    private static String loadOrGenerateDeviceId(@NonNull Context context) {
        // A new id is generated on every call but serves only as the getString default, so it is
        // thrown away whenever an id is already stored.
        String deviceId = SteemUtils.generateDeviceId();
        SharedPreferences preferences = context.getSharedPreferences(PREF_JALVOVEL, Context.MODE_PRIVATE);
        deviceId = preferences.getString(KEY_DEVICE_ID, deviceId);
        // After the first run this writes back the same value. apply saves asynchronously, so the
        // id is returned without waiting for the disk.
        preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();

        return JavaUtils.ensureNonNull(deviceId);
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public PublishPreferences getPublishPreferences() {
        return publishPreferences;
    }

    public void setPublishPreferencesAndPersist(@NonNull PublishPreferences publishPreferences) {
        // The in-memory value is replaced before persisting, so getPublishPreferences returns the
        // new value right away, whatever the save does.
        this.publishPreferences = publishPreferences;

        PublishPreferences.persist(context, publishPreferences);
    }

    /**
     * app version
     */

    @WorkerThread
    @NonNull
    public VersionInfo getVersionInfo() throws JalvovelException {
        return new Operation<VersionInfo>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new GetRequestBuilder(API_APP_VERSION, deviceId)
                        .build();
                // execute blocks until the response arrives, which is why this method is marked
                // @WorkerThread.
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected VersionInfo parse(@NonNull String responseBody) throws JSONException {
                // org.json's getInt and getString throw JSONException when a key is missing, so
                // any absent field fails the whole call.
                return VersionInfo.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * points
     */

    @WorkerThread
    @NonNull
    public PointInfo getPointInfo(@NonNull String account) throws JalvovelException {
        return new Operation<PointInfo>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The account is appended as a path segment. For example "alice" gives
                // <root>/jalvovel/point-info/alice.
                String url = String.format("%s/%s", API_POINT_INFO, account);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected PointInfo parse(@NonNull String responseBody) throws JSONException {
                return PointInfo.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * recommended posts for the discover tab
     */

    @WorkerThread
    @NonNull
    public List<Post> getFeedForDiscoverTab(@NonNull String currentUsername) throws JalvovelException {
        return new Operation<List<Post>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The current user name becomes a path segment. For example, "bob" gives
                // <root>/jalvovel/post-recommendation/bob.
                String url = String.format("%s/%s", API_POST_RECOMMENDATIONS, currentUsername);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected List<Post> parse(@NonNull String responseBody) throws JSONException {
                // Only the list of posts is kept, and the paging data from the response is
                // dropped, unlike getFavoritePosts.
                return Post.parsePostListResponse(new JSONObject(responseBody)).getData();
            }
        }.perform();
    }

    /**
     * redeem
     */

    @WorkerThread
    @NonNull
    public RedeemInfo getRedeemInfo(@NonNull String account, @NonNull String timezoneOffset, @Nullable Integer pointsToEstimate) throws JalvovelException {
        return new Operation<RedeemInfo>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // When pointsToEstimate is null, the points_to_estimate parameter is left out
                // entirely. For example, account "alice" with offset "540" and 30 points gives
                // <root>/jalvovel/redeem/account-status/alice/upvote?timezone_offset=540&points_to_estimate=30.
                String url = pointsToEstimate == null
                        ? String.format("%s/%s/upvote?%s=%s", API_REDEEM_INFO, account, KEY_TIMEZONE_OFFSET, timezoneOffset)
                        : String.format("%s/%s/upvote?%s=%s&%s=%s", API_REDEEM_INFO, account, KEY_TIMEZONE_OFFSET, timezoneOffset, KEY_POINTS_TO_ESTIMATE, pointsToEstimate);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected RedeemInfo parse(@NonNull String responseBody) throws JSONException {
                return RedeemInfo.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public Redeem getRedeem(@NonNull String redeemId) throws JalvovelException {
        return new Operation<Redeem>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // For example, redeem id "r1" gives <root>/jalvovel/redeems/r1/status.
                String url = String.format("%s/%s/status", API_REDEEMS, redeemId);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Redeem parse(@NonNull String responseBody) throws JSONException {
                return Redeem.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * Returns true whenever the call completes without a JalvovelException. The response body is
     * never read.
     */
    @WorkerThread
    public boolean retryRedeem(@NonNull String redeemId, int pointsToUse, @NonNull String timeOffset) throws JalvovelException {
        return new Operation<Boolean>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                String url = String.format("%s/%s/retry", API_REDEEMS, redeemId);
                // The JSON body carries the timezone offset and the point count. For example, 20
                // points and "540" give {"timezone_offset":"540","points_to_use":20}, sent to
                // <root>/jalvovel/redeems/<id>/retry.
                Request request = new JSONRequestBuilder(deviceId)
                        .url(url)
                        .addBody(KEY_TIMEZONE_OFFSET, timeOffset)
                        .addBody(KEY_POINTS_TO_USE, pointsToUse)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parse(@NonNull String responseBody) {
                return true;
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public Pagination<Redeem> getRedeemHistory(@NonNull String account, @Nullable String startTimestamp) throws JalvovelException {
        return new Operation<Pagination<Redeem>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The type=upvote parameter is always sent. start_timestamp is added only when
                // paging past the first page, for example
                // <root>/jalvovel/redeem/history/alice?type=upvote&start_timestamp=X.
                String url =  startTimestamp == null
                        ? String.format("%s/%s?type=upvote", API_REDEEM_HISTORY, account)
                        : String.format("%s/%s?type=upvote&%s=%s", API_REDEEM_HISTORY, account, KEY_START_TIMESTAMP, startTimestamp);

                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Redeem> parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                // Both result and next_timestamp are read with getters that throw when the key is
                // absent. nextLink takes the next_timestamp value as a string.
                return Pagination.<Redeem>builder()
                        .data(Redeem.fromArray(object.getJSONArray(KEY_RESULT)))
                        .nextLink(object.getString(KEY_NEXT_TIMESTAMP))
                        .build();
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public BigDecimal getRedeemEstimatedUpvoteValue(int pointsToUse) throws JalvovelException {
        return new Operation<BigDecimal>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // For example, pointsToUse 50 gives
                // <root>/jalvovel/redeem/estimate/upvote?points_to_use=50.
                String url = String.format("%s?%s=%s", API_REDEEM_UPVOTE_ESTIMATE, KEY_POINTS_TO_USE, pointsToUse);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected BigDecimal parse(@NonNull String responseBody) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseBody);
                // The estimate arrives as a string field and parseSBDAmount converts it to a
                // BigDecimal.
                return SteemUtils.parseSBDAmount(jsonObject.getString(KEY_ESTIMATED_UPVOTE_VALUE));
            }
        }.perform();
    }

    /**
     * image
     */

    @WorkerThread
    @NonNull
    public ImageInfo uploadImage(@NonNull String contentType, @NonNull byte[] imageData) throws JalvovelException {
        return new Operation<ImageInfo>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The image is sent as a single multipart part under the form field "image" with
                // the file name "image". If MediaType.parse cannot read contentType, it returns
                // null and the part is sent without a declared type.
                Request request = new MultiPartRequestBuilder(deviceId)
                        .url(API_IMAGE_UPLOAD)
                        .addFile(KEY_IMAGE, "image", RequestBody.create(MediaType.parse(contentType), imageData))
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected ImageInfo parse(@NonNull String responseBody) throws JSONException {
                return ImageInfo.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * favorites
     */

    @WorkerThread
    public boolean favorite(@NonNull String account, @NonNull String author, @NonNull String permlink) throws JalvovelException {
        return new Operation<Boolean>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The favorite target is sent as author and permlink in a JSON body to
                // <root>/jalvovel/favorites/<account>. The result is true whenever no
                // JalvovelException is thrown.
                Request request = new JSONRequestBuilder(deviceId)
                        .url(String.format("%s/%s", API_FAVORITES, account))
                        .addBody(KEY_AUTHOR, author)
                        .addBody(KEY_PERMLINK, permlink)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parse(@NonNull String responseBody) {
                return true;
            }
        }.perform();
    }

    @WorkerThread
    public boolean unfavorite(@NonNull String account, @NonNull String author, @NonNull String permlink) throws JalvovelException {
        return new Operation<Boolean>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // This uses the same URL and body as favorite. Only the delete() call changes the
                // request method.
                Request request = new JSONRequestBuilder(deviceId)
                        .url(String.format("%s/%s", API_FAVORITES, account))
                        .addBody(KEY_AUTHOR, author)
                        .addBody(KEY_PERMLINK, permlink)
                        .delete()
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parse(@NonNull String responseBody) {
                return true;
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public Pagination<Post> getFavoritePosts(@NonNull String account, @Nullable String startTimestamp) throws JalvovelException {
        return new Operation<Pagination<Post>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Without a start timestamp the first page is requested. Otherwise it is added as
                // a query parameter, as in getRedeemHistory.
                String url = startTimestamp == null
                        ? String.format("%s/%s", API_FAVORITES, account)
                        : String.format("%s/%s?%s=%s", API_FAVORITES, account, KEY_START_TIMESTAMP, startTimestamp);

                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Post> parse(@NonNull String responseBody) throws JSONException {
                // The whole Pagination is returned, so callers keep the paging data that
                // getFeedForDiscoverTab drops.
                return Post.parsePostListResponse(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * data structs
     */

    @Value
    @Parcel
    @Builder
    public static class VersionInfo {

        private static final String KEY_VERSION_CODE = "version_code";
        private static final String KEY_VERSION_NAME = "version_name";
        private static final String KEY_APK_URL = "apk_url";
        private static final String KEY_DESCRIPTION = "description";

        /**
         * Jalvovel$VersionInfo$$Parcelable.read calls this constructor with values in the order it
         * wrote them. Adding a field means changing both. Package-private access is enough because
         * the wrapper is in the same package.
         */
        @ParcelConstructor
        VersionInfo(int versionCode, @NonNull String versionName, @NonNull String apkUrl, @NonNull String description) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.apkUrl = apkUrl;
            this.description = description;
        }

        /**
         * These fields are public and final. The JSON path fills them through the builder, and the
         * Parcel path fills them through the constructor above.
         */
        public final int versionCode;
        @NonNull public final String versionName;
        @NonNull public final String apkUrl;
        @NonNull public final String description;

        @NonNull
        /* package */ static VersionInfo fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
            // All four keys are required, and a missing one makes getInt or getString throw
            // JSONException.
            return VersionInfo.builder()
                    .versionCode(jsonObject.getInt(KEY_VERSION_CODE))
                    .versionName(jsonObject.getString(KEY_VERSION_NAME))
                    .apkUrl(jsonObject.getString(KEY_APK_URL))
                    .description(jsonObject.getString(KEY_DESCRIPTION))
                    .build();
        }
    }

    @Value
    @Builder
    public static class PointInfo {

        private static final String KEY_BALANCE = "balance";
        private static final String KEY_LAST_CHECK_IN_TIMESTAMP = "last_check_in_timestamp";
        private static final String KEY_REWARD = "reward";

        /**
         * These are the account's current point balance and the time of its last check-in. The
         * time is null when the server has no check-in on record.
         */
        private final int balance;
        @Nullable private final Date lastCheckInDate;

        // reward points
        private final int rewardCheckIn;
        private final int rewardPublish;
        private final int rewardComment;
        private final int rewardUpvote;

        @NonNull
        /* package */ static PointInfo fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
            // A response without a "reward" object fails here with JSONException before any field
            // is set.
            JSONObject rewardJSON = jsonObject.getJSONObject(KEY_REWARD);
            return PointInfo.builder()
                    .balance(jsonObject.getInt(KEY_BALANCE))
                    .lastCheckInDate(jsonObject.isNull(KEY_LAST_CHECK_IN_TIMESTAMP) ? null : DateUtils.parseDateWithZTimezone(jsonObject.getString(KEY_LAST_CHECK_IN_TIMESTAMP)))
                    .rewardCheckIn(rewardJSON.getInt("check_in"))
                    .rewardPublish(rewardJSON.getInt("publish"))
                    .rewardComment(rewardJSON.getInt("comment"))
                    .rewardUpvote(rewardJSON.getInt("upvote_post"))
                    .build();
        }
    }

    @Value
    @Builder
    public static class RedeemInfo {
        /**
         * dailyCap and usedRedeemsToday are counts taken directly from the top-level response.
         */
        private final int dailyCap;
        private final int usedRedeemsToday;

        // upvoter status
        private final int maxAcceptedPoints;
        private final BigDecimal maxEstimatedUpvoteValue;

        //estimated upvote value
        @Nullable private final BigDecimal estimatedUpvoteValue;

        private static final String KEY_DAILY_CAP = "daily_cap";
        private static final String KEY_USED_REDEEMS_TODAY = "used_redeems_today";
        private static final String KEY_UPVOTER_STATUS = "upvoter_status";
        private static final String KEY_MAX_ACCEPTED_POINTS = "max_accepted_points";
        private static final String KEY_MAX_ESTIMATED_UPVOTE_VALUE = "max_estimated_upvote_value";

        @NonNull
        /* package */ static RedeemInfo fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
            // A missing upvoter_status object makes the whole parse fail with JSONException.
            JSONObject upvoterStatusJSON = jsonObject.getJSONObject(KEY_UPVOTER_STATUS);
            return RedeemInfo.builder()
                    .dailyCap(jsonObject.getInt(KEY_DAILY_CAP))
                    .usedRedeemsToday(jsonObject.getInt(KEY_USED_REDEEMS_TODAY))
                    .maxAcceptedPoints(upvoterStatusJSON.getInt(KEY_MAX_ACCEPTED_POINTS))
                    .maxEstimatedUpvoteValue(SteemUtils.parseSBDAmount(upvoterStatusJSON.getString(KEY_MAX_ESTIMATED_UPVOTE_VALUE)))
                    .estimatedUpvoteValue(jsonObject.isNull(KEY_ESTIMATED_UPVOTE_VALUE) ? null : SteemUtils.parseSBDAmount(jsonObject.getString(KEY_ESTIMATED_UPVOTE_VALUE)))
                    .build();
        }
    }

    /**
     * The constructor argument order is coupled to Jalvovel$Redeem$$Parcelable, which writes and
     * reads the fields in that same order.
     */
    @Value
    @Parcel
    @Builder
    public static class Redeem {
        /**
         * The id has no null annotation, but fromJSON always reads it with getString, which throws
         * if it is missing.
         */
        public final String id;
        public final int pointToUse;
        @NonNull public final Status status;
        @NonNull public final Post post;
        /**
         * upvoteValue and estimatedUpvoteValue are null when the server omits them or sends null.
         */
        @Nullable public final BigDecimal upvoteValue;
        @Nullable public final BigDecimal estimatedUpvoteValue;
        @NonNull public final Date createdAt;

        /**
         * Each constant carries the lower-case word used in the JSON, and toString returns that
         * word instead of the constant name.
         */
        public enum Status {
            PENDING("pending"),
            COMPLETE("complete"),
            FAILED("failed");

            @NonNull
            private final String status;

            Status(@NonNull String status) {
                this.status = status;
            }

            @NonNull
            public static Status fromString(@NonNull String string) {
                if (PENDING.toString().equals(string)) {
                    return PENDING;
                } else if (COMPLETE.toString().equals(string)) {
                    return COMPLETE;
                } else if (FAILED.toString().equals(string)) {
                    return FAILED;
                }
                throw new IllegalArgumentException(
                        "Not a valid string for Status, must be one of pending, complete or failed: " + string);
            }

            @NonNull
            @Override
            public String toString() {
                return status;
            }
        }

        /**
         * This constructor is package-private so the Parcel wrapper in this package can call it,
         * while other code uses the builder.
         */
        @ParcelConstructor
        Redeem(String id, int pointToUse, @NonNull Status status, @NonNull Post post, @Nullable BigDecimal upvoteValue, @Nullable BigDecimal estimatedUpvoteValue, @NonNull Date createdAt) {
            this.id = id;
            this.pointToUse = pointToUse;
            this.status = status;
            this.post = post;
            this.upvoteValue = upvoteValue;
            this.estimatedUpvoteValue = estimatedUpvoteValue;
            this.createdAt = createdAt;
        }

        private static final String KEY_ID = "id";
        private static final String KEY_STATUS = "status";
        private static final String KEY_POST_TO_UPVOTE = "post_to_upvote";
        private static final String KEY_UPVOTE_VALUE = "upvote_value";
        private static final String KEY_CREATED_AT = "created_at";

        @NonNull
        /* package */ static List<Redeem> fromArray(@NonNull JSONArray jsonArray) throws JSONException {
            // An empty array gives an empty list. One malformed element aborts the whole list with
            // JSONException, or with IllegalArgumentException for an unknown status.
            List<Redeem> redeems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                redeems.add(Redeem.fromJSON(jsonArray.getJSONObject(i)));
            }
            return redeems;
        }

        @NonNull
        /* package */ static Redeem fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
            return Redeem.builder()
                    .id(jsonObject.getString(KEY_ID))
                    .pointToUse(jsonObject.getInt(KEY_POINTS_TO_USE))
                    .status(Status.fromString(jsonObject.getString(KEY_STATUS)))
                    .post(Post.fromJSONForRedeem(jsonObject.getJSONObject(KEY_POST_TO_UPVOTE)))
                    .upvoteValue(jsonObject.isNull(KEY_UPVOTE_VALUE) ? null : SteemUtils.parseSBDAmount(jsonObject.getString(KEY_UPVOTE_VALUE)))
                    .estimatedUpvoteValue(jsonObject.isNull(KEY_ESTIMATED_UPVOTE_VALUE) ? null : SteemUtils.parseSBDAmount(jsonObject.getString(KEY_ESTIMATED_UPVOTE_VALUE)))
                    .createdAt(DateUtils.parseDateWithZTimezone(jsonObject.getString(KEY_CREATED_AT)))
                    .build();
        }
    }

    @Value
    @Builder
    public static class ImageInfo {
        private static final String KEY_IMAGE_URL = "image_url";
        private static final String KEY_HEIGHT = "height";
        private static final String KEY_WIDTH = "width";

        private final String imageUrl;
        private final int width;
        private final int height;

        @NonNull
        /* package */ static ImageInfo fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
            // All three keys are required, and the width and height must be JSON integers or
            // getInt throws.
            return ImageInfo.builder()
                    .imageUrl(jsonObject.getString(KEY_IMAGE_URL))
                    .width(jsonObject.getInt(KEY_WIDTH))
                    .height(jsonObject.getInt(KEY_HEIGHT))
                    .build();
        }
    }

}
