// Backend stand-in: the in-memory state of the local replacement of the app's server (accounts,
// posts, votes, follows, points, redeems, betting games, favorites, images, chat, sign-in tokens),
// seeded from seed.json beside this file, and the JSON shapes the app's parsers read.
package io.jalvovel.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static io.jalvovel.backend.Http.Fail;
import static io.jalvovel.backend.Http.arr;
import static io.jalvovel.backend.Http.obj;

class Store {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final long PAYOUT_WINDOW = 7 * DAY;
    static final int PAGE = 20;
    static final long COMMENT_COST = 1_000_000_000L;
    static final long VOTE_COST = 100_000_000L;

    static class Acct {
        String name;
        int id;
        int reputation;
        JSONObject profile;
        String wif;
        String role;
        String email;
        BigDecimal steem, sbd, steemPower, rewardSteem, rewardSbd, rewardVestingSteem, rewardVests, voteValue;
        /** As of votingPowerTime and rcTime; votingPower(a) and currentRc(a) add the regain since. */
        int votingPower;
        long currentRc, maxRc, votingPowerTime, rcTime;
        Long lastCheckIn;
        Set<String> muted = new LinkedHashSet<>();
    }

    static class Vote {
        String voter;
        int weight;
        BigDecimal value;
        long time;
    }

    static class Post {
        String author, permlink, parentAuthor = "", parentPermlink, title = "", body, imageUrl, rewardOption;
        List<String> tags = new ArrayList<>();
        JSONObject metadata, video;
        long created;
        List<Vote> votes = new ArrayList<>();
        Map<String, Long> resteems = new LinkedHashMap<>();

        String key() {
            return author + "/" + permlink;
        }

        boolean isRoot() {
            return parentAuthor.isEmpty();
        }
    }

    static class Follow {
        String follower, following;
        long time;
    }

    static class Tx {
        String account, type;
        int delta;
        long time;
        JSONObject detail;
    }

    static class Redeem {
        String id, account, postKey, status;
        int points;
        BigDecimal value;
        long created;
    }

    static class Game {
        String id, tournament, name;
        JSONArray teams, betTypes;
        long start;
        Long end;
        boolean settled;
        Map<String, String> betTeam = new LinkedHashMap<>();
        Map<String, Integer> betAmount = new LinkedHashMap<>();
    }

    static class Channel {
        String url;
        List<String> members;
        long created;
        Map<String, Long> lastRead = new HashMap<>();
    }

    static class Msg {
        long id;
        String channel, user, message, data;
        long created;
    }

    final Map<String, Acct> accounts = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<JSONObject> transfers = new ArrayList<>();
    final List<Tx> txs = new ArrayList<>();
    final List<Redeem> redeems = new ArrayList<>();
    final Map<String, Map<String, Long>> favorites = new HashMap<>();
    final List<Game> games = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> imageTypes = new HashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> chatTokens = new HashMap<>();
    JSONObject appVersion, rewards, redeemConfig;
    int chatPointsFee;
    private long lastTime;
    private long nextMessageId = 1;

    /** Strictly increasing time in millis, so timestamps make unique paging cursors. */
    long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    // ---- seed

