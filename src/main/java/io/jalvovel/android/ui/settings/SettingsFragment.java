/*
 * Shows the app's preference screen and handles feedback and logout. onCreatePreferences loads the
 * preferences XML. For a logged-in user, onCreate injects dependencies, hides the server category
 * from non-admins and wires the feedback and logout entries. Logout disconnects chat, clears
 * stored friends, the push tag and the account, then finishes the activity with RESULT_LOGGED_OUT.
 * Each time the screen pauses, onPause passes the context to
 * JalvovelUtils.syncOneSignalNotificationPreferences.
 */
package io.jalvovel.android.ui.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

import com.onesignal.OneSignal;

import io.jalvovel.android.R;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import javax.inject.Inject;

public class SettingsFragment extends PreferenceFragmentCompat {

  /**
   * Value 2 differs from the platform's RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER codes.
   */
  public static final int RESULT_LOGGED_OUT = 2;

  @Inject JalvovelDataManager jalvovelDataManager;

  @Inject Steem steem;

  @Inject JalvovelBird jalvovelBird;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getActivity() == null) return;

    JalvovelUtils.getJalvovelApplication(getActivity()).
        getAppComponent().inject(this);

    // With no user logged in, setup stops here: no defaults are written, the server category
    // stays, and feedback and logout get no click listeners.
    if (!steem.isLoggedIn()) return;

    // false means defaults are written only the first time, so values the user has already chosen
    // are kept.
    PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);

    Account account = steem.getLoggedInAccount();
    // Only admins keep the server category. For everyone else it is removed from the root screen
    // by key.
    if (!account.isAdmin()) {
      PreferenceScreen preferenceRoot = (PreferenceScreen) findPreference("preference_root");
      PreferenceCategory preferenceCategoryServer = (PreferenceCategory) findPreference("preference_category_server");
      preferenceRoot.removePreference(preferenceCategoryServer);
    }

    findPreference("notification_feedback").setOnPreferenceClickListener(preference -> {
      UIUtils.startEmailActivity(preference.getContext(), getString(R.string.email_feedback_chooser_title), "support@mail.example", getString(R.string.feedback_for_jalvovel));
          // Returning true marks the click as handled.
          return true;
        }
    );

    findPreference("notification_logout").setOnPreferenceClickListener(preference -> {
      logout();
      return true;
    });
  }

  /**
   * The whole teardown runs only while attached to an activity. When detached, nothing is
   * disconnected or cleared.
   */
  void logout() {
      if (getActivity() != null) {
        jalvovelBird.disconnect();
        jalvovelDataManager.clearFriends();
        OneSignal.deleteTag("name");
        steem.clearAccountAndLogOut();

        getActivity().setResult(RESULT_LOGGED_OUT);
        getActivity().finish();
      }
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.preferences);
  }

  @Override
  public void setDivider(Drawable divider) {
    // The divider passed in is ignored and the app's own drawable is used instead. Nothing is set
    // while detached.
    if (getContext() != null) {
      super.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider));
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (getContext() != null) {
      JalvovelUtils.syncOneSignalNotificationPreferences(getContext());
    }
  }
}
