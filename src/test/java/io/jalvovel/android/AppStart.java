/*
 * Finds the launcher activity class by name from the package's launch intent and builds it with
 * that intent through its setup lifecycle. The main looper is idled before the decor view is
 * measured, laid out, walked and drawn. Text is gathered depth first, and any view that is not
 * VISIBLE is skipped together with its children.
 */
package io.jalvovel.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: runs the app on its host (Robolectric) against the backend stand-in
 * (started by TestJalvovelApplication), launches the manifest's launcher activity, prints the texts the
 * screen shows and saves a screenshot under target/.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the package must declare
        // one for this test to run.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Runs tasks posted during setup, so the view tree is complete before it is measured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at 1080x1920 gives every view its size; without this the tree
        // would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        printTexts(root);
        // The bitmap matches the layout size, so the whole decor view fits into the PNG.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist there.
        File file = new File(System.getProperty("user.dir"), "target/app-start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, so text inside an invisible
        // container never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so the output lists only what the screen actually shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
