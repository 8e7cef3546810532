/*
 * Sends the Steem calls to the app's API and holds the logged-in session. init() restores the
 * stored account and credential once. login(), reloadAccount() and clearAccountAndLogOut() change
 * both the volatile fields and SharedPreferences. Each call builds an anonymous Operation: its
 * getResponse() makes an OkHttp request, a GetRequestBuilder for reads or a JSONRequestBuilder for
 * writes, and runs it synchronously. Its parse turns the body into models, and perform() is then
 * invoked. For paged reads the caller passes a page's nextLink or nextPage back to fetch the next
 * page.
 */
package io.jalvovel.android.steem;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Base64;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.Operation;
import io.jalvovel.android.jalvovel.request.GetRequestBuilder;
import io.jalvovel.android.jalvovel.request.JSONRequestBuilder;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Account$$Parcelable;
import io.jalvovel.android.models.BettingGame;
import io.jalvovel.android.models.Notification;
import io.jalvovel.android.models.PointTransaction;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.Vote;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Value;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the Steem side of the API, and the logged-in session (account and credential), which
 * is kept in SharedPreferences so it survives a restart. Each call blocks on the network, so it
 * must run off the main thread. Each call is wrapped in an Operation, writes in a
 * CredentialOperation carrying the credential, and failures come back as JalvovelException.
 */
public class Steem {

    /**
     * The preferences file and keys of the session. A session is restored only when both keys hold
     * a value.
     */
    private static final String PREF_STEEM = "steem";
    private static final String PREF_KEY_ACCOUNT = "account";
    private static final String PREF_KEY_CREDENTIAL = "credential";

    // Steps of the voting slider: one step is one percent.
    private static final int SLIDING_VOTE_MAX = 100;

    /**
     * JSON field names of request and response bodies. In each list response the items sit under
     * KEY_RESULT.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_NEXT = "next";
    private static final String KEY_NEXT_ID = "next_id";
    private static final String KEY_NEXT_TIMESTAMP = "next_timestamp";
    private static final String KEY_HAS_MORE = "has_more";
    private static final String KEY_USERS = "users";
    private static final String KEY_POSTS = "posts";
    private static final String KEY_POINT_BALANCE = "point_balance";
    private static final String KEY_VIEWER = "viewer";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_PERMLINK = "permlink";
    private static final String KEY_PARENT_AUTHOR = "parent_author";
    private static final String KEY_PARENT_PERMLINK = "parent_permlink";
    private static final String KEY_START_AUTHOR = "start_author";
    private static final String KEY_START_PERMLINK = "start_permlink";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_TAGS = "tags";

    /**
     * Used to find the API root and passed to every Operation.
     */
    @NonNull
    private final Context context;
    @NonNull
    private final OkHttpClient client;
    @NonNull
    private final Tracker tracker;
    /**
     * Sent as a header with every request.
     */
    @NonNull
    private final String deviceId;
    @NonNull
    private final SharedPreferences preferences;

    /**
     * volatile, so a login or logout made on one thread is seen by calls running on worker
     * threads. init() and clearAccountAndLogOut() set account and credential together, both set or
     * both null.
     */
    @Nullable
    private volatile Account account;
    @Nullable
    private volatile SteemCredential credential;

    /**
     * The endpoint URLs, fixed once in the constructor.
     */
    private final String API_POSTS;
    private final String API_ACCOUNTS;
    private final String API_SEARCH;
    private final String API_TRENDING_TAGS;
    private final String API_NOTIFICATIONS;
    private final String API_LEADERBOARD;
    private final String API_POINT_TRANSACTIONS;
    private final String API_BETTING_GAMES;
    private final String API_VOTE;
    private final String API_RESTEEM;
    private final String API_FOLLOW;
    private final String API_COMMENTS;
    private final String API_CLAIM_REWARD;
    private final String API_CHECK_IN;
    private final String API_SIGN_UP;

