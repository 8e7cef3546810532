/*
 * Immutable description of what a feed shows: its type, the tag query and tag feed type for tag
 * feeds, and the link to the next page. Lombok supplies the getters, equals, hashCode and the
 * builder. Because every field is final, a changed value requires a new copy made with toBuilder.
 */
package io.jalvovel.android.ui.feed;

import android.text.TextUtils;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder(toBuilder = true)
@Data
public final class FeedParam {
    public static final int FEED_TYPE_TAG = 0;
    public static final int FEED_TYPE_FEED = 1;
    public static final int FEED_TYPE_FAVORITES = 2;

    /**
     * Holds one of the three FEED_TYPE constants above.
     */
    private final int feedType;
    private final String query;
    private final String tagFeedType;
    private final String nextLink;

    @NonNull
    public static FeedParam newInstanceForTag(@NonNull String tag, @NonNull String tagFeedType) {
        return FeedParam.builder()
                .feedType(FEED_TYPE_TAG)
                .query(tag)
                .tagFeedType(tagFeedType)
                .build();
    }

    @NonNull
    public static FeedParam newInstanceForFeed() {
        return FeedParam.builder()
                .feedType(FEED_TYPE_FEED)
                .build();
    }

    @NonNull
    public static FeedParam newInstanceForFavorites() {
        return FeedParam.builder()
                .feedType(FEED_TYPE_FAVORITES)
                .build();
    }

    public boolean isForTag() {
        return this.feedType == FEED_TYPE_TAG;
    }

    public boolean isForFeed() {
        return this.feedType == FEED_TYPE_FEED;
    }

    public boolean isForFavorites() {
        return this.feedType == FEED_TYPE_FAVORITES;
    }

    /**
     * A null or empty nextLink means there is no further page.
     */
    public boolean hasNext() {
        return !TextUtils.isEmpty(nextLink);
    }
}
