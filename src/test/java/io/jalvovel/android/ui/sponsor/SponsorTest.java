package io.jalvovel.android.ui.sponsor;

import android.content.Intent;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.models.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class SponsorTest {

    // the only launcher is the old post screen: the post under "post", nothing sent, no result
    @Test
    public void sponsorScreenOnlyOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorActivity.class)
                .putExtra(SponsorFragment.KEY_POST, Parcels.wrap(Post.fromAuthorPermlink("alice", "welcome-to-jalvovel")));
        SponsorActivity activity = Robolectric.buildActivity(SponsorActivity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.sponsor_btn).isShown());
        assertTrue(activity.findViewById(R.id.sponsor_price_seek_bar).isShown());
        assertFalse(activity.isFinishing());
    }
}