    /**
     * Private, so instances come only from init(). Every endpoint URL is fixed here from the API
     * root, so a change of root needs a new instance.
     */
    private Steem(@NonNull Context context, @NonNull OkHttpClient client, @NonNull Tracker tracker, @NonNull String deviceId,
                  @NonNull SharedPreferences preferences, @Nullable Account account, @Nullable SteemCredential credential) {
        this.context = context;
        this.client = client;
        this.tracker = tracker;
        this.deviceId = deviceId;
        this.preferences = preferences;
        this.account = account;
        this.credential = credential;

        // Each endpoint hangs off this root. With an API root R, API_POSTS is R/steem/posts and
        // API_TRENDING_TAGS is R/steem/tags/trending.
        String root = JalvovelUtils.getApiRoot(context) + "/steem";
        API_POSTS = root + "/posts";
        API_ACCOUNTS = root + "/accounts";
        API_SEARCH = root + "/search";
        API_TRENDING_TAGS = root + "/tags/trending";
        API_NOTIFICATIONS = root + "/notifications";
        API_LEADERBOARD = root + "/leaderboard";
        API_POINT_TRANSACTIONS = root + "/point-transactions";
        API_BETTING_GAMES = root + "/betting-games";
        API_VOTE = root + "/vote";
        API_RESTEEM = root + "/resteem";
        API_FOLLOW = root + "/follow";
        API_COMMENTS = root + "/comments";
        API_CLAIM_REWARD = root + "/claim-reward";
        API_CHECK_IN = root + "/check-in";
        API_SIGN_UP = root + "/sign-up";
    }

    /**
     * Restores the stored login without any network call, so it may run on the main thread.
     */
    @NonNull
    public static Steem init(@NonNull Context context, @NonNull OkHttpClient client, @NonNull Tracker tracker, @NonNull String deviceId) {
        // Sets up SteemConnect with the same client, tracker and device id before the session is
        // read.
        SteemConnect.init(context, client, tracker, deviceId);

        SharedPreferences preferences = context.getSharedPreferences(PREF_STEEM, Context.MODE_PRIVATE);
        String storedAccount = preferences.getString(PREF_KEY_ACCOUNT, null);
        String storedCredential = preferences.getString(PREF_KEY_CREDENTIAL, null);
        Account account = null;
        SteemCredential credential = null;
        // Only an account and a credential stored together restore a session. Either one alone
        // gives a logged-out instance.
        if (storedAccount != null && storedCredential != null) {
            // The account was stored wrapped in Account$$Parcelable, and getParcel() unwraps it.
            account = unmarshall(storedAccount, Account$$Parcelable.CREATOR).getParcel();
            credential = unmarshall(storedCredential, SteemCredential.CREATOR);
        }
        return new Steem(context, client, tracker, deviceId, preferences, account, credential);
    }

    @NonNull
    private static String marshall(@NonNull Parcelable parcelable) {
        // Writes the object into a pooled Parcel and Base64-encodes its raw bytes, so the result
        // can go into a string preference.
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // NO_WRAP keeps line breaks out of the string; unmarshall decodes with the same flag.
        String string = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        // The string is taken before the Parcel goes back to the pool.
        parcel.recycle();
        return string;
    }