    Store() throws IOException, JSONException {
        JSONObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(Http.readAll(in), StandardCharsets.UTF_8));
        }
        appVersion = seed.getJSONObject("app_version");
        rewards = seed.getJSONObject("rewards");
        redeemConfig = seed.getJSONObject("redeem");
        chatPointsFee = seed.getInt("chat_points_fee");
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Acct acct = newAccount(a.getString("name"));
            acct.reputation = a.optInt("reputation", 25);
            acct.wif = a.optString("wif", null);
            acct.role = a.optString("role", "user");
            acct.profile = a.optJSONObject("profile");
            acct.steem = amount(a.optString("balance"));
            acct.sbd = amount(a.optString("sbd_balance"));
            acct.steemPower = amount(a.optString("steem_power"));
            acct.rewardSteem = amount(a.optString("reward_steem_balance"));
            acct.rewardSbd = amount(a.optString("reward_sbd_balance"));
            acct.rewardVestingSteem = amount(a.optString("reward_vesting_steem"));
            acct.rewardVests = amount(a.optString("reward_vesting_balance"));
            acct.voteValue = amount(a.optString("voting_value"));
            acct.votingPower = a.optInt("current_voting_power", 10000);
            if (!a.isNull("last_check_in")) {
                acct.lastCheckIn = time(a.getString("last_check_in"));
            }
            JSONArray muted = a.optJSONArray("muted");
            for (int j = 0; muted != null && j < muted.length(); j++) {
                acct.muted.add(muted.getString(j));
            }
        }
        list = seed.getJSONArray("follows");
        for (int i = 0; i < list.length(); i++) {
            JSONArray f = list.getJSONArray(i);
            addFollow(f.getString(0), f.getString(1), time(f.getString(2)));
        }
        list = seed.getJSONArray("posts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            Post post = new Post();
            post.author = p.getString("author");
            post.permlink = p.getString("permlink");
            post.parentAuthor = p.optString("parent_author", "");
            post.title = p.optString("title", "");
            post.body = p.getString("body");
            post.created = time(p.getString("created"));
            post.imageUrl = p.optString("image_url", null);
            post.video = p.optJSONObject("video");
            post.rewardOption = "HALF_HALF";
            JSONArray tags = p.optJSONArray("tags");
            for (int j = 0; tags != null && j < tags.length(); j++) {
                post.tags.add(tags.getString(j));
            }
            post.parentPermlink = post.isRoot() ? post.tags.get(0) : p.getString("parent_permlink");
            post.metadata = obj("tags", arr(post.tags), "app", "jalvovel");
            posts.put(post.key(), post);
            JSONArray votes = p.optJSONArray("votes");
            for (int j = 0; votes != null && j < votes.length(); j++) {
                JSONArray v = votes.getJSONArray(j);
                vote(post, v.getString(0), v.getInt(1), time(v.getString(2)));
            }
            JSONArray resteems = p.optJSONArray("resteems");
            for (int j = 0; resteems != null && j < resteems.length(); j++) {
                JSONArray r = resteems.getJSONArray(j);
                post.resteems.put(r.getString(0), time(r.getString(1)));
            }
        }
        list = seed.getJSONArray("transfers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            t.put("time", time(t.getString("time")));
            transfers.add(t);
        }
        list = seed.getJSONArray("point_transactions");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            Tx tx = addTx(t.getString("account"), t.getString("type"), t.getInt("delta"), null);
            tx.time = time(t.getString("time"));
        }
        list = seed.getJSONArray("redeems");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            Redeem redeem = new Redeem();
            redeem.id = r.getString("id");
            redeem.account = r.getString("account");
            redeem.postKey = r.getString("post");
            redeem.points = r.getInt("points");
            redeem.status = r.getString("status");
            redeem.created = time(r.getString("created"));
            redeem.value = "complete".equals(redeem.status) ? estimate(redeem.points) : null;
            redeems.add(redeem);
            if (redeem.value != null) {
                addTx(redeem.account, "redeem_upvote", -redeem.points, obj("post", postRef(posts.get(redeem.postKey)), "redeem_id", redeem.id)).time = redeem.created;
                vote(posts.get(redeem.postKey), redeemConfig.getString("upvoter"), 10000, redeem.created).value = redeem.value;
            }
        }
        list = seed.getJSONArray("favorites");
        for (int i = 0; i < list.length(); i++) {
            JSONArray f = list.getJSONArray(i);
            favoritesOf(f.getString(0)).put(f.getString(1), time(f.getString(2)));
        }
        list = seed.getJSONArray("betting_games");
        for (int i = 0; i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i);
            Game game = new Game();
            game.id = g.getString("id");
            game.tournament = g.getString("tournament");
            game.name = g.getString("name");
            game.teams = g.getJSONArray("teams");
            game.betTypes = g.getJSONArray("bet_types");
            game.start = time(g.getString("start_time"));
            game.end = g.isNull("end_time") ? null : time(g.getString("end_time"));
            JSONArray bets = g.getJSONArray("bets");
            for (int j = 0; j < bets.length(); j++) {
                JSONArray b = bets.getJSONArray(j);
                game.betTeam.put(b.getString(0), b.getString(1));
                game.betAmount.put(b.getString(0), b.getInt(2));
                addTx(b.getString(0), "place_bet", -b.getInt(2), obj("competition", competitionJson(game, b.getString(0)))).time = game.start - 3600_000L;
            }
            games.add(game);
        }
        list = seed.getJSONArray("conversations");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONArray members = c.getJSONArray("members");
            Channel channel = channel(members.getString(0), members.getString(1));
            channel.created = time(c.getString("created"));
            JSONArray msgs = c.getJSONArray("messages");
            for (int j = 0; j < msgs.length(); j++) {
                JSONArray m = msgs.getJSONArray(j);
                addMessage(channel, m.getString(0), m.getString(1), null).created = time(m.getString(2));
            }
        }
        lastTime = System.currentTimeMillis();
    }

    /** Seed times: absolute "2018-06-14T15:00:00Z" or relative to now, "-3d", "+2h", "-30m". */
    static long time(String s) {
        char unit = s.charAt(s.length() - 1);
        if (s.startsWith("-") || s.startsWith("+")) {
            long n = Long.parseLong(s.substring(s.startsWith("+") ? 1 : 0, s.length() - 1));
            long size = unit == 'd' ? DAY : unit == 'h' ? 3600_000L : 60_000L;
            return System.currentTimeMillis() + n * size;
        }
        return parseZ(s);
    }

    // ---- formats

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String steemDate(long t) {
        return format("yyyy-MM-dd'T'HH:mm:ss").format(t);
    }

    static String zDate(long t) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(t);
    }

    static long parseZ(String s) {
        try {
            return (s.contains(".") ? format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") : format("yyyy-MM-dd'T'HH:mm:ss'Z'")).parse(s).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "Invalid timestamp: " + s);
        }
    }

    /** "1.234 SBD" -> 1.234; empty -> 0. */
    static BigDecimal amount(String s) {
        if (s == null || s.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s.trim().split(" ")[0]);
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid amount: " + s);
        }
    }

    static String fmt(BigDecimal value, String asset) {
        return value.setScale("VESTS".equals(asset) ? 6 : 3, RoundingMode.HALF_UP).toPlainString() + " " + asset;
    }

    // ---- accounts, follows, points

    Acct newAccount(String name) {
        Acct acct = new Acct();
        acct.name = name;
        acct.id = accounts.size() + 1;
        acct.reputation = 25;
        acct.role = "user";
        acct.steem = acct.sbd = acct.steemPower = acct.rewardSteem = acct.rewardSbd = acct.rewardVestingSteem = BigDecimal.ZERO;
        acct.rewardVests = acct.voteValue = BigDecimal.ZERO;
        acct.votingPower = 10000;
        acct.maxRc = 10_000_000_000L;
        acct.currentRc = acct.maxRc;
        acct.votingPowerTime = acct.rcTime = System.currentTimeMillis();
        accounts.put(name, acct);
        return acct;
    }

    Acct acct(String name) {
        Acct acct = name == null ? null : accounts.get(name);
        if (acct == null) {
            throw new Fail(404, "Account not found: " + name);
        }
        return acct;
    }

    void addFollow(String follower, String following, long time) {
        Follow follow = new Follow();
        follow.follower = follower;
        follow.following = following;
        follow.time = time;
        follows.add(follow);
    }

    boolean follows(String follower, String following) {
        for (Follow f : follows) {
            if (f.follower.equals(follower) && f.following.equals(following)) {
                return true;
            }
        }
        return false;
    }

    List<String> followNames(String name, boolean followersOfName) {
        List<String> names = new ArrayList<>();
        for (Follow f : follows) {
            if ((followersOfName ? f.following : f.follower).equals(name)) {
                names.add(followersOfName ? f.follower : f.following);
            }
        }
        names.sort(null);
        return names;
    }

    int points(String account) {
        int sum = 0;
        for (Tx tx : txs) {
            if (tx.account.equals(account)) {
                sum += tx.delta;
            }
        }
        return sum;
    }

    Tx addTx(String account, String type, int delta, JSONObject detail) {
        Tx tx = new Tx();
        tx.account = account;
        tx.type = type;
        tx.delta = delta;
        tx.time = now();
        tx.detail = detail == null ? new JSONObject() : detail;
        txs.add(tx);
        return tx;
    }

    /** The voting power now: regains 20% (2000) a day since its last vote, up to 100% (10000). */
    static int votingPower(Acct a) {
        return (int) Math.min(10000, a.votingPower + (System.currentTimeMillis() - a.votingPowerTime) * 2000 / DAY);
    }

    /** The current RC now: regains the max over five days since it was last used, up to the max. */
    static long currentRc(Acct a) {
        return Math.min(a.maxRc, a.currentRc + (long) ((double) a.maxRc * (System.currentTimeMillis() - a.rcTime) / (5 * DAY)));
    }

    /** A vote takes its weight's share of 2% of the voter's voting power now (a full vote: 2%), and its RC cost. */
    static void spendVote(Acct a, int weight) {
        int power = votingPower(a);
        a.votingPower = power - power * Math.abs(weight) / (10000 * 50);
        a.votingPowerTime = System.currentTimeMillis();
        spendRc(a, VOTE_COST);
    }

    static void spendRc(Acct a, long cost) {
        a.currentRc = Math.max(0, currentRc(a) - cost);
        a.rcTime = System.currentTimeMillis();
    }

    /** Refuses when the account has fewer points. */
    void spend(String account, int points) {
        if (points > points(account)) {
            throw new Fail(400, "Not enough points");
        }
    }

    /**
     * Checks the credential sent for a write by this account: the SteemConnect access token given
     * to it (SC-Access-Token), or its WIF in the body key "wif".
     */
    void auth(Http.Req req, String account) {
        String token = req.header("SC-Access-Token");
        if (token != null) {
            Object[] entry = tokens.get(token);
            if (entry == null || !entry[0].equals(account) || (Long) entry[1] < System.currentTimeMillis()) {
                throw new Fail(401, "Invalid or expired access token");
            }
            return;
        }
        String wif = req.opt("wif");
        Acct acct = accounts.get(account);
        if (wif == null || acct == null || !wif.equals(acct.wif)) {
            throw new Fail(401, "Missing or wrong credential for " + account);
        }
    }

    // ---- posts and votes

    Post post(String author, String permlink) {
        Post post = posts.get(author + "/" + permlink);
        if (post == null) {
            throw new Fail(404, "Post not found: @" + author + "/" + permlink);
        }
        return post;
    }

    Post parent(Post post) {
        return post.isRoot() ? null : posts.get(post.parentAuthor + "/" + post.parentPermlink);
    }

    Post root(Post post) {
        Post parent = parent(post);
        return parent == null ? post : root(parent);
    }

    int depth(Post post) {
        Post parent = parent(post);
        return parent == null ? 0 : depth(parent) + 1;
    }

    List<Post> replies(Post post) {
        List<Post> result = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.parentAuthor.equals(post.author) && p.parentPermlink.equals(post.permlink)) {
                result.add(p);
            }
        }
        result.sort(Comparator.comparingLong(p -> p.created));
        return result;
    }

    int descendants(Post post) {
        int count = 0;
        for (Post reply : replies(post)) {
            count += 1 + descendants(reply);
        }
        return count;
    }

    Vote voteOf(Post post, String voter) {
        for (Vote v : post.votes) {
            if (v.voter.equals(voter)) {
                return v;
            }
        }
        return null;
    }

    /** Casts, changes (weight != 0) or removes (weight 0) the voter's vote; returns it or null. */
    Vote vote(Post post, String voter, int weight, long time) {
        Acct acct = acct(voter);
        // Any earlier vote by this voter is dropped and replaced, even when the new weight is the
        // same. Steem rejects a repeat vote of the same weight on the same post.
        post.votes.remove(voteOf(post, voter));
        if (weight == 0) {
            return null;
        }
        Vote vote = new Vote();
        vote.voter = voter;
        vote.weight = weight;
        vote.time = time;
        vote.value = acct.voteValue.multiply(BigDecimal.valueOf(weight)).divide(BigDecimal.valueOf(10000), 3, RoundingMode.HALF_UP);
        post.votes.add(vote);
        return vote;
    }

    BigDecimal payout(Post post) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Vote v : post.votes) {
            sum = sum.add(v.value);
        }
        return sum.max(BigDecimal.ZERO);
    }

    boolean cashedOut(Post post) {
        return System.currentTimeMillis() - post.created > PAYOUT_WINDOW;
    }

    boolean promoted(Post post) {
        for (Redeem r : redeems) {
            if (r.postKey.equals(post.key()) && "complete".equals(r.status)) {
                return true;
            }
        }
        return false;
    }

    int count(Post post, boolean up) {
        int n = 0;
        for (Vote v : post.votes) {
            n += (v.weight > 0) == up ? 1 : 0;
        }
        return n;
    }

    String imageOf(Post post) {
        if (post.imageUrl != null) {
            return post.imageUrl;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("!\\[[^]]*]\\(([^)\\s]+)\\)").matcher(post.body);
        return m.find() ? m.group(1) : null;
    }

    /** A post or comment as the app's Post parsers read it; full adds body and votes. */
    JSONObject postJson(Post post, String viewer, boolean full) {
        Vote viewerVote = viewer == null ? null : voteOf(post, viewer);
        BigDecimal value = payout(post);
        boolean cashedOut = cashedOut(post);
        JSONObject json = obj(
                "author", obj("name", post.author, "formatted_reputation", acct(post.author).reputation),
                "permlink", post.permlink,
                "parent_author", post.parentAuthor,
                "parent_permlink", post.parentPermlink,
                "title", post.title,
                "tags", arr(post.tags),
                "image_url", imageOf(post),
                "pending_payout_value", fmt(cashedOut ? BigDecimal.ZERO : value, "SBD"),
                "total_payout_value", fmt(cashedOut ? value.multiply(new BigDecimal("0.75")) : BigDecimal.ZERO, "SBD"),
                "curator_payout_value", fmt(cashedOut ? value.multiply(new BigDecimal("0.25")) : BigDecimal.ZERO, "SBD"),
                "has_cashed_out", cashedOut,
                "has_declined_payout", "NONE".equals(post.rewardOption),
                "children_count", descendants(post),
                "upvote_count", count(post, true),
                "downvote_count", count(post, false),
                "is_upvoted", viewerVote != null && viewerVote.weight > 0,
                "is_downvoted", viewerVote != null && viewerVote.weight < 0,
                "is_resteemed", viewer != null && post.resteems.containsKey(viewer),
                "is_favorited", viewer != null && favoritesOf(viewer).containsKey(post.key()),
                "is_promoted", promoted(post),
                "is_nsfw", post.tags.contains("nsfw"),
                "depth", depth(post),
                "created_at", steemDate(post.created));
        if (full) {
            JSONArray votes = new JSONArray();
            for (Vote v : post.votes) {
                votes.put(voteJson(v));
            }
            json = merge(json, obj("body", post.body, "active_votes", votes,
                    "metadata_json_str", post.metadata.toString(), "video", post.video));
        }
        return json;
    }

    static JSONObject voteJson(Vote v) {
        return obj("voter", v.voter, "percent", v.weight, "weight", v.weight,
                "rshares", v.value.movePointRight(9).longValue(), "sbd_value", fmt(v.value, "SBD"),
                "time", steemDate(v.time));
    }

    /** {author, permlink, title, image_url} as redeems and point transactions name a post. */
    JSONObject postRef(Post post) {
        return obj("author", post.author, "permlink", post.permlink, "title", post.title, "image_url", imageOf(post));
    }

    static JSONObject merge(JSONObject into, JSONObject from) {
        try {
            for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return into;
    }

    /**
     * One page of a list of posts with the "@author/permlink" cursor: starts at the post named by
     * start (inclusive), and next_author_name/next_permlink name the first post of the next page.
     */
    JSONObject postPage(List<Post> list, String startAuthor, String startPermlink, String viewer, Map<String, String> resteemedBy) {
        int from = 0;
        if (startAuthor != null && startPermlink != null) {
            while (from < list.size() && !list.get(from).key().equals(startAuthor + "/" + startPermlink)) {
                from++;
            }
        }
        JSONArray result = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            Post post = list.get(i);
            JSONObject json = postJson(post, viewer, false);
            if (resteemedBy != null && resteemedBy.containsKey(post.key())) {
                merge(json, obj("resteeming_author", resteemedBy.get(post.key())));
            }
            result.put(json);
        }
        Post next = from + PAGE < list.size() ? list.get(from + PAGE) : null;
        return obj("result", result, "next_author_name", next == null ? "" : next.author,
                "next_permlink", next == null ? "" : next.permlink);
    }

    // ---- favorites, redeems

    Map<String, Long> favoritesOf(String account) {
        Map<String, Long> map = favorites.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            favorites.put(account, map);
        }
        return map;
    }

    /** The upvoter's full vote is worth max_accepted_points; smaller redeems get their share. */
    BigDecimal estimate(int points) {
        BigDecimal full = acct(redeemConfig.optString("upvoter")).voteValue;
        return full.multiply(BigDecimal.valueOf(points)).divide(BigDecimal.valueOf(redeemConfig.optInt("max_accepted_points")), 3, RoundingMode.HALF_UP);
    }

    /** Milliseconds of a "+08:00" offset; a "+" sent unencoded arrives as a space. */
    static long offset(String tz) {
        if (tz == null) {
            return 0;
        }
        String s = tz.trim();
        boolean negative = s.startsWith("-");
        if (s.startsWith("-") || s.startsWith("+")) {
            s = s.substring(1);
        }
        String[] hm = s.split(":");
        try {
            long ms = (Long.parseLong(hm[0]) * 60 + (hm.length > 1 ? Long.parseLong(hm[1]) : 0)) * 60_000L;
            return negative ? -ms : ms;
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid timezone_offset: " + tz);
        }
    }

    int usedRedeemsToday(String account, String tz) {
        long shift = offset(tz);
        long today = Math.floorDiv(System.currentTimeMillis() + shift, DAY);
        int n = 0;
        for (Redeem r : redeems) {
            if (r.account.equals(account) && "complete".equals(r.status) && Math.floorDiv(r.created + shift, DAY) == today) {
                n++;
            }
        }
        return n;
    }

    void checkRedeem(String account, int points) {
        if (points <= 0 || points > redeemConfig.optInt("max_accepted_points")) {
            throw new Fail(400, "Points to use must be between 1 and " + redeemConfig.optInt("max_accepted_points"));
        }
        spend(account, points);
    }

    /**
     * Spends the points on an upvote of the post by the upvoter account, or marks the redeem
     * failed when today's cap is used up (it can be retried).
     */
    void process(Redeem redeem, String tz) {
        checkRedeem(redeem.account, redeem.points);
        if (usedRedeemsToday(redeem.account, tz) >= redeemConfig.optInt("daily_cap")) {
            redeem.status = "failed";
            return;
        }
        Post post = posts.get(redeem.postKey);
        redeem.status = "complete";
        redeem.value = estimate(redeem.points);
        redeem.created = now();
        Vote vote = vote(post, redeemConfig.optString("upvoter"), 10000, now());
        vote.value = redeem.value;
        spendVote(acct(vote.voter), vote.weight);
        addTx(redeem.account, "redeem_upvote", -redeem.points, obj("post", postRef(post), "redeem_id", redeem.id));
    }

    JSONObject redeemJson(Redeem r) {
        return obj("id", r.id, "points_to_use", r.points, "status", r.status,
                "post_to_upvote", postRef(posts.get(r.postKey)),
                "upvote_value", r.value == null ? null : fmt(r.value, "SBD"),
                "estimated_upvote_value", fmt(estimate(r.points), "SBD"),
                "created_at", zDate(r.created));
    }

    // ---- accounts as JSON

    JSONObject basicAccountJson(Acct a) {
        return obj("name", a.name, "formatted_reputation", a.reputation,
                "follower_count", followNames(a.name, true).size(),
                "following_count", followNames(a.name, false).size());
    }

    JSONObject accountJson(Acct a, String viewer) {
        JSONObject profile = a.profile == null ? new JSONObject() : a.profile;
        return merge(basicAccountJson(a), obj(
                "id", a.id,
                "json_metadata", obj("profile", profile).toString(),
                "balance", fmt(a.steem, "STEEM"),
                "steem_power", fmt(a.steemPower, "STEEM"),
                "sbd_balance", fmt(a.sbd, "SBD"),
                "reward_steem_balance", fmt(a.rewardSteem, "STEEM"),
                "reward_vesting_steem", fmt(a.rewardVestingSteem, "STEEM"),
                "reward_sbd_balance", fmt(a.rewardSbd, "SBD"),
                "reward_vesting_balance", fmt(a.rewardVests, "VESTS"),
                "is_following", viewer != null && follows(viewer, a.name),
                "is_following_back", viewer != null && follows(a.name, viewer),
                "current_voting_power", votingPower(a),
                "voting_value", fmt(a.voteValue, "SBD"),
                "rc_info", obj("current_rc", currentRc(a), "max_rc", a.maxRc, "comment_cost", COMMENT_COST, "vote_cost", VOTE_COST),
                "jalvovel_role", a.role,
                "jalvovel_point_balance", points(a.name)));
    }

    // ---- betting games

    /** Pays the pool of a finished game to the bets on the winning team (a draw refunds), once. */
    void settleGames() {
        for (Game game : games) {
            if (game.settled || game.end == null || game.end > System.currentTimeMillis()) {
                continue;
            }
            game.settled = true;
            for (Map.Entry<String, String> bet : game.betTeam.entrySet()) {
                int won = winning(game, bet.getKey());
                if (won > 0) {
                    addTx(bet.getKey(), winner(game) == null ? "bet_refund" : "win_bet", won,
                            obj("competition", competitionJson(game, bet.getKey()))).time = game.end;
                }
            }
        }
    }

    /** The team with the top score of a finished game, null for a draw. */
    String winner(Game game) {
        if (game.end == null || game.end > System.currentTimeMillis()) {
            return null;
        }
        String best = null;
        int top = -1;
        int atTop = 0;
        for (int i = 0; i < game.teams.length(); i++) {
            JSONObject team = game.teams.optJSONObject(i);
            int score = team.optInt("score", 0);
            atTop = score > top ? 1 : score == top ? atTop + 1 : atTop;
            if (score > top) {
                top = score;
                best = team.optString("name");
            }
        }
        return atTop == 1 ? best : null;
    }

    /** What a bet got back: null while the game is open, the pool share, 0 if lost, the bet on a draw. */
    Integer winning(Game game, String account) {
        if (game.end == null || game.end > System.currentTimeMillis()) {
            return null;
        }
        String winner = winner(game);
        if (winner == null) {
            return game.betAmount.get(account);
        }
        if (!winner.equals(game.betTeam.get(account))) {
            return 0;
        }
        int pool = 0;
        int winnerPool = 0;
        for (Map.Entry<String, Integer> bet : game.betAmount.entrySet()) {
            pool += bet.getValue();
            winnerPool += winner.equals(game.betTeam.get(bet.getKey())) ? bet.getValue() : 0;
        }
        return (int) ((long) game.betAmount.get(account) * pool / winnerPool);
    }

    Game game(String id) {
        for (Game game : games) {
            if (game.id.equals(id)) {
                return game;
            }
        }
        throw new Fail(404, "Betting game not found: " + id);
    }

    JSONObject competitionJson(Game game, String account) {
        return obj("id", game.id, "tournament", game.tournament, "teams", game.teams, "name", game.name,
                "bet_team", game.betTeam.get(account));
    }

    JSONObject gameJson(Game game, String viewer) {
        JSONObject summary = new JSONObject();
        // every team has its entry, with no bets too (the app reads both teams' entries)
        for (int i = 0; i < game.teams.length(); i++) {
            merge(summary, obj(game.teams.optJSONObject(i).optString("name"), obj("number_of_bets", 0, "amount_of_bets", 0, "bets", new JSONArray())));
        }
        for (Map.Entry<String, String> bet : game.betTeam.entrySet()) {
            JSONObject info = summary.optJSONObject(bet.getValue());
            if (info == null) {
                info = obj("number_of_bets", 0, "amount_of_bets", 0, "bets", new JSONArray());
                merge(summary, obj(bet.getValue(), info));
            }
            int amount = game.betAmount.get(bet.getKey());
            merge(info, obj("number_of_bets", info.optInt("number_of_bets") + 1,
                    "amount_of_bets", info.optInt("amount_of_bets") + amount));
            info.optJSONArray("bets").put(obj("name", bet.getKey(), "amount", amount, "winning_amount", winning(game, bet.getKey())));
        }
        boolean byViewer = viewer != null && game.betTeam.containsKey(viewer);
        return obj("id", game.id, "tournament", game.tournament, "name", game.name, "teams", game.teams,
                "can_bet", System.currentTimeMillis() < game.start,
                "bet_types", game.betTypes,
                "bet_summary", obj("bet_on_winner", summary),
                "start_time", zDate(game.start),
                "end_time", game.end == null ? null : zDate(game.end),
                "is_bet_by_viewer", byViewer,
                "viewer_summary", byViewer ? obj("bet_on_winner", obj("bet", game.betTeam.get(viewer), "amount", game.betAmount.get(viewer))) : null);
    }

    // ---- chat

    /** The direct channel of two users, made on first use. */
    Channel channel(String a, String b) {
        acct(a);
        acct(b);
        for (Channel c : channels) {
            if (c.members.contains(a) && c.members.contains(b)) {
                return c;
            }
        }
        Channel channel = new Channel();
        channel.members = new ArrayList<>();
        channel.members.add(a);
        channel.members.add(b);
        channel.members.sort(null);
        channel.url = "direct_" + UUID.randomUUID().toString().replace("-", "");
        channel.created = now();
        channels.add(channel);
        return channel;
    }

    Channel channelOf(String url, String member) {
        for (Channel c : channels) {
            if (c.url.equals(url) && (member == null || c.members.contains(member))) {
                return c;
            }
        }
        throw new Fail(404, "Channel not found: " + url);
    }

    Msg addMessage(Channel channel, String user, String text, String data) {
        Msg msg = new Msg();
        msg.id = nextMessageId++;
        msg.channel = channel.url;
        msg.user = user;
        msg.message = text;
        msg.data = data;
        msg.created = now();
        messages.add(msg);
        channel.lastRead.put(user, msg.id);
        return msg;
    }

    List<Msg> messagesOf(Channel channel) {
        List<Msg> result = new ArrayList<>();
        for (Msg m : messages) {
            if (m.channel.equals(channel.url)) {
                result.add(m);
            }
        }
        return result;
    }

    static String other(Channel channel, String user) {
        return channel.members.get(0).equals(user) ? channel.members.get(1) : channel.members.get(0);
    }

    /** What the user must do to write in the channel: muted by the other, free if followed, else points. */
    String eligibility(Channel channel, String user) {
        Acct other = acct(other(channel, user));
        return other.muted.contains(user) ? "muted" : follows(other.name, user) ? "free" : "need_points";
    }

    static JSONObject messageJson(Msg m) {
        return obj("id", m.id, "type", "MESG", "channel_url", m.channel, "user_id", m.user, "message", m.message,
                "data", m.data, "created_at", zDate(m.created), "updated_at", zDate(m.created));
    }

    JSONObject conversationJson(Channel channel, String user) {
        List<Msg> list = messagesOf(channel);
        long lastRead = channel.lastRead.containsKey(user) ? channel.lastRead.get(user) : 0;
        int unread = 0;
        for (Msg m : list) {
            unread += !m.user.equals(user) && m.id > lastRead ? 1 : 0;
        }
        JSONArray members = new JSONArray();
        for (String member : channel.members) {
            members.put(obj("user_id", member));
        }
        String eligibility = eligibility(channel, user);
        return obj("type", "direct_channel", "channel_url", channel.url, "created_at", zDate(channel.created),
                "unread_message_count", unread, "members", members,
                "last_message", list.isEmpty() ? JSONObject.NULL : messageJson(list.get(list.size() - 1)),
                "chat_eligibility", obj("eligibility", eligibility, "points_fee", "need_points".equals(eligibility) ? chatPointsFee : 0),
                "is_push_enabled", true, "is_virtual", list.isEmpty());
    }
}
