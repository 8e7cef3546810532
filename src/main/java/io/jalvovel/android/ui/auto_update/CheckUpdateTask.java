/*
 * Asks the server for the latest version info in the background, at most once an hour, and shows
 * the update dialog on MainActivity when the reported version code is higher than the installed
 * one. The last check time is kept as a string in private preferences and is written before the
 * request is made. The activity is held weakly so a pending check does not keep it alive.
 */
package io.jalvovel.android.ui.auto_update;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class CheckUpdateTask extends JalvovelTask<Jalvovel.VersionInfo> {

  private static final String PREF_AUTO_UPDATE = "auto_update";
  private static final String PREF_KEY_LAST_CHECKED_AT = "last_checked_at";

  private final int appVersionCode;
  private WeakReference<MainActivity> mainActivityWeakReference;

  public CheckUpdateTask(@NonNull MainActivity activity, int appVersionCode) {
    super(activity);
    mainActivityWeakReference = new WeakReference<MainActivity>(activity);
    this.appVersionCode = appVersionCode;
  }

  @Override
  protected Jalvovel.VersionInfo run() throws JalvovelException {
    // check last checked time
    if (mainActivityWeakReference.get() != null) {
      // When the activity is already gone, the throttle is skipped and the version is fetched
      // anyway; onSucceeded then drops the result.
      SharedPreferences pref = mainActivityWeakReference.get().getSharedPreferences(PREF_AUTO_UPDATE, Context.MODE_PRIVATE);

      String lastCheckedAtStr = pref.getString(PREF_KEY_LAST_CHECKED_AT, null);
      Date lastCheckedAt = null;
      if (lastCheckedAtStr != null) {
        lastCheckedAt = DateUtils.parseDateWithZTimezone(lastCheckedAtStr);
      }

      // skip the check if the last one was within an hour
      if (lastCheckedAt != null && (Calendar.getInstance().getTimeInMillis() - lastCheckedAt.getTime()) <= 60 * 60 * 1000L) {
        // Integer.MIN_VALUE can never exceed appVersionCode, so onSucceeded shows no dialog for a
        // throttled check.
        return Jalvovel.VersionInfo.builder().versionCode(Integer.MIN_VALUE).build();
      }
      // if not, save the last checked time
      pref
          .edit()
          .putString(PREF_KEY_LAST_CHECKED_AT, DateUtils.dateToStringWithZTimezoneAndMillisecond(Calendar.getInstance().getTime()))
          .apply();
    }

    return getJalvovel().getVersionInfo();
  }

  @Override
  protected void onSucceeded(@NonNull Jalvovel.VersionInfo version) {
    if (mainActivityWeakReference.get() == null) {
      return;
    }
    int newVersion = version.getVersionCode();
    if (newVersion > appVersionCode) {
      mainActivityWeakReference.get().showUpdateDialog(version);
    }
  }

  /**
   * Failures are ignored, so a failed check shows nothing to the user.
   */
  @Override
  protected void onFailed(@NonNull JalvovelException e) {
  }

}
