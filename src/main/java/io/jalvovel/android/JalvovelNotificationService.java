/*
 * Decides for each incoming OneSignal push whether to suppress it: returning true from
 * onNotificationProcessing stops the notification from being shown, and false lets it through.
 * onCreate injects the Steem session through the application's component, and a logged-out session
 * suppresses every push. Voting and follow pushes are then checked against user preference flags,
 * which default to not muted.
 */
package io.jalvovel.android;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import io.jalvovel.android.steem.Steem;

import javax.inject.Inject;

public class JalvovelNotificationService extends NotificationExtenderService {
  @Inject Steem steem;

  @Override
  public void onCreate() {
    super.onCreate();

    ((JalvovelApplication) getApplication()).getAppComponent().inject(this);
  }

  @Override
  protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
    // If injection left steem null, the logged-in check is skipped and only the type rules apply.
    if (steem != null && !steem.isLoggedIn()) {
      return true;
    }
    if (notification.payload != null && notification.payload.additionalData != null) {
      // optString yields an empty string when the type key is missing; that matches no branch, so
      // such pushes are shown.
      final String type = notification.payload.additionalData.optString("type");
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

      if ("vote_on_post".equals(type) || "vote_on_comment".equals(type)) {
        boolean shouldMute = sharedPref.getBoolean("notification_mute_voting", false);
        Log.i("jalvovel-logging", "[Notification] Received voting notification");
        Log.i("jalvovel-logging", "[Notification] Should mute voting: " + shouldMute);

        if (shouldMute) {
          return true;
        }
      } else if ("follow".equals(type)) {
        boolean shouldMute = sharedPref.getBoolean("notification_mute_follow", false);
        Log.i("jalvovel-logging", "[Notification] Received follow notification");
        Log.i("jalvovel-logging", "[Notification] Should mute follow: " + shouldMute);

        if (shouldMute) {
          return true;
        }
      }
    }

    return false;
  }
}
