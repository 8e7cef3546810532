/*
 * Holds the image-markdown pattern used to detect and parse image blocks, and builds image
 * markdown with an empty caption for a URL.
 */
package io.android.richeditor.span;

public class SpanParser {
    public static final String IMAGE_REGEX = "^!\\[(.*?)]\\((.*?)(\".*?\"){0,1}\\)";//分组，2是url
    public static String getPhotoMarkdown(String url) {
        return "![](" + url + ")";
    }
}
