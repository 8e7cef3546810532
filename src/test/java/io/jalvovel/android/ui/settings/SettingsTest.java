/*
 * Reaches SettingsActivity the way a user does. openSettings logs in, builds the self profile,
 * clicks its settings item and builds the settings screen from the intent that click started,
 * keeping both the profile and that intent in fields. The logout test needs them to hand the
 * settings result back to the profile. The other tests read the SettingsFragment in the activity's
 * fragment container and drive its preferences through click, and which user logs in decides
 * whether the server category is present.
 */
package io.jalvovel.android.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: the settings screen, opened from the self profile's menu, logs out, saves the
 * preferences, offers feedback by e-mail, and shows the server setting to admins only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class SettingsTest {

    private ProfileActivity profile;
    /**
     * Kept so the settings result can be returned to the profile under the same request intent.
     */
    private Intent toSettings;

    /** Logs in, opens the self profile as MainActivity does, and its settings menu item. */
    private ActivityController<SettingsActivity> openSettings(String name) throws Exception {
        TestJalvovelApplication.loginAs(name);
        profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        shadowOf(profile).clickMenuItem(R.id.menu_item_settings);
        toSettings = shadowOf(profile).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, toSettings).setup();
    }

    private static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks the preference's row in the settings list. */
    private static void click(SettingsFragment fragment, String key) {
        RecyclerView list = fragment.getListView();
        // The preference adapter maps a key to its row position; the scroll and a main looper idle
        // get that row laid out, since findViewHolderForAdapterPosition returns null for a
        // position that has no view.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void logOutEndsTheSessionAndClosesTheProfile() throws Exception {
        SettingsActivity settings = openSettings("alice").get();
        // Taken before the logout so its state can be checked afterwards.
        Steem steem = fragment(settings).steem;

        click(fragment(settings), "notification_logout");

        assertFalse(steem.isLoggedIn());
        assertTrue(settings.isFinishing());
        assertEquals(SettingsFragment.RESULT_LOGGED_OUT, shadowOf(settings).getResultCode());
        // Handing RESULT_LOGGED_OUT back is what makes the profile finish too.
        shadowOf(profile).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void savesPreferencesHidesTheServerFromUsersAndSendsFeedback() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings("alice");
        SettingsFragment fragment = fragment(controller.get());

        assertNull(fragment.findPreference("preference_category_server"));
        click(fragment, "mask_nsfw");
        // The activity is paused before the stored value is read; the default passed to getBoolean
        // is true, so reading false shows that the click turned the switch off and stored it.
        controller.pause();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("mask_nsfw", true));

        // Feedback opens a chooser wrapping a SENDTO mail intent whose mailto data carries the
        // support address with no fragment.
        click(fragment, "notification_feedback");
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.fromParts("mailto", "support@mail.example", null), email.getData());
    }

    @Test
    public void anAdminSeesTheServerSetting() throws Exception {
        // Logging in as the account named jalvovel makes the server category and its server
        // preference appear.
        SettingsFragment fragment = fragment(openSettings("jalvovel").get());

        assertNotNull(fragment.findPreference("preference_category_server"));
        assertNotNull(fragment.findPreference("notification_server"));
    }
}
