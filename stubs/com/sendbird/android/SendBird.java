// Stand-in for the SendBird Android SDK (com.sendbird.android, v3 API), which is not served here.
// Only the members the app calls. The chat data lives in the app's backend (the API root from
// JalvovelUtils.getApiRoot): connect checks the session token there, and while connected a
// background thread polls the user's new messages about once a second and hands each one to every
// registered ChannelHandler. Push tokens go nowhere, as there is no push service. Callbacks run
// on the main thread.
package com.sendbird.android;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBird {

    private static final long POLL_INTERVAL_MILLIS = 1000;

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sendbird");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, ChannelHandler> channelHandlers = new ConcurrentHashMap<>();
    private static volatile Context context;
    private static volatile String currentUserId;
    // Bumped by every connect and disconnect; a poller stops once its own session is replaced.
    private static volatile int session;

    public static void init(String appId, Context context) {
        SendBird.context = context.getApplicationContext();
    }

    public static void connect(String userId, String accessToken, ConnectHandler handler) {
        final int mySession = ++session;
        executor.execute(() -> {
            try {
                JSONObject object = get("/messaging/sendbird/connect?user_id=" + Uri.encode(userId)
                        + "&access_token=" + Uri.encode(accessToken));
                User user = new User(object.getString("user_id"));
                // Messages already there are not new; only those after the last one are handed on.
                long lastId = 0;
                for (UserMessage message : fetchNewMessages(userId, 0)) {
                    lastId = message.getMessageId();
                }
                currentUserId = userId;
                startPolling(mySession, userId, lastId);
                runOnMain(() -> handler.onConnected(user, null));
            } catch (SendBirdException e) {
                runOnMain(() -> handler.onConnected(null, e));
            } catch (JSONException e) {
                runOnMain(() -> handler.onConnected(null, new SendBirdException(e.getMessage())));
            }
        });
    }

    public static void disconnect(DisconnectHandler handler) {
        session++;
        currentUserId = null;
        runOnMain(handler::onDisconnected);
    }

    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        channelHandlers.put(identifier, handler);
    }

    public static void removeChannelHandler(String identifier) {
        channelHandlers.remove(identifier);
    }

    public static void registerPushTokenForCurrentUser(String token, RegisterPushTokenWithStatusHandler handler) {
        PushTokenRegistrationStatus status = currentUserId == null
                ? PushTokenRegistrationStatus.PENDING : PushTokenRegistrationStatus.SUCCESS;
        runOnMain(() -> handler.onRegistered(status, null));
    }

    public static void unregisterPushTokenForCurrentUser(String token, UnregisterPushTokenHandler handler) {
        runOnMain(() -> handler.onUnregistered(null));
    }

    private static void startPolling(int mySession, String userId, long startAfter) {
        Thread poller = new Thread(() -> {
            long lastId = startAfter;
            while (session == mySession) {
                try {
                    Thread.sleep(POLL_INTERVAL_MILLIS);
                    if (session != mySession) {
                        return;
                    }
                    for (UserMessage message : fetchNewMessages(userId, lastId)) {
                        lastId = message.getMessageId();
                        runOnMain(() -> {
                            BaseChannel channel = new GroupChannel(message.getChannelUrl());
                            for (ChannelHandler channelHandler : channelHandlers.values()) {
                                channelHandler.onMessageReceived(channel, message);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (SendBirdException | JSONException e) {
                    // Tried again at the next poll.
                }
            }
        }, "sendbird-poller");
        poller.setDaemon(true);
        poller.start();
    }

    private static List<UserMessage> fetchNewMessages(String userId, long after) throws SendBirdException, JSONException {
        return UserMessage.fromArray(get("/messaging/sendbird/users/" + Uri.encode(userId)
                + "/messages?after=" + after).getJSONArray("messages"));
    }

    /**
     * GETs a path under the app's API root on the calling thread. A non-200 answer fails with the
     * server's "message".
     */
    static JSONObject get(String path) throws SendBirdException {
        Request request = new Request.Builder().url(JalvovelUtils.getApiRoot(context) + path).build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (response.code() != 200) {
                throw new SendBirdException(new JSONObject(body).optString("message", "HTTP " + response.code()));
            }
            return new JSONObject(body);
        } catch (IOException | JSONException e) {
            throw new SendBirdException(e.getMessage());
        }
    }

    static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);
    }

    public enum PushTokenRegistrationStatus {
        SUCCESS, PENDING
    }

    public interface RegisterPushTokenWithStatusHandler {
        void onRegistered(PushTokenRegistrationStatus status, SendBirdException e);
    }

    public interface UnregisterPushTokenHandler {
        void onUnregistered(SendBirdException e);
    }
}
