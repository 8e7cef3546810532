// Backend stand-in: the /app-version and /jalvovel/* routes of the local replacement of the app's
// server, which replace what the app's jalvovel.Jalvovel client calls there (app version, points,
// post recommendations, redeems, image upload, favorites).
package io.jalvovel.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static io.jalvovel.backend.Http.Fail;
import static io.jalvovel.backend.Http.obj;

class JalvovelRoutes {

    static void register(Http http, Store s) {
        http.on("GET", "/app-version", r -> new JSONObject(s.appVersion.toString()));
        http.on("GET", "/jalvovel/point-info/{account}", r -> {
            Store.Acct a = s.acct(r.p("account"));
            return obj("balance", s.points(a.name),
                    "last_check_in_timestamp", a.lastCheckIn == null ? JSONObject.NULL : Store.zDate(a.lastCheckIn),
                    "reward", obj("check_in", s.rewards.optInt("check_in"), "publish", s.rewards.optInt("publish"),
                            "comment", s.rewards.optInt("comment"), "upvote_post", s.rewards.optInt("upvote_post")));
        });
        // Each post is recommended to an account once, so loading more ends with an empty page.
        Map<String, Set<String>> recommended = new HashMap<>();
        http.on("GET", "/jalvovel/post-recommendation/{account}", r -> {
            String name = s.acct(r.p("account")).name;
            Set<String> served = recommended.computeIfAbsent(name, k -> new HashSet<>());
            Set<String> interests = new HashSet<>();
            for (Store.Post p : s.posts.values()) {
                Store.Vote vote = s.voteOf(p, name);
                if (p.isRoot() && (p.author.equals(name) || (vote != null && vote.weight > 0))) {
                    interests.addAll(p.tags);
                }
            }
            List<Store.Post> list = new ArrayList<>();
            for (Store.Post p : s.posts.values()) {
                if (p.isRoot() && !p.author.equals(name) && s.voteOf(p, name) == null && !s.cashedOut(p) && !served.contains(p.key())) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparing((Store.Post p) -> -shared(p.tags, interests))
                    .thenComparing(p -> s.payout(p), Comparator.reverseOrder()));
            JSONArray result = new JSONArray();
            for (Store.Post p : list.subList(0, Math.min(list.size(), Store.PAGE))) {
                result.put(s.postJson(p, name, false));
                served.add(p.key());
            }
            return obj("result", result);
        });
        http.on("GET", "/jalvovel/redeem/account-status/{account}/upvote", r -> {
            String name = s.acct(r.p("account")).name;
            int max = s.redeemConfig.optInt("max_accepted_points");
            String points = r.q("points_to_estimate");
            return obj("daily_cap", s.redeemConfig.optInt("daily_cap"),
                    "used_redeems_today", s.usedRedeemsToday(name, r.q("timezone_offset")),
                    "upvoter_status", obj("max_accepted_points", max, "max_estimated_upvote_value", Store.fmt(s.estimate(max), "SBD")),
                    "estimated_upvote_value", points == null ? null : Store.fmt(s.estimate(Math.min(max, r.qInt("points_to_estimate", 0))), "SBD"));
        });
        http.on("GET", "/jalvovel/redeems/{id}/status", r -> s.redeemJson(redeem(s, r.p("id"))));
        http.on("POST", "/jalvovel/redeems/{id}/retry", r -> {
            Store.Redeem redeem = redeem(s, r.p("id"));
            if (!"failed".equals(redeem.status)) {
                throw new Fail(400, "Only a failed redeem can be retried");
            }
            redeem.points = r.json().optInt("points_to_use", redeem.points);
            s.process(redeem, r.opt("timezone_offset"));
            if ("failed".equals(redeem.status)) {
                throw new Fail(400, "The daily redeem cap is used up, try again tomorrow");
            }
            return s.redeemJson(redeem);
        });
        http.on("GET", "/jalvovel/redeem/history/{account}", r -> {
            String name = s.acct(r.p("account")).name;
            long start = r.q("start_timestamp") == null ? Long.MAX_VALUE : Store.parseZ(r.q("start_timestamp"));
            List<Store.Redeem> list = new ArrayList<>();
            for (Store.Redeem redeem : s.redeems) {
                if (redeem.account.equals(name) && redeem.created <= start) {
                    list.add(redeem);
                }
            }
            list.sort(Comparator.comparing((Store.Redeem redeem) -> -redeem.created));
            JSONArray result = new JSONArray();
            for (Store.Redeem redeem : list.subList(0, Math.min(list.size(), Store.PAGE))) {
                result.put(s.redeemJson(redeem));
            }
            return obj("result", result, "next_timestamp", list.size() > Store.PAGE ? Store.zDate(list.get(Store.PAGE).created) : "");
        });
        http.on("GET", "/jalvovel/redeem/estimate/upvote", r -> {
            int points = r.qInt("points_to_use", 0);
            if (points < 0 || points > s.redeemConfig.optInt("max_accepted_points")) {
                throw new Fail(400, "Points to use must be between 0 and " + s.redeemConfig.optInt("max_accepted_points"));
            }
            return obj("estimated_upvote_value", Store.fmt(s.estimate(points), "SBD"));
        });
        http.on("POST", "/jalvovel/image", r -> {
            byte[][] part = filePart(r, "image");
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part[1]));
            if (image == null) {
                throw new Fail(400, "Not an image");
            }
            String id = UUID.randomUUID().toString();
            s.images.put(id, part[1]);
            s.imageTypes.put(id, new String(part[0], StandardCharsets.ISO_8859_1));
            return obj("image_url", "http://" + r.header("Host") + "/jalvovel/image/" + id,
                    "width", image.getWidth(), "height", image.getHeight());
        });
        http.on("GET", "/jalvovel/image/{id}", r -> {
            byte[] bytes = s.images.get(r.p("id"));
            if (bytes == null) {
                throw new Fail(404, "Image not found");
            }
            return new Http.Raw(200, s.imageTypes.get(r.p("id")), bytes, null);
        });
        http.on("POST", "/jalvovel/favorites/{account}", r -> {
            Store.Post post = s.post(r.str("author"), r.str("permlink"));
            s.favoritesOf(s.acct(r.p("account")).name).putIfAbsent(post.key(), s.now());
            return new JSONObject();
        });
        http.on("DELETE", "/jalvovel/favorites/{account}", r -> {
            s.favoritesOf(s.acct(r.p("account")).name).remove(r.str("author") + "/" + r.str("permlink"));
            return new JSONObject();
        });
        http.on("GET", "/jalvovel/favorites/{account}", r -> {
            String name = s.acct(r.p("account")).name;
            long start = r.q("start_timestamp") == null ? Long.MAX_VALUE : Store.parseZ(r.q("start_timestamp"));
            List<Map.Entry<String, Long>> list = new ArrayList<>();
            for (Map.Entry<String, Long> fav : s.favoritesOf(name).entrySet()) {
                if (fav.getValue() <= start && s.posts.containsKey(fav.getKey())) {
                    list.add(fav);
                }
            }
            list.sort(Comparator.comparing((Map.Entry<String, Long> fav) -> -fav.getValue()));
            JSONArray result = new JSONArray();
            for (Map.Entry<String, Long> fav : list.subList(0, Math.min(list.size(), Store.PAGE))) {
                result.put(s.postJson(s.posts.get(fav.getKey()), name, false));
            }
            return obj("result", result, "next_timestamp", list.size() > Store.PAGE ? Store.zDate(list.get(Store.PAGE).getValue()) : "");
        });
    }

    private static int shared(List<String> tags, Set<String> interests) {
        int n = 0;
        for (String tag : tags) {
            n += interests.contains(tag) ? 1 : 0;
        }
        return n;
    }

    private static Store.Redeem redeem(Store s, String id) {
        for (Store.Redeem redeem : s.redeems) {
            if (redeem.id.equals(id)) {
                return redeem;
            }
        }
        throw new Fail(404, "Redeem not found: " + id);
    }

    /** The content type and bytes of the named file part of a multipart/form-data body. */
    private static byte[][] filePart(Http.Req r, String name) {
        String contentType = r.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Fail(400, "Expected multipart/form-data");
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"" + name + "\"")) {
                continue;
            }
            String type = "application/octet-stream";
            for (String line : part.substring(0, end).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            return new byte[][]{type.getBytes(StandardCharsets.ISO_8859_1), content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        throw new Fail(400, "Missing file part " + name);
    }
}
