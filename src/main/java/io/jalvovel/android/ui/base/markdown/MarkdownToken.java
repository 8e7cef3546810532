/*
 * Describes one markdown item: plain text, an image, or a clickable image that carries a second
 * string. Fields are set only at construction, and only the package-private factories create
 * tokens. Callers branch on the isFor methods before reading content.
 */
package io.jalvovel.android.ui.base.markdown;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MarkdownToken {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CLICKABLE_IMAGE = 2;

    /**
     * Holds one of the three TYPE constants, so exactly one isFor method returns true for a token.
     */
    private int type;

    private String content;

    // only set for clickable images
    private String moreContent;

    private MarkdownToken(int type, @NonNull String content) {
        this.type = type;
        this.content = content;
    }

    static MarkdownToken newInstanceForText(@NonNull String content) {
        return new MarkdownToken(TYPE_TEXT, content);
    }

    static MarkdownToken newInstanceForImage(@NonNull String content) {
        return new MarkdownToken(TYPE_IMAGE, content);
    }

    /**
     * The only factory that sets moreContent; tokens from the other two factories return null from
     * getMoreContent.
     */
    static MarkdownToken newInstanceForClickableImage(@NonNull String content, @NonNull String moreContent) {
        MarkdownToken markdownToken = new MarkdownToken(TYPE_CLICKABLE_IMAGE, content);
        markdownToken.moreContent = moreContent;
        return markdownToken;
    }

    public boolean isForText() {
        return this.type == TYPE_TEXT;
    }

    public boolean isForImage() {
        return this.type == TYPE_IMAGE;
    }

    public boolean isForClickableImage() {
        return this.type == TYPE_CLICKABLE_IMAGE;
    }

    @NonNull
    public String getContent() {
        return this.content;
    }

    @Nullable
    public String getMoreContent() {
        return this.moreContent;
    }
}
