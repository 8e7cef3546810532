/*
 * Holds the editor's layout sizes, item type codes and image cache directory as static values that
 * every editor instance shares. The sizes start at built-in pixel defaults and setup replaces them
 * with the dimension resources of the given context. setup also resets the cache directory to the
 * default under external storage. setupCacheDir can later switch it to a custom path, and it
 * creates the directory when missing.
 */
package io.android.richeditor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import io.android.richeditor.common.RichLog;

import java.io.File;

public class Const {
    /**
     * These pixel defaults hold only until setup runs, and any later setup call overwrites them.
     */
    public static int EDIT_PADDING_LEFT = 72 / 2;
    public static int EDIT_PADDING_RIGHT = 72 / 2;
    public static int EDIT_PADDING_TOP = 72 / 2;
    public static int EDIT_PADDING_BOTTOM = 72 / 2;
    public static int FIRST_ITEM_MARGIN_TOP = 72 / 2;
    public static int IMAGE_HEIGHT_LIMIT = 384 / 2;
    public static int LAST_LINE_PADDING_BOTTOM = 384 / 2;

    /**
     * Read once when the class is loaded, so the default cache path is fixed at that moment.
     */
    public final static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final static String IMAGE_CACHE_DIR_NAME = "jalvovel/rich-editor/cache";
    public static String IMAGE_CACHE_DIR = SDCARD_ROOT + "/" + IMAGE_CACHE_DIR_NAME;

    /**
     * Item type codes; Editor compares the last model's type with TYPE_EDIT.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_IMG = 1;

    public static void setup(Context context) {
        EDIT_PADDING_LEFT = context.getResources().getDimensionPixelSize(R.dimen.edit_text_paddingH);
        EDIT_PADDING_RIGHT = context.getResources().getDimensionPixelSize(R.dimen.edit_text_paddingH);
        EDIT_PADDING_TOP = context.getResources().getDimensionPixelSize(R.dimen.edit_text_paddingTop);
        EDIT_PADDING_BOTTOM = context.getResources().getDimensionPixelSize(R.dimen.edit_text_paddingBottom);
        FIRST_ITEM_MARGIN_TOP = context.getResources().getDimensionPixelSize(R.dimen.first_item_margin_top);
        IMAGE_HEIGHT_LIMIT = context.getResources().getDimensionPixelSize(R.dimen.edit_img_min_height);
        LAST_LINE_PADDING_BOTTOM = context.getResources().getDimensionPixelSize(R.dimen.last_item_padding_bottom);
        // Passing null picks the default directory, so each setup call undoes any custom directory
        // set earlier.
        setupCacheDir(null);
    }

    // Uses the given dir if not empty, otherwise the default cache dir under the sdcard root
    public static void setupCacheDir(String dir) {
        File dirFile;
        if (!TextUtils.isEmpty(dir)) {
            // A non-empty dir is stored as given, without being made absolute.
            IMAGE_CACHE_DIR = dir;
            dirFile = new File(IMAGE_CACHE_DIR);
        } else {
            dirFile = new File(SDCARD_ROOT,IMAGE_CACHE_DIR_NAME);
            IMAGE_CACHE_DIR = dirFile.getAbsolutePath();
        }

        // A failed mkdirs is only logged, and IMAGE_CACHE_DIR keeps the new path even though the
        // directory may not exist.
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                RichLog.log("WTF! mk IMAGE_CACHE_DIR dir failed!");
            }
        }
    }
}
