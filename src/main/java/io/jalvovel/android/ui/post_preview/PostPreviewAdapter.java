/*
 * Renders a read-only preview of a post as a vertical list. The list has a header row, then one
 * row per markdown token parsed from the post body, then a tags row only when the post has tags.
 * Each token row's view type is the token index plus a fixed offset, so creation and binding
 * recover the token without consulting the adapter position. Image and clickable-image tokens each
 * get a screen-width container that is built once in the constructor and keyed by token index.
 */
package io.jalvovel.android.ui.post_preview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import io.jalvovel.android.models.Post;
import io.jalvovel.android.ui.base.BaseViewHolder;
import io.jalvovel.android.ui.base.markdown.ImageTargetContainer;
import io.jalvovel.android.ui.base.markdown.MarkdownImageViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownParser;
import io.jalvovel.android.ui.base.markdown.MarkdownRenderer;
import io.jalvovel.android.ui.base.markdown.MarkdownTextViewHolder;
import io.jalvovel.android.ui.base.markdown.MarkdownToken;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailHeaderViewHolder;
import io.jalvovel.android.ui.post_detail.view_holders.PostDetailTagsViewHolder;
import io.jalvovel.android.ui.shared.InvalidViewHolder;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.List;

public class PostPreviewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements MarkdownRenderer {
    private static final int VIEW_TYPE_POST_HEADER = 0;
    private static final int VIEW_TYPE_POST_TAGS = 1;
    /**
     * A markdown row's view type is this value plus its token index, so token 3 gets type 10003.
     * The header and tags types must stay below this offset.
     */
    private static final int VIEW_TYPE_MARKDOWN_ITEM_START = 10000;

    private final Post post;
    private final Tracker tracker;
    private List<MarkdownToken> tokens;
    /**
     * Keyed by token index, with entries only for image and clickable-image tokens. Lookups for
     * other indexes return null.
     */
    private SparseArray<ImageTargetContainer> imageTargetContainers;

    PostPreviewAdapter(@NonNull Post post, @NonNull Tracker tracker) {
        this.post = post;
        this.tracker = tracker;
        // The body is parsed once here, so later changes to the post's body do not reach the rows.
        tokens = MarkdownParser.stringToTokens(JavaUtils.ensureNonNull(post.getBody()));

        imageTargetContainers = new SparseArray<>();
        for (int i = 0; i < tokens.size(); i++) {
            if (tokens.get(i).isForImage() || tokens.get(i).isForClickableImage()) {
                // Built per image token at construction rather than at bind time. A recycled
                // holder that binds the same token again therefore receives the same container.
                imageTargetContainers.put(i, new ImageTargetContainer(UIUtils.getScreenWidthInPixels()));
            }
        }
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_POST_HEADER) {
            return PostDetailHeaderViewHolder.create(parent);
        } else if (viewType >= VIEW_TYPE_MARKDOWN_ITEM_START) {
            // Subtracting the offset yields the token index, which decides between an image holder
            // and a text holder.
            return onCreateMarkdownViewHolder(parent, viewType - VIEW_TYPE_MARKDOWN_ITEM_START);
        } else if (viewType == VIEW_TYPE_POST_TAGS) {
            return PostDetailTagsViewHolder.create(parent);
        } else {
            // Reached only for types 2 through 9999, which getItemViewType never returns.
            return InvalidViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_POST_HEADER) {
            ((PostDetailHeaderViewHolder) holder).onBind(post, tracker, false);
        } else if (viewType >= VIEW_TYPE_MARKDOWN_ITEM_START) {
            onBindMarkdownViewHolder(holder, viewType - VIEW_TYPE_MARKDOWN_ITEM_START);
        } else if (viewType == VIEW_TYPE_POST_TAGS) {
            ((PostDetailTagsViewHolder) holder).onBind(post);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 tokens and some tags the count is 7: the header, tokens 0 to 4, and the tags row.
        // A null or empty tag list drops the final row, giving 6.
        return (post.getTags() == null || post.getTags().size() == 0) ?
                getMarkdownItemCount() + 1
                : getMarkdownItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_POST_HEADER;
        } else if (position <= getMarkdownItemCount()){
            return position - 1 + VIEW_TYPE_MARKDOWN_ITEM_START;
        } else {
            return VIEW_TYPE_POST_TAGS;
        }
    }

    @Override
    public int getMarkdownItemCount() {
        return tokens == null ? 0 : tokens.size();
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateMarkdownViewHolder(@NonNull ViewGroup parent, int position) {
        MarkdownToken markdownToken = tokens.get(position);
        if (markdownToken.isForImage() || markdownToken.isForClickableImage()) {
            return MarkdownImageViewHolder.create(parent);
        } else if (markdownToken.isForText()) {
            return MarkdownTextViewHolder.create(parent);
        } else {
            return InvalidViewHolder.create(parent);
        }
    }

    @Override
    public void onBindMarkdownViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Here position is the token index, not the adapter position, so it matches the keys of
        // imageTargetContainers.
        MarkdownToken markdownToken = tokens.get(position);
        // Both image flavours share one holder; the last argument marks the first token, the one
        // directly under the header.
        if (markdownToken.isForImage() || markdownToken.isForClickableImage()) {
            ((MarkdownImageViewHolder) holder).onBind(markdownToken, imageTargetContainers.get(position),
                    post.getVideoInfo(),
                    position == 0);
        } else if (markdownToken.isForText()) {
            ((MarkdownTextViewHolder) holder).onBind(markdownToken, position == 0);
        }
    }
}
