/*
 * Checks that the notification service drops pushes by their "type" field, based on login state
 * and two mute settings. Each test builds the service through Robolectric and feeds it payloads
 * from push, which carry only the type in their additional data. A true result means the push is
 * dropped. The first test turns the settings on one after another, so later asserts run with
 * earlier mutes still set.
 */
package io.jalvovel.android;

import android.support.v7.preference.PreferenceManager;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The OneSignal extender's filter: onNotificationProcessing returns true to drop a push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class JalvovelNotificationServiceTest {

    @Test
    public void votesAndFollowsAreDroppedOnlyWhenMutedInTheSettings() throws Exception {
        // Logs in first, because the second test shows that every push is dropped while logged
        // out.
        TestJalvovelApplication.loginAs("alice");
        JalvovelNotificationService service = Robolectric.buildService(JalvovelNotificationService.class).create().get();
        // With no mute setting written yet, votes and follows both pass.
        assertFalse(service.onNotificationProcessing(push("vote_on_post")));
        assertFalse(service.onNotificationProcessing(push("follow")));

        // commit writes synchronously, so the service's next call already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notification_mute_voting", true).commit();
        // Muting voting also covers a vote on a comment, while follows still pass.
        assertTrue(service.onNotificationProcessing(push("vote_on_comment")));
        assertFalse(service.onNotificationProcessing(push("follow")));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notification_mute_follow", true).commit();
        assertTrue(service.onNotificationProcessing(push("follow")));
        // With both mutes on, a comment still passes, so only the muted types are dropped.
        assertFalse(service.onNotificationProcessing(push("comment_on_post")));
    }

    @Test
    public void everyPushIsDroppedWhileLoggedOut() throws Exception {
        // loginAs is not called here, so the service runs without a logged-in account.
        JalvovelNotificationService service = Robolectric.buildService(JalvovelNotificationService.class).create().get();

        // A comment, which passes when logged in, is dropped here.
        assertTrue(service.onNotificationProcessing(push("comment_on_post")));
    }

    private static OSNotificationReceivedResult push(String type) throws Exception {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        // JSONObject.put returns the same object, so the type is set in one expression. put
        // declares JSONException, which is why push throws Exception.
        result.payload.additionalData = new JSONObject().put("type", type);
        return result;
    }
}
