// Backend stand-in: the /messaging/* routes of the local replacement of the app's server, which
// replace its chat API (what chat.ChatClient calls) and, under /messaging/sendbird/*, the chat
// service that the SendBird stand-in in stubs/ talks to (session check, channels, message history
// and new messages).
package io.jalvovel.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static io.jalvovel.backend.Http.Fail;
import static io.jalvovel.backend.Http.arr;
import static io.jalvovel.backend.Http.obj;

class ChatRoutes {

    static void register(Http http, Store s) {
        http.on("GET", "/messaging/access-token", r -> {
            String token = UUID.randomUUID().toString();
            s.chatTokens.put(user(s, r), token);
            return obj("access_token", token);
        });
        http.on("PUT", "/messaging/channels/{type}/{url}/mark-as-read", r -> {
            String user = user(s, r);
            Store.Channel channel = s.channelOf(r.p("url"), user);
            for (Store.Msg m : s.messagesOf(channel)) {
                channel.lastRead.put(user, m.id);
            }
            return new JSONObject();
        });
        http.on("POST", "/messaging/messages", r -> {
            String user = user(s, r);
            s.auth(r, user);
            Store.Channel channel = r.opt("user_to_chat_with") != null
                    ? s.channel(user, r.opt("user_to_chat_with")) : s.channelOf(r.str("channel_url"), user);
            String text = r.str("message");
            if (!"MESG".equals(r.opt("message_type")) || text.trim().isEmpty()) {
                throw new Fail(400, "Only non-empty text messages (MESG) can be sent");
            }
            String eligibility = s.eligibility(channel, user);
            if (eligibility.equals("muted")) {
                throw new Fail(400, "MUTED_IN_DIRECT_CHAT");
            }
            String other = Store.other(channel, user);
            if (eligibility.equals("need_points")) {
                if (s.points(user) < s.chatPointsFee) {
                    throw new Fail(400, "INSUFFICIENT_BALANCE");
                }
                s.addTx(user, "send_message", -s.chatPointsFee, obj("chat_with", other));
            }
            String data = null;
            if (r.opt("under_post_author") != null) {
                data = obj("root", obj("author", r.opt("under_post_author"), "permlink", r.opt("under_post_permlink"),
                                "parent_permlink", r.opt("under_post_parent_permlink")),
                        "comment", obj("author", r.opt("under_comment_author"), "permlink", r.opt("under_comment_permlink"))).toString();
            }
            return Store.messageJson(s.addMessage(channel, user, text, data));
        });
        http.on("GET", "/messaging/channels", r -> {
            String user = user(s, r);
            List<Store.Channel> list = new ArrayList<>();
            for (Store.Channel c : s.channels) {
                if (c.members.contains(user)) {
                    list.add(c);
                }
            }
            list.sort(Comparator.comparing((Store.Channel c) -> -lastActivity(s, c)));
            int from = r.qInt("start", 0);
            JSONArray result = new JSONArray();
            for (int i = from; i < Math.min(list.size(), from + Store.PAGE); i++) {
                result.put(s.conversationJson(list.get(i), user));
            }
            return obj("result", result, "next", from + Store.PAGE < list.size() ? String.valueOf(from + Store.PAGE) : "");
        });
        http.on("POST", "/messaging/channels/direct-channel", r -> {
            String user = user(s, r);
            String other = r.str("user_to_chat_with");
            if (other.equals(user)) {
                throw new Fail(400, "You can't chat with yourself");
            }
            return s.conversationJson(s.channel(user, other), user);
        });
        http.on("GET", "/messaging/channels/{type}/{url}", r -> {
            String user = user(s, r);
            return s.conversationJson(s.channelOf(r.p("url"), user), user);
        });
        http.on("GET", "/messaging/friends", r -> arr(s.followNames(user(s, r), false)));

        // ---- for the SendBird stand-in

        http.on("GET", "/messaging/sendbird/connect", r -> {
            String user = r.q("user_id");
            if (user == null || r.q("access_token") == null || !r.q("access_token").equals(s.chatTokens.get(user))) {
                throw new Fail(401, "Invalid chat session token");
            }
            return obj("user_id", user);
        });
        http.on("GET", "/messaging/sendbird/channels/{url}", r -> {
            Store.Channel channel = s.channelOf(r.p("url"), null);
            return obj("channel_url", channel.url, "members", arr(channel.members));
        });
        http.on("GET", "/messaging/sendbird/channels/{url}/messages", r -> {
            List<Store.Msg> list = s.messagesOf(s.channelOf(r.p("url"), null));
            long before = r.q("before") == null ? Long.MAX_VALUE : Long.parseLong(r.q("before"));
            int limit = r.qInt("limit", Store.PAGE);
            JSONArray result = new JSONArray();
            for (int i = list.size() - 1; i >= 0 && result.length() < limit; i--) {
                if (list.get(i).created < before) {
                    result.put(sendBirdJson(list.get(i)));
                }
            }
            return obj("messages", result);
        });
        http.on("GET", "/messaging/sendbird/users/{userId}/messages", r -> {
            long after = r.q("after") == null ? 0 : Long.parseLong(r.q("after"));
            JSONArray result = new JSONArray();
            for (Store.Msg m : s.messages) {
                if (m.id > after && s.channelOf(m.channel, null).members.contains(r.p("userId"))) {
                    result.put(sendBirdJson(m));
                }
            }
            return obj("messages", result);
        });
    }

    /** The chat user named by the X-User-Id header. */
    private static String user(Store s, Http.Req r) {
        String user = r.header("X-User-Id");
        if (user == null || !s.accounts.containsKey(user)) {
            throw new Fail(400, "USER_CHAT_ACCOUNT_NOT_SETUP");
        }
        return user;
    }

    private static long lastActivity(Store s, Store.Channel channel) {
        List<Store.Msg> list = s.messagesOf(channel);
        return list.isEmpty() ? channel.created : list.get(list.size() - 1).created;
    }

    private static JSONObject sendBirdJson(Store.Msg m) {
        return obj("message_id", m.id, "channel_url", m.channel, "user_id", m.user, "message", m.message,
                "data", m.data, "created_at", m.created, "updated_at", m.created);
    }
}
