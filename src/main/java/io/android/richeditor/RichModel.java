/*
 * Holds one block of editor content as markdown and, when created, classifies it as either an
 * image block or an editable text block. It is an image block only when the trimmed text is a
 * single image markdown, and then its URL is pulled out. Editor widgets keep cursor, selection,
 * position, image height and a one-shot keyboard request in the public fields, and change the text
 * through update, append and insert.
 */
package io.android.richeditor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.android.richeditor.common.Utils;
import io.android.richeditor.span.SpanParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichModel {
    public int type;
    private String markdown;
    private String localPath;
    private String url;
    /**
     * Cursor offset in the text; -1 means none, and RichEditText then puts the cursor at the end.
     */
    public int curIndex = -1;
    public int selectStart = -1;
    public int selectEnd = -1;
    public int pos;

    public int imgHeight = -1;
    public boolean showKeyboardFlag = false;

    private RichModel(@NonNull String markdown, int type) {
        this.markdown = markdown;

        this.type = type;
    }


    private RichModel(@NonNull String markdown, int type, String url) {
        this.markdown = markdown;

        this.type = type;
        this.url = url;
    }

    @NonNull
    public static RichModel parse(@NonNull String markdown) {
        // Empty or whitespace-only input becomes a text block without any image matching.
        if (TextUtils.isEmpty(markdown) || TextUtils.isEmpty(markdown.trim())) {
            return new RichModel(markdown, Const.TYPE_EDIT);
        }

        if (Utils.isImageMarkDown(markdown)) {

            Pattern pattern = Pattern.compile(SpanParser.IMAGE_REGEX);
            Matcher matcher = pattern.matcher(markdown.trim());

            // For "![cap]( pic.png )" the URL group captures " pic.png ", which is stored trimmed
            // as "pic.png".
            if (matcher.find()) {
                String url = matcher.group(2);
                return new RichModel(markdown, Const.TYPE_IMG, url.trim());
            }
        }

        return new RichModel(markdown, Const.TYPE_EDIT);
    }

    @NonNull
    public static RichModel parse(@NonNull String markdown, int imgHeight) {
        RichModel model = parse(markdown);
        model.imgHeight = imgHeight;
        return model;
    }

    boolean isEmptyEdit() {
        return type == Const.TYPE_EDIT && TextUtils.isEmpty(markdown);
    }

    public String getTextString() {
        return markdown;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Computed lazily from the URL and cached; with no URL the derived path is null, so it is
     * recomputed on each call.
     */
    public String getLocalPath() {
        if (localPath == null)
            localPath = Utils.getImageLocalPath(url);

        return localPath;
    }

    public void update(String text) {
        this.markdown = text;
    }

    public void append(String text) {
        this.markdown = markdown + text;
    }


    /**
     * Out-of-range indexes are clamped: at or past the end appends, below zero prepends; otherwise
     * it splices, so inserting "X" at 1 in "abc" gives "aXbc".
     */
    public void insert(String text, int index) {
        if (index >= markdown.length()) {
            append(text);
            return;
        }

        if (index < 0) {
            markdown = text + markdown;
            return;
        }

        markdown = markdown.substring(0, index) + text + markdown.substring(index, markdown.length());
    }

    public String getMarkdown() {
        return markdown;
    }
}
