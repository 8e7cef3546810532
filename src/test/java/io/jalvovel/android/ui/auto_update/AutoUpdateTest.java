/*
 * Lowers the installed version code in Robolectric's shadow package manager where a newer version
 * must be seen. It then launches MainActivity from its launcher intent and finds the update prompt
 * by scanning the support fragment manager for an AutoUpdateDialogFragment. Where a dialog is
 * expected the test polls for it. Where none is expected it first waits for MainActivity's task
 * executor to drain, since a missing dialog only means something once the check has finished.
 */
package io.jalvovel.android.ui.auto_update;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.ui.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static io.jalvovel.android.Screens.waitFor;
import static io.jalvovel.android.Screens.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: MainActivity's update check against the backend's app version (version_code 1 in its
 * seed, the manifest's version), with the installed version code set below it where a newer
 * version is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class AutoUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installAnOlderVersion() {
        // Edits the package info in place, so it must run before launch for the check to read the
        // lowered code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Returns the first AutoUpdateDialogFragment among the activity's fragments, or null if none
     * has been added yet, which suits both waitFor and assertNull.
     */
    private static AutoUpdateDialogFragment dialogOf(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AutoUpdateDialogFragment) {
                return (AutoUpdateDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedWithTheStoreLink() throws Exception {
        installAnOlderVersion();
        MainActivity activity = launch();

        waitFor(() -> dialogOf(activity) != null);
        AlertDialog dialog = (AlertDialog) dialogOf(activity).getDialog();
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.auto_update_dialog_version_name)).getText().toString());
        assertEquals("First release.", ((TextView) dialog.findViewById(R.id.auto_update_dialog_update_log)).getText().toString());
        // Accepting the prompt starts a view intent once the main looper has run; the store URI
        // expected is built from the package name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
    }

    @Test
    public void aSecondStartWithinTheHourDoesNotAskAgain() throws Exception {
        installAnOlderVersion();
        // The second launch follows straight after the first has shown its prompt, well within the
        // hour.
        MainActivity first = launch();
        waitFor(() -> dialogOf(first) != null);

        MainActivity second = launch();

        waitForTheCheck(second);
        assertNull(dialogOf(second));
    }

    @Test
    public void theInstalledVersionIsNotOfferedAgain() throws Exception {
        // The version is left unchanged here, so the installed code matches the backend's.
        MainActivity activity = launch();

        waitForTheCheck(activity);
        assertNull(dialogOf(activity));
    }

    /**
     * Waits until the app's task pool has run every task it was given, the update check among them, and the
     * main looper has handed out their results; none failed (a failed task logs its error through Crashlytics).
     */
    private static void waitForTheCheck(MainActivity activity) throws Exception {
        // Reads the private jalvovelTaskExecutor field by name; if it is renamed in MainActivity,
        // this throws NoSuchFieldException.
        Field executor = MainActivity.class.getDeclaredField("jalvovelTaskExecutor");
        executor.setAccessible(true);
        waitForTasks(executor.get(activity));
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }
}
