// Backend stand-in: the /steem/* routes of the local replacement of the app's server, which
// replace the Steem side of that server (posts, comments, votes, accounts, follows, search, tags,
// notifications, points, leaderboard, betting games, sign-up) for the app's steem.Steem client.
package io.jalvovel.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static io.jalvovel.backend.Http.Fail;
import static io.jalvovel.backend.Http.arr;
import static io.jalvovel.backend.Http.obj;

class SteemRoutes {

    /** The feed types of R.array.feed_types. */
    static final List<String> FEED_TYPES = java.util.Arrays.asList("trending", "created", "hot", "promoted");

    static void register(Http http, Store s) {
        http.on("GET", "/steem/posts", r -> {
            String type = r.q("type") == null ? "trending" : r.q("type");
            if (!FEED_TYPES.contains(type)) {
                throw new Fail(400, "Unknown feed type: " + type);
            }
            String tag = r.q("tag");
            List<Store.Post> list = new ArrayList<>();
            for (Store.Post p : s.posts.values()) {
                if (p.isRoot() && (tag == null || p.tags.contains(tag)) && (!type.equals("promoted") || s.promoted(p))) {
                    list.add(p);
                }
            }
            list.sort(byCreated());
            if (type.equals("trending")) {
                list.sort(Comparator.comparing((Store.Post p) -> s.cashedOut(p) ? BigDecimal.ZERO : s.payout(p)).reversed());
            } else if (type.equals("hot")) {
                long now = System.currentTimeMillis();
                list.sort(Comparator.comparingDouble((Store.Post p) ->
                        -(s.count(p, true) + s.descendants(p)) / Math.pow((now - p.created) / 3600_000.0 + 2, 1.5)));
            }
            return s.postPage(list, r.q("start_author"), r.q("start_permlink"), r.q("viewer"), null);
        });
        http.on("GET", "/steem/posts/{author}/{permlink}", r ->
                s.postJson(s.post(r.p("author"), r.p("permlink")), r.q("viewer"), true));
        http.on("GET", "/steem/posts/{author}/{permlink}/comments", r -> {
            JSONArray result = new JSONArray();
            addReplies(s, s.post(r.p("author"), r.p("permlink")), r.q("viewer"), result);
            return obj("result", result);
        });
        http.on("GET", "/steem/accounts/{name}", r -> s.accountJson(s.acct(r.p("name")), r.q("viewer")));
        http.on("GET", "/steem/accounts/{name}/posts", r -> {
            String name = s.acct(r.p("name")).name;
            Map<String, String> resteemedBy = new HashMap<>();
            Map<Store.Post, Long> when = new HashMap<>();
            for (Store.Post p : s.posts.values()) {
                if (p.isRoot() && p.author.equals(name)) {
                    when.put(p, p.created);
                } else if (p.resteems.containsKey(name)) {
                    when.put(p, p.resteems.get(name));
                    resteemedBy.put(p.key(), name);
                }
            }
            List<Store.Post> list = new ArrayList<>(when.keySet());
            list.sort(Comparator.comparing((Store.Post p) -> -when.get(p)));
            return s.postPage(list, r.q("start_author"), r.q("start_permlink"), r.q("viewer"), resteemedBy);
        });
        http.on("GET", "/steem/accounts/{name}/feed", r -> {
            String name = s.acct(r.p("name")).name;
            List<Store.Post> list = new ArrayList<>();
            for (Store.Post p : s.posts.values()) {
                if (p.isRoot() && s.follows(name, p.author)) {
                    list.add(p);
                }
            }
            list.sort(byCreated());
            return s.postPage(list, r.q("start_author"), r.q("start_permlink"), name, null);
        });
        http.on("GET", "/steem/accounts/{name}/followers", r -> followPage(s, r, true));
        http.on("GET", "/steem/accounts/{name}/following", r -> followPage(s, r, false));
        http.on("GET", "/steem/search/posts", r -> {
            String q = query(r);
            int page = r.qInt("page", 0);
            List<Store.Post> found = new ArrayList<>();
            for (Store.Post p : s.posts.values()) {
                if (p.isRoot() && (contains(p.title, q) || contains(p.body, q) || p.tags.contains(q))) {
                    found.add(p);
                }
            }
            found.sort(byCreated());
            JSONArray posts = new JSONArray();
            for (int i = page * Store.PAGE; i < Math.min(found.size(), (page + 1) * Store.PAGE); i++) {
                posts.put(s.postJson(found.get(i), r.q("viewer"), false));
            }
            return obj("users", accountSearch(s, q, 0, 5),
                    "posts", obj("result", posts, "has_more", found.size() > (page + 1) * Store.PAGE));
        });
        http.on("GET", "/steem/search/accounts", r ->
                accountSearch(s, query(r), r.qInt("offset", 0), r.qInt("limit", Store.PAGE)));
        http.on("GET", "/steem/tags/trending", r -> {
            Map<String, Integer> counts = new HashMap<>();
            for (Store.Post p : s.posts.values()) {
                for (String tag : p.isRoot() ? p.tags : new ArrayList<String>()) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
            List<String> tags = new ArrayList<>(counts.keySet());
            tags.sort(Comparator.comparing((String t) -> -counts.get(t)).thenComparing(t -> t));
            return obj("result", arr(tags));
        });
        http.on("GET", "/steem/notifications/{account}", r -> notifications(s, s.acct(r.p("account")).name,
                r.q("type"), r.q("next_id"), r.q("next_timestamp")));
        http.on("GET", "/steem/leaderboard", r -> {
            List<Store.Acct> list = new ArrayList<>(s.accounts.values());
            list.sort(Comparator.comparing((Store.Acct a) -> -s.points(a.name)).thenComparing(a -> a.name));
            JSONArray result = new JSONArray();
            for (Store.Acct a : list) {
                result.put(Store.merge(s.basicAccountJson(a), obj("point_balance", s.points(a.name))));
            }
            return obj("result", result);
        });
        http.on("GET", "/steem/point-transactions/{account}", r -> {
            String name = s.acct(r.p("account")).name;
            long start = r.q("start_timestamp") == null ? Long.MAX_VALUE : Store.parseZ(r.q("start_timestamp"));
            List<Store.Tx> list = new ArrayList<>();
            for (Store.Tx tx : s.txs) {
                if (tx.account.equals(name) && tx.time <= start) {
                    list.add(tx);
                }
            }
            list.sort(Comparator.comparing((Store.Tx tx) -> -tx.time));
            JSONArray result = new JSONArray();
            for (Store.Tx tx : list.subList(0, Math.min(list.size(), Store.PAGE))) {
                result.put(Store.merge(new JSONObject(tx.detail.toString()),
                        obj("type", tx.type, "timestamp", Store.zDate(tx.time), "delta", tx.delta)));
            }
            return obj("result", result,
                    "next_timestamp", list.size() > Store.PAGE ? Store.zDate(list.get(Store.PAGE).time) : "");
        });
        http.on("GET", "/steem/betting-games", r -> {
            JSONArray result = new JSONArray();
            for (Store.Game game : s.games) {
                if (r.q("tournament") == null || game.tournament.equals(r.q("tournament"))) {
                    result.put(s.gameJson(game, r.q("viewer")));
                }
            }
            return obj("result", result);
        });
        http.on("GET", "/steem/betting-games/{id}", r -> s.gameJson(s.game(r.p("id")), r.q("viewer")));

        // ---- writes

        http.on("POST", "/steem/vote", r -> {
            String voter = r.str("voter");
            s.auth(r, voter);
            int weight = r.json().optInt("weight");
            if (weight < -10000 || weight > 10000) {
                throw new Fail(400, "Vote weight must be between -10000 and 10000");
            }
            Store.Post post = s.post(r.str("author"), r.str("permlink"));
            boolean first = s.voteOf(post, voter) == null;
            Store.Vote vote = s.vote(post, voter, weight, s.now());
            Store.spendVote(s.acct(voter), weight);
            if (vote == null) {
                vote = new Store.Vote();
                vote.voter = voter;
                vote.value = BigDecimal.ZERO;
                vote.time = s.now();
            } else if (first && weight > 0 && !post.author.equals(voter)) {
                String type = post.isRoot() ? "upvote_post" : "upvote_comment";
                s.addTx(voter, type, s.rewards.optInt(type), post.isRoot() ? obj("post", s.postRef(post)) : commentRef(s, post));
            }
            return Store.voteJson(vote);
        });
        http.on("POST", "/steem/resteem", r -> {
            String account = r.str("account");
            s.auth(r, account);
            Store.Post post = s.post(r.str("author"), r.str("permlink"));
            if (!post.isRoot() || post.author.equals(account) || post.resteems.containsKey(account)) {
                throw new Fail(400, post.resteems.containsKey(account) ? "Already resteemed" : "Only others' posts can be resteemed");
            }
            post.resteems.put(account, s.now());
            return new JSONObject();
        });
        http.on("POST", "/steem/follow", r -> {
            String follower = r.str("follower");
            s.auth(r, follower);
            String following = s.acct(r.str("following")).name;
            if (following.equals(follower)) {
                throw new Fail(400, "You can't follow yourself");
            }
            s.follows.removeIf(f -> f.follower.equals(follower) && f.following.equals(following));
            if (!r.json().optBoolean("unfollow")) {
                s.addFollow(follower, following, s.now());
            }
            return new JSONObject();
        });
        http.on("POST", "/steem/comments", r -> {
            String author = r.str("author");
            s.auth(r, author);
            Store.Post parent = s.post(r.str("parent_author"), r.str("parent_permlink"));
            Store.Post comment = new Store.Post();
            comment.author = author;
            comment.parentAuthor = parent.author;
            comment.parentPermlink = parent.permlink;
            comment.permlink = ("re-" + parent.author + "-" + parent.permlink).replaceAll("[^a-z0-9-]", "") + "-" + Long.toString(s.now(), 36);
            comment.body = r.str("body");
            comment.created = s.now();
            comment.rewardOption = "HALF_HALF";
            comment.metadata = obj("tags", arr(s.root(parent).tags.subList(0, 1)), "app", "jalvovel");
            s.posts.put(comment.key(), comment);
            s.addTx(author, "comment", s.rewards.optInt("comment"), commentRef(s, comment));
            Store.spendRc(s.acct(author), Store.COMMENT_COST);
            return s.postJson(comment, author, true);
        });
        http.on("PUT", "/steem/comments", r -> {
            Store.Post comment = s.post(r.str("author"), r.str("permlink"));
            s.auth(r, comment.author);
            comment.body = r.str("body");
            return s.postJson(comment, comment.author, true);
        });
        http.on("DELETE", "/steem/comments", r -> {
            Store.Post comment = s.post(r.str("author"), r.str("permlink"));
            s.auth(r, comment.author);
            // Only replies block a delete here. On Steem, a comment that still has a positive
            // pending payout also can't be deleted.
            if (!s.replies(comment).isEmpty()) {
                throw new Fail(400, "A comment with replies can't be deleted");
            }
            s.posts.remove(comment.key());
            return new JSONObject();
        });
        http.on("POST", "/steem/posts", r -> {
            String author = r.str("author");
            s.auth(r, author);
            List<String> tags = tags(r.json());
            int points = r.json().optInt("points_to_use");
            if (points > 0) {
                s.checkRedeem(author, points);
            }
            Store.Post post = new Store.Post();
            post.author = author;
            post.title = r.str("title");
            post.tags = tags;
            post.parentPermlink = tags.get(0);
            String slug = post.title.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
            post.permlink = slug.isEmpty() || s.posts.containsKey(author + "/" + slug) ? slug + "-" + Long.toString(s.now(), 36) : slug;
            post.body = r.str("body");
            post.imageUrl = r.opt("cover_photo_url");
            if (post.imageUrl != null && r.json().optBoolean("photo_on_top")) {
                post.body = "![](" + post.imageUrl + ")\n\n" + post.body.replaceFirst("!\\[[^]]*]\\(" + Pattern.quote(post.imageUrl) + "\\)\\s*", "");
            }
            post.rewardOption = r.opt("reward_option") == null ? "HALF_HALF" : r.opt("reward_option");
            post.created = s.now();
            post.metadata = obj("tags", arr(tags), "app", "jalvovel", "image", post.imageUrl == null ? new JSONArray() : arr(java.util.Collections.singletonList(post.imageUrl)));
            s.posts.put(post.key(), post);
            s.addTx(author, "publish", s.rewards.optInt("publish"), obj("post", s.postRef(post)));
            Store.spendRc(s.acct(author), Store.COMMENT_COST);
            if (points > 0) {
                Store.Redeem redeem = new Store.Redeem();
                redeem.id = java.util.UUID.randomUUID().toString();
                redeem.account = author;
                redeem.postKey = post.key();
                redeem.points = points;
                redeem.created = s.now();
                s.redeems.add(redeem);
                s.process(redeem, r.opt("timezone_offset"));
            }
            return s.postJson(post, author, true);
        });
        http.on("PUT", "/steem/posts", r -> {
            Store.Post post = s.post(r.str("author"), r.str("permlink"));
            s.auth(r, post.author);
            post.title = r.str("title");
            post.body = r.str("body");
            post.tags = tags(r.json());
            if (r.opt("metadata_json_str") != null) {
                post.metadata = new JSONObject(r.opt("metadata_json_str"));
            }
            return s.postJson(post, post.author, true);
        });
        http.on("POST", "/steem/claim-reward", r -> {
            Store.Acct a = s.acct(r.str("account"));
            s.auth(r, a.name);
            BigDecimal steem = Store.amount(r.opt("reward_steem"));
            BigDecimal sbd = Store.amount(r.opt("reward_sbd"));
            BigDecimal vests = Store.amount(r.opt("reward_vests"));
            if (steem.compareTo(a.rewardSteem) > 0 || sbd.compareTo(a.rewardSbd) > 0 || vests.compareTo(a.rewardVests) > 0) {
                throw new Fail(400, "Claimed more than the pending rewards");
            }
            BigDecimal power = vests.signum() == 0 ? BigDecimal.ZERO
                    : a.rewardVestingSteem.multiply(vests).divide(a.rewardVests, 3, RoundingMode.HALF_UP);
            a.steem = a.steem.add(steem);
            a.rewardSteem = a.rewardSteem.subtract(steem);
            a.sbd = a.sbd.add(sbd);
            a.rewardSbd = a.rewardSbd.subtract(sbd);
            a.steemPower = a.steemPower.add(power);
            a.rewardVestingSteem = a.rewardVestingSteem.subtract(power);
            a.rewardVests = a.rewardVests.subtract(vests);
            return new JSONObject();
        });
        http.on("POST", "/steem/check-in", r -> {
            Store.Acct a = s.acct(r.str("account"));
            s.auth(r, a.name);
            long now = System.currentTimeMillis();
            if (a.lastCheckIn != null && a.lastCheckIn / Store.DAY == now / Store.DAY) {
                throw new Fail(400, "Already checked in today");
            }
            a.lastCheckIn = s.now();
            s.addTx(a.name, "check_in", s.rewards.optInt("check_in"), null);
            return new JSONObject();
        });
        http.on("POST", "/steem/betting-games/{id}/bet", r -> {
            String account = r.str("account");
            s.auth(r, account);
            Store.Game game = s.game(r.p("id"));
            String team = r.str("team");
            int amount = r.json().optInt("amount");
            if (System.currentTimeMillis() >= game.start) {
                throw new Fail(400, "Betting on this game is closed");
            }
            boolean known = false;
            for (int i = 0; i < game.teams.length(); i++) {
                known |= team.equals(game.teams.optJSONObject(i).optString("name"));
            }
            if (!known || amount < 0) {
                throw new Fail(400, known ? "Invalid amount" : "Unknown team: " + team);
            }
            if (amount == 0 && !game.betTeam.containsKey(account)) {
                throw new Fail(400, "No bet to withdraw");
            }
            if (amount > 0) {
                Integer old = game.betAmount.get(account);
                s.spend(account, amount - (old == null ? 0 : old));
            }
            if (game.betTeam.containsKey(account)) {
                JSONObject competition = s.competitionJson(game, account);
                s.addTx(account, "bet_refund", game.betAmount.remove(account), obj("competition", competition));
                game.betTeam.remove(account);
            }
            if (amount > 0) {
                game.betTeam.put(account, team);
                game.betAmount.put(account, amount);
                s.addTx(account, "place_bet", -amount, obj("competition", s.competitionJson(game, account)));
            }
            return new JSONObject();
        });
        http.on("POST", "/steem/sign-up", r -> {
            String name = r.str("username").trim();
            if (!name.matches("[a-z][a-z0-9.-]{2,15}")) {
                throw new Fail(400, "Invalid username: 3 to 16 lowercase letters, digits, dots or dashes");
            }
            if (s.accounts.containsKey(name)) {
                throw new Fail(400, "Username is taken: " + name);
            }
            String email = r.str("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail(400, "Invalid email: " + email);
            }
            if (r.str("invite_code").trim().isEmpty()) {
                throw new Fail(400, "An invite code is required");
            }
            s.newAccount(name).email = email;
            return new JSONObject();
        });
    }

    static Comparator<Store.Post> byCreated() {
        return Comparator.comparing((Store.Post p) -> -p.created);
    }

    /** Replies depth first, each directly after its parent. */
    private static void addReplies(Store s, Store.Post post, String viewer, JSONArray out) {
        for (Store.Post reply : s.replies(post)) {
            out.put(s.postJson(reply, viewer, true));
            addReplies(s, reply, viewer, out);
        }
    }

    static JSONObject commentRef(Store s, Store.Post comment) {
        return obj("comment", obj("author", comment.author, "permlink", comment.permlink, "body", comment.body,
                "root", s.postRef(s.root(comment))));
    }

    private static List<String> tags(JSONObject body) {
        JSONArray array = body.optJSONArray("tags");
        List<String> tags = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String tag = array.optString(i).trim().toLowerCase(Locale.US);
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        if (tags.isEmpty() || tags.size() > 5) {
            throw new Fail(400, "A post needs 1 to 5 tags");
        }
        return tags;
    }

    private static String query(Http.Req r) {
        String q = r.q("q");
        if (q == null || q.trim().isEmpty()) {
            throw new Fail(400, "Missing q");
        }
        return q.trim().toLowerCase(Locale.US);
    }

    private static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.US).contains(q);
    }

    private static JSONObject accountSearch(Store s, String q, int offset, int limit) {
        List<Store.Acct> found = new ArrayList<>();
        for (Store.Acct a : s.accounts.values()) {
            if (a.name.contains(q)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing(a -> a.name));
        JSONArray result = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            result.put(s.basicAccountJson(found.get(i)));
        }
        return obj("result", result, "has_more", found.size() > offset + limit);
    }

    /** Names in order; start is the first name of the page, next the first of the next page. */
    private static JSONObject followPage(Store s, Http.Req r, boolean followers) {
        List<String> names = s.followNames(s.acct(r.p("name")).name, followers);
        int from = 0;
        while (r.q("start") != null && from < names.size() && names.get(from).compareTo(r.q("start")) < 0) {
            from++;
        }
        JSONArray result = new JSONArray();
        for (String name : names.subList(from, Math.min(names.size(), from + Store.PAGE))) {
            result.put(s.basicAccountJson(s.acct(name)));
        }
        return obj("result", result, "next", from + Store.PAGE < names.size() ? names.get(from + Store.PAGE) : "");
    }
    /**
     * Notifications made by others' actions on the account's posts and comments (votes, replies,
     * resteems), mentions, follows and transfers, newest first. The cursor is the id and
     * timestamp of the first one of the next page.
     */
    private static JSONObject notifications(Store s, String account, String type, String nextId, String nextTimestamp) {
        List<JSONObject> all = new ArrayList<>();
        Pattern mention = Pattern.compile("(?<![a-z0-9])@" + Pattern.quote(account) + "(?![a-z0-9-])");
        for (Store.Post p : s.posts.values()) {
            Store.Post root = s.root(p);
            JSONObject about = obj("post_author", root.author, "post_permlink", root.permlink, "post_title", root.title);
            Store.Post parent = s.parent(p);
            if (p.author.equals(account)) {
                List<String> voters = new ArrayList<>();
                long last = 0;
                List<Store.Vote> votes = new ArrayList<>(p.votes);
                votes.sort(Comparator.comparing((Store.Vote v) -> -v.time));
                for (Store.Vote v : votes) {
                    if (v.weight > 0 && !v.voter.equals(account)) {
                        voters.add(v.voter);
                        last = Math.max(last, v.time);
                    }
                }
                if (!voters.isEmpty()) {
                    all.add(note(p.isRoot() ? "vote_on_post" : "vote_on_comment", "vote/" + p.key(), last, about,
                            obj("voters", arr(voters.subList(0, Math.min(2, voters.size()))), "total_count", voters.size(),
                                    "comment_author", p.author, "comment_permlink", p.permlink)));
                }
                if (!p.resteems.isEmpty()) {
                    List<String> names = new ArrayList<>(p.resteems.keySet());
                    names.sort(Comparator.comparing((String n) -> -p.resteems.get(n)));
                    all.add(note("resteem", "resteem/" + p.key(), p.resteems.get(names.get(0)), about,
                            obj("resteemers", arr(names.subList(0, Math.min(2, names.size()))), "total_count", names.size())));
                }
            } else if (parent != null && parent.author.equals(account)) {
                all.add(note(parent.isRoot() ? "comment_on_post" : "comment_on_comment", "comment/" + p.key(), p.created, about,
                        obj("comment_author", p.author, "comment_permlink", p.permlink, "body", p.body,
                                "commented_author", parent.author, "commented_permlink", parent.permlink)));
            } else if (mention.matcher(p.body).find()) {
                all.add(note(p.isRoot() ? "mention_in_post" : "mention_in_comment", "mention/" + p.key(), p.created, about,
                        obj("comment_author", p.author, "comment_permlink", p.permlink, "comment_body", p.body)));
            }
        }
        for (Store.Follow f : s.follows) {
            if (f.following.equals(account)) {
                all.add(note("follow", "follow/" + f.follower, f.time, new JSONObject(),
                        obj("followers", arr(java.util.Collections.singletonList(f.follower)), "total_count", 1)));
            }
        }
        for (int i = 0; i < s.transfers.size(); i++) {
            JSONObject t = s.transfers.get(i);
            if (t.optString("to").equals(account)) {
                String[] amount = t.optString("amount").split(" ");
                all.add(note("transfer", "transfer/" + i, t.optLong("time"), new JSONObject(),
                        obj("from", t.optString("from"), "to", account, "memo", t.optString("memo"),
                                "amount", obj("amount", Double.parseDouble(amount[0]), "asset", amount[1]))));
            }
        }
        all.removeIf(n -> type != null && !n.optString("type").startsWith(type));
        all.sort(Comparator.comparing((JSONObject n) -> -n.optLong("t")).thenComparing(n -> n.optString("id"), Comparator.reverseOrder()));
        long cursorTime = nextTimestamp == null || nextId == null ? Long.MAX_VALUE : Store.parseZ(nextTimestamp);
        all.removeIf(n -> n.optLong("t") > cursorTime || (n.optLong("t") == cursorTime && n.optString("id").compareTo(nextId) > 0));
        JSONArray result = new JSONArray();
        for (JSONObject n : all.subList(0, Math.min(all.size(), Store.PAGE))) {
            result.put(Store.merge(n, obj("timestamp", Store.zDate(n.optLong("t")))));
            n.remove("t");
        }
        JSONObject next = all.size() > Store.PAGE ? all.get(Store.PAGE) : null;
        return obj("result", result, "next_id", next == null ? "" : next.optString("id"),
                "next_timestamp", next == null ? "" : Store.zDate(next.optLong("t")));
    }

    private static JSONObject note(String type, String id, long time, JSONObject about, JSONObject fields) {
        return Store.merge(Store.merge(obj("type", type, "id", id, "t", time), about), fields);
    }
}
