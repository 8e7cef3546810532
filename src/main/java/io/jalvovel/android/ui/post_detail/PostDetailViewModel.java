package io.jalvovel.android.ui.post_detail;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.models.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the post shown on the detail page. The post and its comments may arrive in either order,
 * and the combined tree is only published once both are cached.
 */
public class PostDetailViewModel extends ViewModel {
    private final MutableLiveData<Post> post;

    private List<Post> cachedComments;
    private Post cachedPost;

    // These two fields are used for highlighting a comment
    private Post commentToHighlight;
    // If the commentToHighlight is not a first level comment, then after the comments are set,
    // we need to perform a search in the array list of comments to find out which of its parent
    // comments is a first level comment. The Post.isSamePost() method is also used if it's the case
    // in the above search
    private Post firstLevelCommentToHighlight;

    public PostDetailViewModel() {
        this.post = new MutableLiveData<>();
    }

    public LiveData<Post> getPost() {
        return post;
    }

    /**
     * Publishes the post as it is, without attaching comments or touching the cached post.
     */
    void setRawPost(@NonNull Post rawPost) {
        post.setValue(rawPost);
    }

    /**
     * Whichever of setPost and setComments arrives second triggers the merge.
     */
    public void setPost(@NonNull Post postToSet) {
        cachedPost = postToSet;
        if (cachedComments != null) {
            setPostAndComments();
        }
    }

    void setComments(@NonNull List<Post> commentsToSet) {
        this.cachedComments = commentsToSet;
        if (cachedPost != null) {
            setPostAndComments();
        }
    }

    // This method turns the incoming flat comment list into a tree of first level comments,
    // each holding its deeper comments as children
    private void setPostAndComments() {
        if (cachedPost == null || cachedComments == null) {
            return;
        }

        final List<Post> uniqueComments = new ArrayList<>();
        // Reset on every rebuild so a highlight from an earlier comment list does not carry over.
        firstLevelCommentToHighlight = null;

        // Relies on cachedComments being in depth-first order, each comment followed by its
        // replies. Example depths [1,2,3,1,2]: index 0 gets the comments at 1 and 2, and index 3
        // gets index 4.
        for (int i = 0; i < cachedComments.size(); i++) {
            Post post = cachedComments.get(i);
            if (post.getDepth() == 1) { // first level comment
                if (commentToHighlight != null && post.isSamePost(commentToHighlight)) {
                    firstLevelCommentToHighlight = post;
                }
                List<Post> children = new ArrayList<>();

                // Find the cachedComment's children
                int j = i + 1;
                for (; j < cachedComments.size(); j++) {
                    final Post child = cachedComments.get(j);

                    // Stop at the next first level comment
                    if (child.getDepth() <= 1) {
                        break;
                    }

                    // Find the parent of the child
                    for (int p = j - 1; p >= i; p--) {
                        final Post childParent = cachedComments.get(p);
                        if (childParent.getDepth() == child.getDepth() - 1) {
                            children.add(child.toBuilder()
                                    .parent(childParent)
                                    .build());
                            break;
                        }
                    }
                }

                final Post newPost = post.toBuilder()
                        .parent(cachedPost)
                        .children(children)
                        .build();
                uniqueComments.add(newPost);
            } else if (commentToHighlight != null
                    && post.isSamePost(commentToHighlight)
                    && uniqueComments.size() > 0 ) {
                // A deeper comment to highlight: use its first level ancestor
                firstLevelCommentToHighlight = uniqueComments.get(uniqueComments.size() - 1);
            }
        }

        final Post newPost = cachedPost.toBuilder()
                .children(uniqueComments)
                .childrenCount(cachedComments.size())
                .build();
        // The merged post replaces the cache, so a later setComments rebuilds on top of it and
        // replaces its children.
        cachedPost = newPost;

        post.setValue(newPost);
    }

    /**
     * Takes effect only at the next merge, because firstLevelCommentToHighlight is computed only
     * in setPostAndComments.
     */
    void setCommentToHighlight(@Nullable Post post) {
        this.commentToHighlight = post;
    }

    @Nullable
    Post getCommentToHighlight() {
        return commentToHighlight;
    }

    @Nullable
    Post getFirstLevelCommentToHighlight() {
        return firstLevelCommentToHighlight;
    }

    void setPostIsFavorited(boolean isFavorited) {
        // Does nothing until a post has been published.
        if (post.getValue() == null) {
            return;
        }

        final Post newPost = post.getValue().toBuilder()
                .isFavorited(isFavorited)
                .build();

        post.setValue(newPost);
    }

    void setEditedPost(@NonNull Post post) {
        if (this.post.getValue() == null) {
            return;
        }

        final Post newPost = this.post.getValue().toBuilder()
                .title(post.getTitle())
                .body(post.getBody())
                .tags(post.getTags())
                .build();

        this.post.setValue(newPost);
    }
}
