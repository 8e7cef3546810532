/*
 * Opens a seeded post through openPostAdvancingClock and triggers one of its actions. It then
 * builds the target activity from the intent the post detail screen started, so each test covers
 * both the launch and what the target does with its extras. The browser test checks the loaded
 * address and the JavaScript setting, the player test the video address and playback, the image
 * viewer test its own open-in-browser action, and the selector test the comment text it receives.
 * Comments appear after the post, so the selector test waits for its comment row first.
 */
package io.jalvovel.android.ui.shared;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;
import io.jalvovel.android.ui.shared.image_viewer.ImageViewerActivity;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.ui.shared.web_view.WebViewActivity;
import io.player.exoplayer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.openPostAdvancingClock;
import static io.jalvovel.android.Screens.row;
import static io.jalvovel.android.Screens.waitForAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a post opens: the in-app browser, the video player, the image viewer and the text
 * selector, each started the way the post detail screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class SharedScreensTest {

    @Test
    public void viewInBrowserLoadsThePostsUrl() throws Exception {
        PostDetailActivity post = openPostAdvancingClock("alice", "welcome-to-jalvovel", null);

        shadowOf(post).clickMenuItem(R.id.menu_item_view_post_in_browser);
        Intent intent = shadowOf(post).getNextStartedActivity();
        // Built from the started intent, so the address it loads comes from the post screen's
        // extras.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = browser.findViewById(R.id.web_view);
        String url = "https://steemit.com/introduceyourself/@alice/welcome-to-jalvovel";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // the page being loaded shows as the toolbar's subtitle
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertEquals(url, browser.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void videoThumbnailPlaysTheVideo() throws Exception {
        PostDetailActivity post = openPostAdvancingClock("bob", "night-market-vlog", null);

        View thumbnail = post.findViewById(R.id.markdown_item_image_layout);
        // The play icon marks the image as a video thumbnail, so a click starts the player rather
        // than the image viewer.
        assertEquals(View.VISIBLE, thumbnail.findViewById(R.id.markdown_item_image_video_play_icon).getVisibility());
        thumbnail.performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        VideoView videoView = player.findViewById(R.id.player_video_view);
        assertEquals("https://video.app.example/night-market.mp4", shadowOf(videoView).getVideoURIString());
        // Playback starts on setup, with no further action.
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void imageInThePostOpensTheViewerWhichOpensItInABrowser() throws Exception {
        PostDetailActivity post = openPostAdvancingClock("alice", "welcome-to-jalvovel", null);
        // The address the viewer must hand to the browser, compared as a whole string.
        String url = "https://steemitimages.com/0x0/https://app.example/taipei.jpg";

        post.findViewById(R.id.markdown_item_image_layout).performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertTrue(viewer.findViewById(R.id.image_viewer_fragment_image).isShown());

        // The menu action sends a plain ACTION_VIEW intent and leaves the choice of app to the
        // system.
        shadowOf(viewer).clickMenuItem(R.id.menu_item_open_in_browser);
        Intent browser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void longPressOnACommentOpensItsTextForSelection() throws Exception {
        PostDetailActivity post = openPostAdvancingClock("alice", "welcome-to-jalvovel", null);
        // The row is found by its body text once the comments have loaded; the long press goes to
        // the body view, not the row.
        waitForAdvancingClock(() -> row(post, R.id.post_detail_comment_body, "Welcome aboard!") != null);

        row(post, R.id.post_detail_comment_body, "Welcome aboard!").findViewById(R.id.post_detail_comment_body).performLongClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        TextSelectorActivity selector = Robolectric.buildActivity(TextSelectorActivity.class, intent).setup().get();

        EditText text = selector.findViewById(R.id.text_selector_edit_text);
        // The selector shows the comment's text in its editable field.
        assertEquals("Welcome aboard!", text.getText().toString());
    }
}
