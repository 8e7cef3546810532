package io.jalvovel.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.post_detail.PostDetailActivity;
import io.jalvovel.android.ui.shared.post_list.PostList;
import io.jalvovel.android.utils.UIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the screen tests share: waiting on the main looper, opening screens as the app opens
 * them, and reading the rows of their lists.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the tasks due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper every 10 ms for the given real time (at least once). */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper and sleeps 20 ms until the condition holds (at most 250 rounds), idles once more and asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits until the app's task pool, which the Steem and Jalvovel task executors share, has run every task it
     * was given and the main looper has handed out their results.
     */
    public static void waitForTasks(Object taskExecutor) throws Exception {
        Field service = taskExecutor.getClass().getDeclaredField("executorService");
        service.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) service.get(taskExecutor);
        waitFor(() -> tasks.getCompletedTaskCount() == tasks.getTaskCount());
    }

    /** As {@link #waitFor(BooleanSupplier)}, but each round advances the main looper's clock by 20 ms (at most 200 rounds). */
    public static void waitForAdvancingClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper until the condition holds; fails, naming what it waited for, after five seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 5000, condition);
    }

    /** Runs the main looper until the condition holds; fails, naming what it waited for, after the given time. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /** Builds and sets up the activity the intent names, then idles the main looper. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the post detail screen as a post row does, or with a comment anchor as a notification row does; does not wait. */
    public static PostDetailActivity startPost(String author, String permlink, Post anchor) {
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        if (anchor == null) {
            UIUtils.startPostDetailActivity(row, Post.fromAuthorPermlink(author, permlink));
        } else {
            UIUtils.startPostDetailActivityWithAnchor(row, Post.fromAuthorPermlink(author, permlink), anchor);
        }
        return Robolectric.buildActivity(PostDetailActivity.class, shadowOf(row).getNextStartedActivity()).setup().get();
    }

    /** Opens a post as a post row does and waits ({@link #waitFor(BooleanSupplier)}) until it shows. */
    public static PostDetailActivity openPost(String author, String permlink) throws InterruptedException {
        PostDetailActivity activity = startPost(author, permlink, null);
        waitFor(() -> activity.findViewById(R.id.post_detail_upvote_btn).isShown());
        return activity;
    }

    /** As {@link #startPost}, then waits ({@link #waitForAdvancingClock}) until the post shows. */
    public static PostDetailActivity openPostAdvancingClock(String author, String permlink, Post anchor)
            throws InterruptedException {
        PostDetailActivity activity = startPost(author, permlink, anchor);
        waitForAdvancingClock(() -> activity.findViewById(R.id.post_detail_upvote_btn).isShown());
        return activity;
    }

    /** The list of a fragment. */
    public static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The list of the fragment a screen holds in its fragment container. */
    public static RecyclerView list(FragmentActivity activity) {
        return list(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /**
     * Opens MainActivity's points tab as its bottom bar does, selects the page at the position (but the first, shown
     * at once) and returns the list of its page of the type.
     */
    public static RecyclerView pointsPage(FragmentActivity main, int position, Class<? extends Fragment> type) {
        main.findViewById(R.id.main_tab_point).performClick();
        idle(100);
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("point");
        if (position > 0) {
            ((TabLayout) container.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
            idle(100);
        }
        for (Fragment fragment : container.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return list(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The row at the position, scrolled into view, or null while it is not bound. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Shows the list's last row ten times, 20 ms apart, so a list at its end loads its next pages. */
    public static void scrollOnToTheEnd(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            row(list, list.getAdapter().getItemCount() - 1);
            Thread.sleep(20);
        }
    }

    /**
     * The row of the screen's list holding a view with the id (NO_ID: the row itself) whose text contains the text,
     * scrolled into view advancing the main looper's clock.
     */
    public static View row(Activity activity, int id, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View view = holder == null ? null : id == View.NO_ID ? holder.itemView : holder.itemView.findViewById(id);
            if (view != null && textsOf(view).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The shown row of the screen's list holding the text, scrolled into view and laid out at 1080x1920. */
    public static View rowWithText(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Whether the view, or a text view inside it, shows text containing the text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of a text view, or the texts of a layout's text views joined by spaces. */
    private static String textsOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(textsOf(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return texts.toString().trim();
    }

    /** The text of the row's text view with the id, or null for no row. */
    public static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the screen's text view with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ids of the posts a list shows, in row order. */
    public static List<String> shownPosts(RecyclerView list) {
        PostList adapter = (PostList) list.getAdapter();
        Map<String, PostList.PostState> states = adapter.getPostStates();
        String[] ids = new String[states.size()];
        for (Map.Entry<String, PostList.PostState> state : states.entrySet()) {
            ids[adapter.getPostDataIndex(state.getValue().getUiIndex())] = state.getKey();
        }
        return Arrays.asList(ids);
    }

    /** The gallery's answer to the photo picker: a PNG it serves under its own content URI. */
    public static Intent pickedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri uri = Uri.parse("content://gallery/photo.png");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    /** The gallery app's content provider behind {@link #pickedPhoto()}. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
