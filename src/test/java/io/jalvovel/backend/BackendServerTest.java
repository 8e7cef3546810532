package io.jalvovel.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the backend stand-in, over HTTP. */
public class BackendServerTest {

    private static final String BOB_WIF = "5JbobLocalPostingKey0000000000000000000000000000000";

    private BackendServer server;
    private final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
    private int status;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        Request.Builder builder = new Request.Builder().url(server.getUrl() + path);
        if (token != null) {
            builder.header("SC-Access-Token", token);
        }
        if (body != null) {
            builder.method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            status = response.code();
            return new JSONObject(response.body().string());
        }
    }

    /** Signs in through the SteemConnect stand-in: approve -> redirect with code -> token. */
    private String signIn(String name) throws Exception {
        Request approve = new Request.Builder()
                .url(server.getUrl() + "/steemconnect/authorize/approve?username=" + name + "&redirect_uri=https://app.example")
                .build();
        String code;
        try (Response response = client.newCall(approve).execute()) {
            assertEquals(302, response.code());
            code = response.header("Location").replace("https://app.example?code=", "");
        }
        JSONObject token = call("POST", "/steemconnect/token", null, new JSONObject().put("code", code));
        assertEquals(name, token.getString("username"));
        return token.getString("access_token");
    }

    @Test
    public void voteThenReloadShowsItAndWeightZeroRemovesIt() throws Exception {
        String token = signIn("bob");
        String path = "/steem/posts/alice/world-cup-predictions?viewer=bob";
        JSONObject vote = new JSONObject().put("voter", "bob").put("author", "alice")
                .put("permlink", "world-cup-predictions").put("weight", 5000);

        assertEquals("0.150 SBD", call("POST", "/steem/vote", token, vote).getString("sbd_value"));
        JSONObject post = call("GET", path, null, null);
        assertTrue(post.getBoolean("is_upvoted"));
        assertEquals(1, post.getInt("upvote_count"));
        assertEquals("0.150 SBD", post.getString("pending_payout_value"));
        assertEquals("bob", post.getJSONArray("active_votes").getJSONObject(0).getString("voter"));

        call("POST", "/steem/vote", token, vote.put("weight", 0));
        post = call("GET", path, null, null);
        assertFalse(post.getBoolean("is_upvoted"));
        assertEquals(0, post.getJSONArray("active_votes").length());
    }

    @Test
    public void pagingReturnsEachPostOnce() throws Exception {
        int seeded = call("GET", "/steem/posts?type=created&tag=food", null, null).getJSONArray("result").length();
        for (int i = 0; i < 25; i++) {
            call("POST", "/steem/posts", null, new JSONObject().put("author", "bob").put("title", "Post " + i)
                    .put("body", "Body " + i).put("tags", new JSONArray().put("food")).put("wif", BOB_WIF));
            assertEquals(200, status);
        }
        Set<String> seen = new HashSet<>();
        int count = 0;
        String query = "/steem/posts?type=created&tag=food";
        int pages = 0;
        while (query != null) {
            JSONObject page = call("GET", query, null, null);
            JSONArray result = page.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject post = result.getJSONObject(i);
                seen.add(post.getJSONObject("author").getString("name") + "/" + post.getString("permlink"));
                count++;
            }
            pages++;
            query = page.getString("next_author_name").isEmpty() ? null : "/steem/posts?type=created&tag=food&start_author="
                    + page.getString("next_author_name") + "&start_permlink=" + page.getString("next_permlink");
        }
        assertEquals(2, pages);
        assertEquals(count, seen.size());
        assertEquals(25 + seeded, seen.size());
    }

    @Test
    public void checkInOnlyOnceADay() throws Exception {
        String token = signIn("bob");
        int before = call("GET", "/jalvovel/point-info/bob", null, null).getInt("balance");

        call("POST", "/steem/check-in", token, new JSONObject().put("account", "bob"));
        assertEquals(200, status);
        JSONObject info = call("GET", "/jalvovel/point-info/bob", null, null);
        assertEquals(before + info.getJSONObject("reward").getInt("check_in"), info.getInt("balance"));

        JSONObject again = call("POST", "/steem/check-in", token, new JSONObject().put("account", "bob"));
        assertEquals(400, status);
        assertEquals("Already checked in today", again.getString("message"));
        assertEquals(info.getInt("balance"), call("GET", "/jalvovel/point-info/bob", null, null).getInt("balance"));
    }

    @Test
    public void writesWithoutTheAccountsCredentialAreRefused() throws Exception {
        JSONObject follow = new JSONObject().put("follower", "bob").put("following", "dave").put("unfollow", false);

        assertTrue(call("POST", "/steem/follow", null, follow).has("message"));
        assertEquals(401, status);
        call("POST", "/steem/follow", signIn("carol"), follow);
        assertEquals(401, status);
        call("POST", "/steem/follow", null, follow.put("wif", "5Jwrong"));
        assertEquals(401, status);
        assertEquals(0, call("GET", "/steem/accounts/dave", null, null).getInt("follower_count"));

        call("POST", "/steem/follow", null, follow.put("wif", BOB_WIF));
        assertEquals(200, status);
        assertEquals(1, call("GET", "/steem/accounts/dave", null, null).getInt("follower_count"));
    }

    @Test
    public void chatMessageNeedsPointsWhenNotFollowed() throws Exception {
        // dave has 3 points; alice does not follow him, so each message costs 5
        Request request = new Request.Builder().url(server.getUrl() + "/messaging/messages")
                .header("X-User-Id", "dave")
                .post(RequestBody.create(MediaType.parse("application/json"), new JSONObject()
                        .put("user_to_chat_with", "alice").put("message_type", "MESG").put("message", "hi")
                        .put("wif", "5JdaveLocalPostingKey000000000000000000000000000000").toString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(400, response.code());
            assertEquals("INSUFFICIENT_BALANCE", new JSONObject(response.body().string()).getString("message"));
        }
    }
}
