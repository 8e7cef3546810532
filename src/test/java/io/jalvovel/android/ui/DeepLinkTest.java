/*
 * Resolves steemit.com URLs through the package manager as a browser click would, then builds the
 * matched activity with that exact intent. Content loads asynchronously from the backend, so each
 * check polls the decor view with waitFor before asserting. For an account link the post screen
 * finishes itself and starts ProfileActivity, and the test replays that started intent to build
 * the profile.
 */
package io.jalvovel.android.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;
import io.jalvovel.android.ui.profile.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.hasText;
import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a steemit.com link, routed by the manifest to PostDetailActivity, opens the post or the
 * account's profile with what the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class DeepLinkTest {

    private Intent route(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The assertion below fails the test if the manifest sends this link to any other
        // activity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(PostDetailActivity.class.getName(), target.activityInfo.name);
        return link;
    }

    @Test
    public void postLinkWithTagOpensThePost() throws Exception {
        Intent link = route("https://steemit.com/food/@bob/street-food-in-taipei");

        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, link).setup().get();

        View root = activity.getWindow().getDecorView();
        // Waits for the post body before checking the title, so both come from the loaded post.
        waitFor(() -> hasText(root, "Five stalls you should not miss."));
        assertTrue(hasText(root, "Street food in Taipei"));
    }

    @Test
    public void accountLinkOpensTheProfileInstead() throws Exception {
        // The link spells the name with a capital B, while the profile text asserted below is
        // lowercase.
        Intent link = route("https://steemit.com/@Bob");

        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, link).setup().get();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records activity starts without launching them, so the started intent is
        // replayed by hand.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        View root = profile.getWindow().getDecorView();
        waitFor(() -> hasText(root, "Street food hunter."));
        assertTrue(hasText(root, "bob (48)"));
    }
}
