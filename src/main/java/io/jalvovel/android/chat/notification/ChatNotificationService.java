package io.jalvovel.android.chat.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.chat.ChatTask;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.chat.detail.ConversationDetailActivity;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns SendBird pushes delivered through Firebase into a stored unread message and a system
 * notification.
 */
public class ChatNotificationService extends FirebaseMessagingService {

    private static final String CHANNEL_NAME = "Jalvovel Chat Notifications";

    private static final String KEY_SENDBIRD_PAYLOAD = "sendbird";

    @Inject
    Steem steem;

    @Inject
    RealmConfiguration realmConfiguration;

    @Inject
    ChatTaskExecutor chatTaskExecutor;

    @Inject
    JalvovelDataManager jalvovelDataManager;

    @Override
    public void onCreate() {
        // The @Inject fields stay null until this runs, so it must come before any message is
        // handled.
        super.onCreate();
        ((JalvovelApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        final String jsonString = remoteMessage.getData().get(KEY_SENDBIRD_PAYLOAD);
        // Pushes without a sendbird payload are dropped, as is every push while no one is logged
        // in; a null steem lets the push through.
        if (TextUtils.isEmpty(jsonString) || (steem != null && !steem.isLoggedIn())) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing key here or on the next line skips both storing and notifying.
            final Message message = Message.fromNotificationJSON(json);
            final String channelType = json.getJSONObject("channel").getString("custom_type");

            // Append the message to the local database
            chatTaskExecutor.execute(new AppendMessageTask(this, realmConfiguration, message));

            // construct notification
            final Intent intent = new Intent(getApplicationContext(), ConversationDetailActivity.class);
            // The notification does not wait for the append task above, so it is posted even if
            // storing fails. SINGLE_TOP and REORDER_TO_FRONT bring an open conversation screen
            // forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("channel_type", channelType);
            intent.putExtra("channel_url", message.getChannelUrl());
            // One-shot: once tapped, this PendingIntent cannot be sent again.
            final PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel URL is also the notification channel id, so on Android O and later each
            // conversation gets its own channel, all named CHANNEL_NAME.
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, message.getChannelUrl())
                            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                            .setContentTitle(message.getUser())
                            .setContentText(getString(R.string.notification_content_message))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26; recreating an existing one has no
            // effect, so this runs on every push.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        message.getChannelUrl(),
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The id is recorded with the data manager before the notification is posted.
            final int notificationId = generateNotificationId();
            jalvovelDataManager.addNotificationId(notificationId);

            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (JSONException e) {
            // Malformed payloads are logged and dropped; the user sees nothing.
            Log.i("jalvovel-logging", "Error parsing chat notification.");
        }

    }


    /**
     * nextInt(900000) gives 0..899999, so ids run from 100 to 900099. Two pushes can draw the same
     * id, and the later notification then replaces the earlier.
     */
    private static int generateNotificationId() {
        final Random random = new Random();
        final int min = 100;
        return random.nextInt(900000) + min;
    }


    /**
     * Stores the pushed message as unread through a new data manager on its own Realm instance;
     * success and failure are both ignored.
     */
    private static class AppendMessageTask extends ChatTask<Boolean> {

        private final RealmConfiguration realmConfiguration;

        private final Message message;

        private AppendMessageTask(@Nullable Context context,
                                  @NonNull RealmConfiguration realmConfiguration,
                                  @NonNull Message message) {
            super(context);
            this.realmConfiguration = realmConfiguration;
            this.message = message;
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) { }

        @Override
        protected void onSucceeded(@NonNull Boolean result) { }

        @Override
        protected Boolean run() throws JalvovelException {
            final Realm realm = Realm.getInstance(realmConfiguration);
            final JalvovelDataManager dataManager = new JalvovelDataManager(realm);
            dataManager.appendUnreadMessage(message);
            return true;
        }
    }

}