    @NonNull
    private static <T> T unmarshall(@NonNull String string, @NonNull Parcelable.Creator<T> creator) {
        byte[] bytes = Base64.decode(string, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Parcel.unmarshall leaves the read position at the end of the data, so it must be reset
        // before the creator reads.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Adds each query parameter whose value is non-null, encoded.
     */
    @NonNull
    private static String withQuery(@NonNull String url, @NonNull String... keysAndValues) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // Reads the arguments as key/value pairs; a trailing key without a value is ignored. Pairs
        // with a null value are left out, so withQuery(u, "a", "1", "b", null) gives u?a=1, and
        // optional parameters such as viewer drop out.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                builder.addQueryParameter(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return builder.build().toString();
    }

    /**
     * session
     */

    /**
     * Stored with commit(), so a restart right after the login still sees it.
     */
    public void login(@NonNull Account account, @NonNull SteemCredential credential) throws JalvovelException {
        // commit() writes synchronously and reports success, so a failed write is caught here.
        boolean isStored = preferences.edit()
                .putString(PREF_KEY_ACCOUNT, marshall(new Account$$Parcelable(account)))
                .putString(PREF_KEY_CREDENTIAL, marshall(credential))
                .commit();
        if (!isStored) {
            throw new JalvovelException("Failed to store the login.");
        }
        // The fields change only after storing succeeds, so a failed store keeps the earlier
        // session both in memory and on disk.
        this.account = account;
        this.credential = credential;
    }

    public boolean isLoggedIn() {
        // A session needs both an account and a credential.
        return account != null && credential != null;
    }

    @Nullable
    public Account getLoggedInAccount() {
        return account;
    }

    @Nullable
    public String getLoggedInAccountName() {
        // Reads the volatile field once, so the null check and getName() use the same account even
        // if a logout runs in between.
        Account account = this.account;
        return account != null ? account.getName() : null;
    }

    public boolean isSelf(@Nullable Account account) {
        // False for a null account.
        return account != null && account.isSameAccount(this.account);
    }

    @Nullable
    public SteemCredential getCredential() {
        return credential;
    }

    /**
     * Holds the same lock as reloadAccount's write, so a reload that is under way cannot store its
     * account again after the logout.
     */
    public synchronized void clearAccountAndLogOut() {
        account = null;
        credential = null;
        // The fields are cleared first, so other callers see the logout at once, while apply()
        // removes the stored keys in the background.
        preferences.edit().remove(PREF_KEY_ACCOUNT).remove(PREF_KEY_CREDENTIAL).apply();
    }

    /**
     * Fetches the logged-in account again and stores it. A failure keeps the stored account.
     */
    @WorkerThread
    public void reloadAccount() {
        // The name is taken before the request, so it can be checked against the session once the
        // request returns.
        String name = getLoggedInAccountName();
        if (name == null) {
            return;
        }
        try {
            // Fetched without a viewer.
            Account reloaded = getAccount(name, null);
            // A logout or another login during the request wins over the reloaded account.
            synchronized (this) {
                // Stores the result only if the same account is still logged in. After a logout
                // the name is null; after a switch it differs. In either case the reloaded account
                // is dropped.
                if (name.equals(getLoggedInAccountName())) {
                    preferences.edit().putString(PREF_KEY_ACCOUNT, marshall(new Account$$Parcelable(reloaded))).apply();
                    account = reloaded;
                }
            }
        } catch (JalvovelException e) {
            // A failure is only printed, and the session stays as it was.
            e.printStackTrace();
        }
    }

    public int getSlidingVoteMax() {
        return SLIDING_VOTE_MAX;
    }

    /**
     * posts
     */

    @WorkerThread
    @NonNull
    public Pagination<Post> getPostsByTag(@NonNull String tag, @NonNull String tagFeedType, @Nullable String startAuthor,
                                          @Nullable String startPermlink, @Nullable String viewer) throws JalvovelException {
        // For example, tag "t" and type "trending" with no paging or viewer give
        // API_POSTS?tag=t&type=trending. Paging starts at startAuthor/startPermlink.
        return getPostList(withQuery(API_POSTS, "tag", tag, "type", tagFeedType,
                KEY_START_AUTHOR, startAuthor, KEY_START_PERMLINK, startPermlink, KEY_VIEWER, viewer));
    }

    @WorkerThread
    @NonNull
    public Pagination<Post> getAccountPosts(@NonNull String account, @Nullable String startAuthor,
                                            @Nullable String startPermlink, @Nullable String viewer) throws JalvovelException {
        // The path is API_ACCOUNTS/{account}/posts. Query parameters that are null are left out.
        return getPostList(withQuery(String.format("%s/%s/posts", API_ACCOUNTS, account),
                KEY_START_AUTHOR, startAuthor, KEY_START_PERMLINK, startPermlink, KEY_VIEWER, viewer));
    }

    /**
     * Posts of the authors the account follows.
     */
    @WorkerThread
    @NonNull
    public Pagination<Post> getAccountFeed(@NonNull String account, @Nullable String startAuthor,
                                           @Nullable String startPermlink) throws JalvovelException {
        // Unlike the other post lists, it sends no viewer.
        return getPostList(withQuery(String.format("%s/%s/feed", API_ACCOUNTS, account),
                KEY_START_AUTHOR, startAuthor, KEY_START_PERMLINK, startPermlink));
    }

    /**
     * The next page starts at the page's nextLink, "@author/permlink", unwrapped by the caller.
     */
    @NonNull
    private Pagination<Post> getPostList(@NonNull String url) throws JalvovelException {
        // Reads send only the device id, with no user id or credential.
        return new Operation<Pagination<Post>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Post> parse(@NonNull String responseBody) throws JSONException {
                // The items and the next cursor both come from Post.parsePostListResponse.
                return Post.parsePostListResponse(new JSONObject(responseBody));
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public Post getPost(@NonNull String author, @NonNull String permlink, @Nullable String viewer) throws JalvovelException {
        return new Operation<Post>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The path is API_POSTS/{author}/{permlink}; viewer is added only when non-null.
                String url = withQuery(String.format("%s/%s/%s", API_POSTS, author, permlink), KEY_VIEWER, viewer);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Post parse(@NonNull String responseBody) throws JSONException {
                return Post.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * All comments below the post, depth first: each reply comes right after its parent.
     */
    @WorkerThread
    @NonNull
    public List<Post> getPostComments(@NonNull String author, @NonNull String permlink, @Nullable String viewer) throws JalvovelException {
        return new Operation<List<Post>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                String url = withQuery(String.format("%s/%s/%s/comments", API_POSTS, author, permlink), KEY_VIEWER, viewer);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected List<Post> parse(@NonNull String responseBody) throws JSONException {
                // Each comment keeps the order the server sends it in.
                JSONArray array = new JSONObject(responseBody).getJSONArray(KEY_RESULT);
                List<Post> comments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    comments.add(Post.fromJSONForComment(array.getJSONObject(i)));
                }
                return comments;
            }
        }.perform();
    }

    /**
     * accounts
     */

    @WorkerThread
    @NonNull
    public Account getAccount(@NonNull String name, @Nullable String viewer) throws JalvovelException {
        return new Operation<Account>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The path is API_ACCOUNTS/{name}; a null viewer is left out of the query.
                String url = withQuery(String.format("%s/%s", API_ACCOUNTS, name), KEY_VIEWER, viewer);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Account parse(@NonNull String responseBody) throws JSONException {
                return Account.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * Pass null for the first page, then the previous page's nextLink.
     */
    @WorkerThread
    @NonNull
    public Pagination<Account> getAccountFollowList(@NonNull String account, @Nullable String nextLink, boolean forFollower) throws JalvovelException {
        return new Operation<Pagination<Account>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // forFollower picks between the followers and following lists. On the first page
                // nextLink is null, so "start" is left out.
                String url = withQuery(String.format("%s/%s/%s", API_ACCOUNTS, account, forFollower ? "followers" : "following"),
                        "start", nextLink);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Account> parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                // Only nextLink is set, and nextPage stays 0, so hasNext() is true only when
                // "next" is non-empty.
                return Pagination.<Account>builder()
                        .data(parseAccounts(object.getJSONArray(KEY_RESULT)))
                        .nextLink(object.getString(KEY_NEXT))
                        .build();
            }
        }.perform();
    }

    @NonNull
    private static List<Account> parseAccounts(@NonNull JSONArray array) throws JSONException {
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            accounts.add(Account.fromJSONWithBasicFollowInfo(array.getJSONObject(i)));
        }
        return accounts;
    }

    /**
     * search
     */

    /**
     * Posts page by page number from 0. The users are the first page of matching accounts; more
     * of them come from getSearchAccounts.
     */
    @WorkerThread
    @NonNull
    public SearchResult getSearchPosts(@NonNull String query, int page, @Nullable String viewer) throws JalvovelException {
        return new Operation<SearchResult>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Both page and query go in the query string; the page is sent as text.
                String url = withQuery(API_SEARCH + "/posts", "q", query, "page", String.valueOf(page), KEY_VIEWER, viewer);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected SearchResult parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                // Both the users and the posts objects must be present, or getJSONObject throws
                // JSONException.
                JSONObject usersJSON = object.getJSONObject(KEY_USERS);
                JSONObject postsJSON = object.getJSONObject(KEY_POSTS);
                JSONArray postArray = postsJSON.getJSONArray(KEY_RESULT);
                List<Post> posts = new ArrayList<>();
                for (int i = 0; i < postArray.length(); i++) {
                    posts.add(Post.fromJSONForSearchResult(postArray.getJSONObject(i)));
                }
                // When the users have more, nextPage is 1, and getSearchAccounts fetches the rest.
                // For the posts, page 0 with has_more gives nextPage 1, and without has_more it
                // gives 0. Because a next page is always numbered 1 or more, 0 can mark the last
                // page even though pages count from 0.
                return new SearchResult(
                        Pagination.<Account>builder()
                                .data(parseAccounts(usersJSON.getJSONArray(KEY_RESULT)))
                                .nextPage(usersJSON.getBoolean(KEY_HAS_MORE) ? 1 : 0)
                                .build(),
                        Pagination.<Post>builder()
                                .data(posts)
                                .nextPage(postsJSON.getBoolean(KEY_HAS_MORE) ? page + 1 : 0)
                                .build());
            }
        }.perform();
    }

