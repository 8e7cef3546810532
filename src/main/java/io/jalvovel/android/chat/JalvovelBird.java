/*
 * Manages the chat session for the logged-in account. connect() opens a session under the account
 * name; when the callback reports success, it marks the session connected and registers the
 * device's Firebase push token. disconnect() clears the flag, unregisters the token and closes the
 * client. Channel listeners are passed straight to the chat client by identifier. Failures in the
 * push-token calls are reported through the tracker and shown as a toast.
 */
package io.jalvovel.android.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sendbird.android.SendBird;

import io.jalvovel.android.R;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

public class JalvovelBird {

    private final Context context;

    private final ChatClient chatClient;

    private final Steem steem;

    private final Tracker tracker;

    /**
     * This is set to true only in the connect callback on success and to false only in
     * disconnect(). It stays false while a connection attempt is pending.
     */
    private boolean isConnected;

    public JalvovelBird(@NonNull Context context,
                       @NonNull ChatClient chatClient,
                       @NonNull Steem steem,
                       @NonNull Tracker tracker) {
        this.context = context;
        this.chatClient = chatClient;
        this.steem = steem;
        this.tracker = tracker;
    }


    @WorkerThread
    public synchronized void connect() throws JalvovelException {
        // Returns early only after an earlier connect has succeeded. The flag is set later, from
        // the callback.
        if (isConnected) {
            return;
        }
        // The callback runs later with either an error or the connected user. Its error branch
        // only shows a toast and does not report through the tracker.
        chatClient.connect(
                steem.getLoggedInAccount().getName(),
                (user, e) -> {
                    if (e != null) {
                        UIUtils.showShortToast(context, R.string.jalvovel_bird_connection_error);
                    } else {
                        isConnected = true;
                        // Push registration happens only after a successful connection, because it
                        // registers the token for the current user.
                        setupPushNotification();
                    }
                });
    }

    /**
     * The flag is cleared at once, even if unregistering later fails. The chat client disconnects
     * after the attempt to unregister the push token, or at once when there is no Firebase token.
     */
    public void disconnect() {
        isConnected = false;

        final String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        if (firebaseToken != null) {
            SendBird.unregisterPushTokenForCurrentUser(firebaseToken, e -> {
                if (e != null) {
                    onConnectionFailed(e);
                }
                // The client disconnects even when unregistering failed, after that error has been
                // reported.
                chatClient.disconnect();
            });

        } else {
            chatClient.disconnect();
        }

    }

    public void addChannelListener(@NonNull String identifier, @NonNull SendBird.ChannelHandler handler) {
        chatClient.addChannelListener(identifier, handler);
    }

    public void removeChannelListener(@NonNull String identifier) {
        chatClient.removeChannelListener(identifier);
    }

    /**
     * Without a Firebase token, registration is skipped with no message and no retry.
     */
    private void setupPushNotification() {
        final String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        if (firebaseToken != null) {
            SendBird.registerPushTokenForCurrentUser(firebaseToken, (status, e) -> {
                if (e != null) {
                    onConnectionFailed(e);
                }
            });
        }
    }

    /**
     * Both push-token registration and unregistration send their errors here, so each one is
     * reported to analytics and its message is shown.
     */
    private void onConnectionFailed(@NonNull Exception e) {
        JalvovelUtils.reportException(context, tracker, e);
        UIUtils.showShortToast(context, e.getMessage());
    }

    public boolean isConnected() {
        return isConnected;
    }
}
