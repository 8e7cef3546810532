package io.jalvovel.android.steem;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import lombok.Builder;
import lombok.Value;

/**
 * A page of data with the cursor for the next page: a string cursor in nextLink, or a page number
 * in nextPage. Neither set means this is the last page.
 */
@Value
@Builder
public class Pagination<T> {
    private final List<T> data;
    @Nullable private final String nextLink;
    private final int nextPage;

    public boolean hasNext() {
        return !TextUtils.isEmpty(nextLink) || nextPage > 0;
    }
}