    /**
     * The next page's number is offset / limit + 1, as the caller asks by page.
     */
    @WorkerThread
    @NonNull
    public Pagination<Account> getSearchAccounts(@NonNull String query, int offset, int limit) throws JalvovelException {
        return new Operation<Pagination<Account>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The search is by offset and limit, not by page.
                String url = withQuery(API_SEARCH + "/accounts", "q", query, "offset", String.valueOf(offset), "limit", String.valueOf(limit));
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Account> parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                // For example, offset 20 with limit 10 and has_more true gives nextPage 3. When
                // has_more is false, nextPage is 0, and hasNext() is false.
                return Pagination.<Account>builder()
                        .data(parseAccounts(object.getJSONArray(KEY_RESULT)))
                        .nextPage(object.getBoolean(KEY_HAS_MORE) ? offset / limit + 1 : 0)
                        .build();
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public List<String> getTrendingTags() throws JalvovelException {
        return new Operation<List<String>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new GetRequestBuilder(API_TRENDING_TAGS, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected List<String> parse(@NonNull String responseBody) throws JSONException {
                // The result array's items are read as strings.
                return SteemUtils.jsonArrayToStringList(new JSONObject(responseBody).getJSONArray(KEY_RESULT));
            }
        }.perform();
    }

    /**
     * notifications
     */

    /**
     * A null type gives every type. The nextLink of a page is "nextId#nextTimestamp", which the
     * caller splits and passes back.
     */
    @WorkerThread
    @NonNull
    public Pagination<Notification> getNotifications(@NonNull String account, @Nullable Notification.Type type,
                                                     @Nullable String nextId, @Nullable String nextTimestamp) throws JalvovelException {
        return new Operation<Pagination<Notification>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The path is API_NOTIFICATIONS/{account}. type uses toString(), and type, next_id
                // and next_timestamp are each left out when null.
                String url = withQuery(String.format("%s/%s", API_NOTIFICATIONS, account),
                        "type", type != null ? type.toString() : null, KEY_NEXT_ID, nextId, KEY_NEXT_TIMESTAMP, nextTimestamp);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Notification> parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                JSONArray array = object.getJSONArray(KEY_RESULT);
                List<Notification> notifications = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    notifications.add(Notification.fromJSON(array.getJSONObject(i)));
                }
                // An empty next_id gives an empty nextLink, so hasNext() is false. Otherwise
                // next_id "n" and next_timestamp "t" give "n#t".
                String nextId = object.getString(KEY_NEXT_ID);
                return Pagination.<Notification>builder()
                        .data(notifications)
                        .nextLink(nextId.isEmpty() ? "" : nextId + "#" + object.getString(KEY_NEXT_TIMESTAMP))
                        .build();
            }
        }.perform();
    }

    /**
     * points
     */

    /**
     * Every account with its point balance, in one page.
     */
    @WorkerThread
    @NonNull
    public Pagination<Account> getLeaderboard() throws JalvovelException {
        return new Operation<Pagination<Account>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new GetRequestBuilder(API_LEADERBOARD, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<Account> parse(@NonNull String responseBody) throws JSONException {
                JSONArray array = new JSONObject(responseBody).getJSONArray(KEY_RESULT);
                List<Account> accounts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Copies the parsed account through toBuilder() and adds the point_balance of
                    // the same JSON object.
                    accounts.add(Account.fromJSONWithBasicFollowInfo(object).toBuilder()
                            .pointBalance(object.getInt(KEY_POINT_BALANCE))
                            .build());
                }
                // Neither nextLink nor nextPage is set, so hasNext() is false.
                return Pagination.<Account>builder()
                        .data(accounts)
                        .build();
            }
        }.perform();
    }

    /**
     * The logged-in account's transactions, newest first. Pass null for the first page, then the
     * date in the previous page's nextLink.
     */
    @WorkerThread
    @NonNull
    public Pagination<PointTransaction> getPointTransactions(@Nullable Date startDate) throws JalvovelException {
        return new Operation<Pagination<PointTransaction>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The path uses the logged-in name. Without startDate, start_timestamp is left
                // out, and the first page comes back.
                String url = withQuery(String.format("%s/%s", API_POINT_TRANSACTIONS, getLoggedInAccountName()),
                        "start_timestamp", startDate != null ? DateUtils.dateToStringWithZTimezoneAndMillisecond(startDate) : null);
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Pagination<PointTransaction> parse(@NonNull String responseBody) throws JSONException {
                JSONObject object = new JSONObject(responseBody);
                // next_timestamp goes into nextLink as it is. getString throws if the field is
                // missing.
                return Pagination.<PointTransaction>builder()
                        .data(PointTransaction.fromJSONArray(object.getJSONArray(KEY_RESULT)))
                        .nextLink(object.getString(KEY_NEXT_TIMESTAMP))
                        .build();
            }
        }.perform();
    }

    /**
     * betting games
     */

    /**
     * The games of the tournament split into upcoming and finished ones, plus those the
     * logged-in account has bet on.
     */
    @WorkerThread
    @NonNull
    public Map<BettingGame.ListType, List<BettingGame>> getBettingGamesByTournament(@NonNull String tournament) throws JalvovelException {
        return new Operation<Map<BettingGame.ListType, List<BettingGame>>>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The logged-in name is the viewer, and it is left out when logged out.
                String url = withQuery(API_BETTING_GAMES, "tournament", tournament, KEY_VIEWER, getLoggedInAccountName());
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Map<BettingGame.ListType, List<BettingGame>> parse(@NonNull String responseBody) throws JSONException {
                List<BettingGame> upcoming = new ArrayList<>();
                List<BettingGame> finished = new ArrayList<>();
                List<BettingGame> betByViewer = new ArrayList<>();
                // Each game goes into just one of finished and upcoming, by isFinished(). A game
                // bet on by the viewer goes into betByViewer as well.
                for (BettingGame game : BettingGame.fromArray(new JSONObject(responseBody).getJSONArray(KEY_RESULT))) {
                    (game.isFinished() ? finished : upcoming).add(game);
                    if (game.isBetByViewer()) {
                        betByViewer.add(game);
                    }
                }
                // All three keys are always present, with empty lists when no game matches.
                Map<BettingGame.ListType, List<BettingGame>> games = new HashMap<>();
                games.put(BettingGame.ListType.UPCOMING, upcoming);
                games.put(BettingGame.ListType.FINISHED, finished);
                games.put(BettingGame.ListType.BET_BY_VIEWER, betByViewer);
                return games;
            }
        }.perform();
    }

    @WorkerThread
    @NonNull
    public BettingGame getBettingGame(@NonNull String id) throws JalvovelException {
        return new Operation<BettingGame>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The path is API_BETTING_GAMES/{id}; viewer is the logged-in name.
                String url = withQuery(String.format("%s/%s", API_BETTING_GAMES, id), KEY_VIEWER, getLoggedInAccountName());
                Request request = new GetRequestBuilder(url, deviceId)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected BettingGame parse(@NonNull String responseBody) throws JSONException {
                return BettingGame.fromJSON(new JSONObject(responseBody));
            }
        }.perform();
    }

    /**
     * An amount of 0 withdraws the logged-in account's bet.
     */
    @WorkerThread
    public boolean makeBetForBettingGame(@NonNull String competitionId, @NonNull String teamName, int amount) throws JalvovelException {
        // The credential here is the session's field, read when the request is built.
        return new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Posts to API_BETTING_GAMES/{competitionId}/bet for the logged-in account. For
                // example, amount 0 with a team name withdraws that bet.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(String.format("%s/%s/bet", API_BETTING_GAMES, competitionId))
                        .addBody(KEY_ACCOUNT, getLoggedInAccountName())
                        .addBody("team", teamName)
                        .addBody("amount", amount)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                // Any JSON object body counts as success; the body's content is not read.
                return true;
            }
        }.perform();
    }

    /**
     * writes
     */

    /**
     * A weight of 10000 is a full upvote, -10000 a full downvote, and 0 removes the vote.
     */
    @WorkerThread
    @NonNull
    public Vote vote(@NonNull SteemCredential credential, @NonNull String voter, @NonNull Post post, int weight) throws JalvovelException {
        // The credential in getResponse is the parameter passed in, which hides the session's
        // field.
        return new CredentialOperation<Vote>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The post is named by its author's name and permlink; weight is sent as given.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_VOTE)
                        .addBody("voter", voter)
                        .addBody(KEY_AUTHOR, post.getAuthor().getName())
                        .addBody(KEY_PERMLINK, post.getPermlink())
                        .addBody("weight", weight)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Vote parseJSONObject(@NonNull JSONObject object) throws JSONException {
                return Vote.fromJSON(object);
            }
        }.perform();
    }

    @WorkerThread
    public void resteem(@NonNull SteemCredential credential, @NonNull String account, @NonNull Post post) throws JalvovelException {
        // The result is not returned; a failure comes back as the thrown JalvovelException.
        new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_RESTEEM)
                        .addBody(KEY_ACCOUNT, account)
                        .addBody(KEY_AUTHOR, post.getAuthor().getName())
                        .addBody(KEY_PERMLINK, post.getPermlink())
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                return true;
            }
        }.perform();
    }

    @WorkerThread
    public void follow(@NonNull SteemCredential credential, @NonNull String follower, @NonNull String following, boolean unfollow) throws JalvovelException {
        new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Follow and unfollow share one endpoint, told apart by the unfollow flag.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_FOLLOW)
                        .addBody("follower", follower)
                        .addBody("following", following)
                        .addBody("unfollow", unfollow)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                return true;
            }
        }.perform();
    }

    /**
     * Replies to the parent post or comment; the new comment comes back.
     */
    @WorkerThread
    @NonNull
    public Post comment(@NonNull SteemCredential credential, @NonNull Account author, @NonNull String body, @NonNull Post parent) throws JalvovelException {
        return new CredentialOperation<Post>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The reply names its parent by the parent's author and permlink; the server
                // returns the new comment, read as a comment.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_COMMENTS)
                        .addBody(KEY_AUTHOR, author.getName())
                        .addBody(KEY_BODY, body)
                        .addBody(KEY_PARENT_AUTHOR, parent.getAuthor().getName())
                        .addBody(KEY_PARENT_PERMLINK, parent.getPermlink())
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Post parseJSONObject(@NonNull JSONObject object) throws JSONException {
                return Post.fromJSONForComment(object);
            }
        }.perform();
    }

    /**
     * The comment carries its new body.
     */
    @WorkerThread
    @NonNull
    public Post editComment(@NonNull SteemCredential credential, @NonNull Post comment) throws JalvovelException {
        return new CredentialOperation<Post>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Same URL as comment(), but sent with put(); the comment is named by its author
                // and permlink and carries its new body.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_COMMENTS)
                        .addBody(KEY_AUTHOR, comment.getAuthor().getName())
                        .addBody(KEY_PERMLINK, comment.getPermlink())
                        .addBody(KEY_BODY, comment.getBody())
                        .put()
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Post parseJSONObject(@NonNull JSONObject object) throws JSONException {
                return Post.fromJSONForComment(object);
            }
        }.perform();
    }

    /**
     * Uses the session's credential.
     */
    @WorkerThread
    public boolean deleteComment(@NonNull Post comment) throws JalvovelException {
        return new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Same URL again, with delete(); author and permlink name the comment.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_COMMENTS)
                        .addBody(KEY_AUTHOR, comment.getAuthor().getName())
                        .addBody(KEY_PERMLINK, comment.getPermlink())
                        .delete()
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                return true;
            }
        }.perform();
    }

    /**
     * The reward option is sent as its name. pointsToRedeemUpvote points buy an upvote for the new
     * post; the time zone offset ("+08:00") decides the day those points count for.
     */
    @WorkerThread
    @NonNull
    public Post publish(@NonNull SteemCredential credential, @NonNull Account author, @NonNull String title, @NonNull String body,
                        @NonNull List<String> tags, @NonNull RewardOption rewardOption, boolean shouldPlacePhotoOnTop,
                        int pointsToRedeemUpvote, @NonNull String timezoneOffset, @Nullable String coverPhotoUrl) throws JalvovelException {
        return new CredentialOperation<Post>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // rewardOption.name() matches the enum constant, as in PublishPreferences.
                // coverPhotoUrl may be null.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_POSTS)
                        .addBody(KEY_AUTHOR, author.getName())
                        .addBody(KEY_TITLE, title)
                        .addBody(KEY_BODY, body)
                        .addBody(KEY_TAGS, tags)
                        .addBody("reward_option", rewardOption.name())
                        .addBody("photo_on_top", shouldPlacePhotoOnTop)
                        .addBody("points_to_use", pointsToRedeemUpvote)
                        .addBody("timezone_offset", timezoneOffset)
                        .addBody("cover_photo_url", coverPhotoUrl)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Post parseJSONObject(@NonNull JSONObject object) throws JSONException {
                return Post.fromJSON(object);
            }
        }.perform();
    }

    /**
     * Uses the session's credential.
     */
    @WorkerThread
    @NonNull
    public Post editPost(@NonNull String parentPermlink, @NonNull String author, @NonNull String permlink, @NonNull String title,
                         @NonNull String body, @NonNull List<String> tags, @NonNull String metadataJSONStr) throws JalvovelException {
        return new CredentialOperation<Post>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Sent with put() to API_POSTS, the URL that publish() posts to. The session's
                // credential is used, and the post is named by author and permlink.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_POSTS)
                        .addBody(KEY_PARENT_PERMLINK, parentPermlink)
                        .addBody(KEY_AUTHOR, author)
                        .addBody(KEY_PERMLINK, permlink)
                        .addBody(KEY_TITLE, title)
                        .addBody(KEY_BODY, body)
                        .addBody(KEY_TAGS, tags)
                        .addBody("metadata_json_str", metadataJSONStr)
                        .put()
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Post parseJSONObject(@NonNull JSONObject object) throws JSONException {
                return Post.fromJSON(object);
            }
        }.perform();
    }

    /**
     * Claims the logged-in account's rewards; the amounts are formatted ("0.000 STEEM",
     * "0.000000 VESTS", "0.000 SBD").
     */
    @WorkerThread
    public void claimReward(@NonNull String steem, @NonNull String vests, @NonNull String sbd) throws JalvovelException {
        new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The three reward amounts go as the strings given, for the logged-in account.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_CLAIM_REWARD)
                        .addBody(KEY_ACCOUNT, getLoggedInAccountName())
                        .addBody("reward_steem", steem)
                        .addBody("reward_vests", vests)
                        .addBody("reward_sbd", sbd)
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                return true;
            }
        }.perform();
    }

    /**
     * Once a day; the server refuses a second check-in.
     */
    @WorkerThread
    public boolean checkIn() throws JalvovelException {
        return new CredentialOperation<Boolean>(context, tracker, this) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // The body holds only the logged-in account's name.
                Request request = new JSONRequestBuilder(deviceId)
                        .credential(credential)
                        .url(API_CHECK_IN)
                        .addBody(KEY_ACCOUNT, getLoggedInAccountName())
                        .build();
                return client.newCall(request).execute();
            }

            @NonNull
            @Override
            protected Boolean parseJSONObject(@NonNull JSONObject object) {
                return true;
            }
        }.perform();
    }

    @WorkerThread
    public boolean signUp(@NonNull String username, @NonNull String email, @NonNull String inviteCode) throws JalvovelException {
        // A plain Operation, since signing up needs no credential; any response body counts as
        // success.
        return new Operation<Boolean>(context, tracker) {
            @NonNull
            @Override
            protected Response getResponse() throws IOException {
                // Only the device id goes as a header here, with no credential or user id.
                Request request = new JSONRequestBuilder(deviceId)
                        .url(API_SIGN_UP)
                        .addBody("username", username)
                        .addBody("email", email)
                        .addBody("invite_code", inviteCode)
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

    /**
     * data structs
     */

    @Value
    public static class SearchResult {
        /**
         * users is the first page of matching accounts, and posts is the requested page of posts.
         */
        private final Pagination<Account> users;
        private final Pagination<Post> posts;
    }
}
