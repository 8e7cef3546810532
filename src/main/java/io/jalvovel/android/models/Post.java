/*
 * Holds one immutable post or comment: its author, content, tags, vote and payout data, flags, and
 * links to its parent, root and child posts. Instances are made through PostBuilder. Each static
 * fromJSON variant reads a different set of keys from a response and leaves the rest at builder
 * defaults. parsePostListResponse turns a list response into a Pagination with a cursor for the
 * next page. Other helpers derive an id from the author name and permlink, sum payouts, build a
 * web address, and check votes and edit or delete rights. The all-field constructor marked
 * @ParcelConstructor is what the parcel classes call, so its parameter order must match theirs.
 */
package io.jalvovel.android.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.jalvovel.android.steem.Pagination;
import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public final class Post {
  /**
   * May be null for posts built without an author. getId, getSteemitUrl and isEditable call
   * methods on it directly, so those need a post that has one; getAuthorName and isFromAuthor
   * allow for null.
   */
  public final Account author;
  public final String title;
  public final String body;
  public final String imageUrl;
  /**
   * Together with the author name, it forms the id returned by getId.
   */
  public final String permlink;
  /**
   * The first tag, when present and non-empty, becomes the category part of the address returned
   * by getSteemitUrl.
   */
  public final List<String> tags;
  /**
   * fromJSON stores "{}" when the key is missing; the other parsers leave it null.
   */
  public final String metadataJSONStr;
  public final Sponsor sponsor;
  /**
   * The JSON parsers fill this only with a stub post: fromJSON, fromJSONForComment and
   * fromJSONForSearchResult give it an author name and permlink, and the list parser gives it only
   * a permlink.
   */
  public final Post parent;
  public final Post root;
  /**
   * No parser here fills this list. The reply count comes from childrenCount, which isDeletable
   * checks.
   */
  public final List<Post> children;
  public final int childrenCount;
  public final int upvoteCount;
  public final int downvoteCount;
  public final boolean isUpvoted;
  public final boolean isDownvoted;
  public final boolean isResteemed;
  public final boolean isPromoted;
  public final boolean isFavorited;
  public final boolean isNSFW;
  /**
   * The sign of each vote's percent decides its kind: above 0 is an upvote and below 0 is a
   * downvote, as read by containsUpvoter and containsDownvoter.
   */
  public final List<Vote> activeVotes;
  /**
   * Set only by fromJSONForComment, where it is required, and by the list parser, where it
   * defaults to 0. All other paths leave it at 0.
   */
  public final int depth;
  /**
   * Parsed from total_payout_value. This and the other two payout fields may be null, which
   * getTotalPayout counts as zero.
   */
  public final BigDecimal authorPayout;
  public final BigDecimal pendingPayout;
  public final BigDecimal curatorPayout;
  /**
   * Once true, isEditable and therefore isDeletable return false.
   */
  public final boolean hasCashedOut;
  public final boolean hasDeclinedPayout;
  /**
   * Null when the list response lacks the key; other parsers never set it.
   */
  public final String resteemingAuthor;
  public final VideoInfo videoInfo;
  public final Date createdAt;

  /**
   * List responses carry their posts in this array.
   */
  private static final String KEY_RESULT = "result";

  private static final String KEY_AUTHOR = "author";
  private static final String KEY_NAME = "name";
  private static final String KEY_FORMATTED_REPUTATION = "formatted_reputation";
  private static final String KEY_PERMLINK = "permlink";
  private static final String KEY_TITLE = "title";
  private static final String KEY_BODY = "body";
  private static final String KEY_TAGS = "tags";
  private static final String KEY_METADATA_JSON_STR = "metadata_json_str";
  private static final String KEY_PARENT_AUTHOR = "parent_author";
  private static final String KEY_PARENT_PERMLINK = "parent_permlink";

  private static final String KEY_FOLLOWER = "follower";
  private static final String KEY_FOLLOWING = "following";
  private static final String KEY_FOLLOWER_COUNT = "follower_count";
  private static final String KEY_FOLLOWING_COUNT = "following_count";

  // Reward
  private static final String KEY_PENDING_PAYOUT_VALUE = "pending_payout_value";
  /**
   * Read into authorPayout, not into a separate total field.
   */
  private static final String KEY_TOTAL_PAYOUT_VALUE = "total_payout_value";
  private static final String KEY_CURATOR_PAYOUT_VALUE = "curator_payout_value";
  private static final String KEY_HAS_CASHED_OUT = "has_cashed_out";
  private static final String KEY_HAS_DECLINED_PAYOUT = "has_declined_payout";

  private static final String KEY_CHILDREN_COUNT = "children_count";
  private static final String KEY_UPVOTE_COUNT = "upvote_count";
  private static final String KEY_DOWNVOTE_COUNT = "downvote_count";

  private static final String KEY_IS_UPVOTED = "is_upvoted";
  private static final String KEY_IS_DOWNVOTED = "is_downvoted";
  private static final String KEY_IS_RESTEEMED = "is_resteemed";
  private static final String KEY_IS_FAVORITED = "is_favorited";
  private static final String KEY_IS_NSFW = "is_nsfw";
  private static final String KEY_IS_PROMOTED = "is_promoted";

  private static final String KEY_ACTIVE_VOTES = "active_votes";
  private static final String KEY_DEPTH = "depth";

  /**
   * These three keys hold the next-page cursor that parsePostListResponse reads.
   */
  private static final String KEY_NEXT_TIMESTAMP = "next_timestamp";
  private static final String KEY_NEXT_AUTHOR_NAME = "next_author_name";
  private static final String KEY_NEXT_PERMLINK = "next_permlink";

  private static final String KEY_IMAGE_URL = "image_url";
  private static final String KEY_RESTEEMING_AUTHOR = "resteeming_author";
  private static final String KEY_CREATED_AT = "created_at";
  private static final String KEY_VIDEO = "video";

  /**
   * Each call returns a new builder with every field at its Java default: null, 0 or false.
   */
  public static PostBuilder builder() {
    return new PostBuilder();
  }

  public Account getAuthor() {
    return this.author;
  }

  public String getTitle() {
    return this.title;
  }

  public String getBody() {
    return this.body;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public String getPermlink() {
    return this.permlink;
  }

  public List<String> getTags() {
    return this.tags;
  }

  public String getMetadataJSONStr() {
    return this.metadataJSONStr;
  }

  public Sponsor getSponsor() {
    return this.sponsor;
  }

  public Post getParent() {
    return this.parent;
  }

  public Post getRoot() {
    return this.root;
  }

  public List<Post> getChildren() {
    return this.children;
  }

  public int getChildrenCount() {
    return this.childrenCount;
  }

  public int getUpvoteCount() {
    return this.upvoteCount;
  }

  public int getDownvoteCount() {
    return this.downvoteCount;
  }

  public boolean isUpvoted() {
    return this.isUpvoted;
  }

  public boolean isDownvoted() {
    return this.isDownvoted;
  }

  public boolean isResteemed() {
    return this.isResteemed;
  }

  public boolean isPromoted() {
    return this.isPromoted;
  }

  public boolean isFavorited() {
    return this.isFavorited;
  }

  public boolean isNSFW() {
    return this.isNSFW;
  }

  public List<Vote> getActiveVotes() {
    return this.activeVotes;
  }

  public int getDepth() {
    return this.depth;
  }

  public BigDecimal getAuthorPayout() {
    return this.authorPayout;
  }

  public BigDecimal getPendingPayout() {
    return this.pendingPayout;
  }

  public BigDecimal getCuratorPayout() {
    return this.curatorPayout;
  }

  public boolean isHasCashedOut() {
    return this.hasCashedOut;
  }

  public boolean isHasDeclinedPayout() {
    return this.hasDeclinedPayout;
  }

  public String getResteemingAuthor() {
    return this.resteemingAuthor;
  }

  public VideoInfo getVideoInfo() {
    return this.videoInfo;
  }

  public Date getCreatedAt() {
    return this.createdAt;
  }

  /**
   * Compares every field, including parent, root, children and votes, by calling their own equals.
   * Two posts with the same id but different counts or flags are therefore unequal; isSamePost
   * compares by id only.
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Post)) {
      return false;
    }
    Post other = (Post) o;
    Object this$author = this.getAuthor();
    Object other$author = other.getAuthor();
    if (this$author == null ? other$author != null : !this$author.equals(other$author)) {
      return false;
    }
    Object this$title = this.getTitle();
    Object other$title = other.getTitle();
    if (this$title == null ? other$title != null : !this$title.equals(other$title)) {
      return false;
    }
    Object this$body = this.getBody();
    Object other$body = other.getBody();
    if (this$body == null ? other$body != null : !this$body.equals(other$body)) {
      return false;
    }
    Object this$imageUrl = this.getImageUrl();
    Object other$imageUrl = other.getImageUrl();
    if (this$imageUrl == null ? other$imageUrl != null : !this$imageUrl.equals(other$imageUrl)) {
      return false;
    }
    Object this$permlink = this.getPermlink();
    Object other$permlink = other.getPermlink();
    if (this$permlink == null ? other$permlink != null : !this$permlink.equals(other$permlink)) {
      return false;
    }
    Object this$tags = this.getTags();
    Object other$tags = other.getTags();
    if (this$tags == null ? other$tags != null : !this$tags.equals(other$tags)) {
      return false;
    }
    Object this$metadataJSONStr = this.getMetadataJSONStr();
    Object other$metadataJSONStr = other.getMetadataJSONStr();
    if (this$metadataJSONStr == null ? other$metadataJSONStr != null : !this$metadataJSONStr.equals(other$metadataJSONStr)) {
      return false;
    }
    Object this$sponsor = this.getSponsor();
    Object other$sponsor = other.getSponsor();
    if (this$sponsor == null ? other$sponsor != null : !this$sponsor.equals(other$sponsor)) {
      return false;
    }
    Object this$parent = this.getParent();
    Object other$parent = other.getParent();
    if (this$parent == null ? other$parent != null : !this$parent.equals(other$parent)) {
      return false;
    }
    Object this$root = this.getRoot();
    Object other$root = other.getRoot();
    if (this$root == null ? other$root != null : !this$root.equals(other$root)) {
      return false;
    }
    Object this$children = this.getChildren();
    Object other$children = other.getChildren();
    if (this$children == null ? other$children != null : !this$children.equals(other$children)) {
      return false;
    }
    if (this.getChildrenCount() != other.getChildrenCount()) {
      return false;
    }
    if (this.getUpvoteCount() != other.getUpvoteCount()) {
      return false;
    }
    if (this.getDownvoteCount() != other.getDownvoteCount()) {
      return false;
    }
    if (this.isUpvoted() != other.isUpvoted()) {
      return false;
    }
    if (this.isDownvoted() != other.isDownvoted()) {
      return false;
    }
    if (this.isResteemed() != other.isResteemed()) {
      return false;
    }
    if (this.isPromoted() != other.isPromoted()) {
      return false;
    }
    if (this.isFavorited() != other.isFavorited()) {
      return false;
    }
    if (this.isNSFW() != other.isNSFW()) {
      return false;
    }
    Object this$activeVotes = this.getActiveVotes();
    Object other$activeVotes = other.getActiveVotes();
    if (this$activeVotes == null ? other$activeVotes != null : !this$activeVotes.equals(other$activeVotes)) {
      return false;
    }
    if (this.getDepth() != other.getDepth()) {
      return false;
    }
    Object this$authorPayout = this.getAuthorPayout();
    Object other$authorPayout = other.getAuthorPayout();
    if (this$authorPayout == null ? other$authorPayout != null : !this$authorPayout.equals(other$authorPayout)) {
      return false;
    }
    Object this$pendingPayout = this.getPendingPayout();
    Object other$pendingPayout = other.getPendingPayout();
    if (this$pendingPayout == null ? other$pendingPayout != null : !this$pendingPayout.equals(other$pendingPayout)) {
      return false;
    }
    Object this$curatorPayout = this.getCuratorPayout();
    Object other$curatorPayout = other.getCuratorPayout();
    if (this$curatorPayout == null ? other$curatorPayout != null : !this$curatorPayout.equals(other$curatorPayout)) {
      return false;
    }
    if (this.isHasCashedOut() != other.isHasCashedOut()) {
      return false;
    }
    if (this.isHasDeclinedPayout() != other.isHasDeclinedPayout()) {
      return false;
    }
    Object this$resteemingAuthor = this.getResteemingAuthor();
    Object other$resteemingAuthor = other.getResteemingAuthor();
    if (this$resteemingAuthor == null ? other$resteemingAuthor != null : !this$resteemingAuthor.equals(other$resteemingAuthor)) {
      return false;
    }
    Object this$videoInfo = this.getVideoInfo();
    Object other$videoInfo = other.getVideoInfo();
    if (this$videoInfo == null ? other$videoInfo != null : !this$videoInfo.equals(other$videoInfo)) {
      return false;
    }
    Object this$createdAt = this.getCreatedAt();
    Object other$createdAt = other.getCreatedAt();
    if (this$createdAt == null ? other$createdAt != null : !this$createdAt.equals(other$createdAt)) {
      return false;
    }
    return true;
  }

  /**
   * Folds the same fields as equals into a running value, multiplying by 59 at each step. A null
   * object adds 43, true adds 79 and false adds 97, and ints wrap on overflow. For example,
   * starting from 1, a null author gives 1*59+43=102, and then a null title gives 102*59+43=6061.
   */
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $author = this.getAuthor();
    result = result * PRIME + ($author == null ? 43 : $author.hashCode());
    Object $title = this.getTitle();
    result = result * PRIME + ($title == null ? 43 : $title.hashCode());
    Object $body = this.getBody();
    result = result * PRIME + ($body == null ? 43 : $body.hashCode());
    Object $imageUrl = this.getImageUrl();
    result = result * PRIME + ($imageUrl == null ? 43 : $imageUrl.hashCode());
    Object $permlink = this.getPermlink();
    result = result * PRIME + ($permlink == null ? 43 : $permlink.hashCode());
    Object $tags = this.getTags();
    result = result * PRIME + ($tags == null ? 43 : $tags.hashCode());
    Object $metadataJSONStr = this.getMetadataJSONStr();
    result = result * PRIME + ($metadataJSONStr == null ? 43 : $metadataJSONStr.hashCode());
    Object $sponsor = this.getSponsor();
    result = result * PRIME + ($sponsor == null ? 43 : $sponsor.hashCode());
    Object $parent = this.getParent();
    result = result * PRIME + ($parent == null ? 43 : $parent.hashCode());
    Object $root = this.getRoot();
    result = result * PRIME + ($root == null ? 43 : $root.hashCode());
    Object $children = this.getChildren();
    result = result * PRIME + ($children == null ? 43 : $children.hashCode());
    result = result * PRIME + this.getChildrenCount();
    result = result * PRIME + this.getUpvoteCount();
    result = result * PRIME + this.getDownvoteCount();
    result = result * PRIME + (this.isUpvoted() ? 79 : 97);
    result = result * PRIME + (this.isDownvoted() ? 79 : 97);
    result = result * PRIME + (this.isResteemed() ? 79 : 97);
    result = result * PRIME + (this.isPromoted() ? 79 : 97);
    result = result * PRIME + (this.isFavorited() ? 79 : 97);
    result = result * PRIME + (this.isNSFW() ? 79 : 97);
    Object $activeVotes = this.getActiveVotes();
    result = result * PRIME + ($activeVotes == null ? 43 : $activeVotes.hashCode());
    result = result * PRIME + this.getDepth();
    Object $authorPayout = this.getAuthorPayout();
    result = result * PRIME + ($authorPayout == null ? 43 : $authorPayout.hashCode());
    Object $pendingPayout = this.getPendingPayout();
    result = result * PRIME + ($pendingPayout == null ? 43 : $pendingPayout.hashCode());
    Object $curatorPayout = this.getCuratorPayout();
    result = result * PRIME + ($curatorPayout == null ? 43 : $curatorPayout.hashCode());
    result = result * PRIME + (this.isHasCashedOut() ? 79 : 97);
    result = result * PRIME + (this.isHasDeclinedPayout() ? 79 : 97);
    Object $resteemingAuthor = this.getResteemingAuthor();
    result = result * PRIME + ($resteemingAuthor == null ? 43 : $resteemingAuthor.hashCode());
    Object $videoInfo = this.getVideoInfo();
    result = result * PRIME + ($videoInfo == null ? 43 : $videoInfo.hashCode());
    Object $createdAt = this.getCreatedAt();
    result = result * PRIME + ($createdAt == null ? 43 : $createdAt.hashCode());
    return result;
  }

  /**
   * Includes parent, root and children through their own toString, so the text grows with every
   * linked post.
   */
  public String toString() {
    return "Post(author=" + this.getAuthor() + ", title=" + this.getTitle() + ", body=" + this
        .getBody() + ", imageUrl=" + this.getImageUrl() + ", permlink=" + this.getPermlink() + ", tags=" + this.getTags() + ", metadataJSONStr=" + this
        .getMetadataJSONStr() + ", sponsor=" + this.getSponsor() + ", parent=" + this
        .getParent() + ", root=" + this.getRoot() + ", children=" + this.getChildren() + ", childrenCount=" + this.getChildrenCount() + ", upvoteCount=" + this
        .getUpvoteCount() + ", downvoteCount=" + this.getDownvoteCount() + ", isUpvoted=" + this.isUpvoted() + ", isDownvoted=" + this
        .isDownvoted() + ", isResteemed=" + this.isResteemed() + ", isPromoted=" + this
        .isPromoted() + ", isFavorited=" + this.isFavorited() + ", isNSFW=" + this.isNSFW() + ", activeVotes=" + this.getActiveVotes() + ", depth=" + this
        .getDepth() + ", authorPayout=" + this
        .getAuthorPayout() + ", pendingPayout=" + this.getPendingPayout() + ", curatorPayout=" + this
        .getCuratorPayout() + ", hasCashedOut=" + this.isHasCashedOut() + ", hasDeclinedPayout=" + this
        .isHasDeclinedPayout() + ", resteemingAuthor=" + this.getResteemingAuthor() + ", videoInfo=" + this
        .getVideoInfo() + ", createdAt=" + this.getCreatedAt() + ")";
  }

  /**
   * Stores each argument as given. Lists are not copied, so later changes to a list passed in show
   * through this post.
   */
  @ParcelConstructor
  public Post(Account author, String title, String body, String imageUrl, String permlink, List<String> tags, String metadataJSONStr, Sponsor sponsor,
              Post parent, Post root,
              List<Post> children, int childrenCount, int upvoteCount, int downvoteCount, boolean isUpvoted, boolean isDownvoted, boolean isResteemed, boolean isPromoted,
              boolean isFavorited, boolean isNSFW, List<Vote> activeVotes, int depth, BigDecimal authorPayout, BigDecimal pendingPayout, BigDecimal curatorPayout,
              boolean hasCashedOut, boolean hasDeclinedPayout, String resteemingAuthor, VideoInfo videoInfo, Date createdAt) {
    this.author = author;
    this.title = title;
    this.body = body;
    this.imageUrl = imageUrl;
    this.permlink = permlink;
    this.tags = tags;
    this.metadataJSONStr = metadataJSONStr;
    this.sponsor = sponsor;
    this.parent = parent;
    this.root = root;
    this.children = children;
    this.childrenCount = childrenCount;
    this.upvoteCount = upvoteCount;
    this.downvoteCount = downvoteCount;
    this.isUpvoted = isUpvoted;
    this.isDownvoted = isDownvoted;
    this.isResteemed = isResteemed;
    this.isPromoted = isPromoted;
    this.isFavorited = isFavorited;
    this.isNSFW = isNSFW;
    this.activeVotes = activeVotes;
    this.depth = depth;
    this.authorPayout = authorPayout;
    this.pendingPayout = pendingPayout;
    this.curatorPayout = curatorPayout;
    this.hasCashedOut = hasCashedOut;
    this.hasDeclinedPayout = hasDeclinedPayout;
    this.resteemingAuthor = resteemingAuthor;
    this.videoInfo = videoInfo;
    this.createdAt = createdAt;
  }

  /**
   * Builds a minimal post with only author and permlink, which is enough for getId and isSamePost.
   * Account.fromName supplies the author.
   */
  @NonNull
  public static Post fromAuthorPermlink(@NonNull String authorName, @NonNull String permlink) {
    return Post.builder()
        .author(Account.fromName(authorName))
        .permlink(permlink)
        .build();
  }


  /**
   * Keys read with getString, getInt or getJSONArray are required, and a missing one throws
   * JSONException. Flags read with optBoolean default to false. depth, isPromoted, isNSFW,
   * imageUrl and resteemingAuthor are not read and keep their defaults. The parent is a stub
   * holding only author name and permlink.
   */
  @NonNull
  public static Post fromJSON(@NonNull JSONObject json) throws JSONException {
    JSONObject authorJson = json.getJSONObject(KEY_AUTHOR);
    // The votes are read before the builder chain starts, so a missing active_votes array fails
    // before anything else is parsed.
    List<Vote> activeVotes = Vote.fromJSONArray(json.getJSONArray(KEY_ACTIVE_VOTES));

    return Post.builder()
        .parent(Post.fromAuthorPermlink(json.getString(KEY_PARENT_AUTHOR), json.getString(KEY_PARENT_PERMLINK)))
        .author(Account.builder()
            .name(authorJson.getString(KEY_NAME))
            .formattedReputation(authorJson.getInt(KEY_FORMATTED_REPUTATION))
            .build())
        .permlink(json.getString(KEY_PERMLINK))
        .title(json.getString(KEY_TITLE))
        .body(json.getString(KEY_BODY))
        .tags(SteemUtils.jsonArrayToStringList(json.getJSONArray(KEY_TAGS)))
        .metadataJSONStr(json.optString(KEY_METADATA_JSON_STR, "{}"))
        .pendingPayout(SteemUtils.parseSBDAmount(json.getString(KEY_PENDING_PAYOUT_VALUE)))
        .authorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_TOTAL_PAYOUT_VALUE)))
        .curatorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_CURATOR_PAYOUT_VALUE)))
        .hasCashedOut(json.optBoolean(KEY_HAS_CASHED_OUT))
        .isUpvoted(json.optBoolean(KEY_IS_UPVOTED))
        .isDownvoted(json.optBoolean(KEY_IS_DOWNVOTED))
        .hasDeclinedPayout(json.optBoolean(KEY_HAS_DECLINED_PAYOUT))
        .isResteemed(json.optBoolean(KEY_IS_RESTEEMED))
        .isFavorited(json.optBoolean(KEY_IS_FAVORITED))
        .childrenCount(json.getInt(KEY_CHILDREN_COUNT))
        .upvoteCount(json.getInt(KEY_UPVOTE_COUNT))
        .downvoteCount(json.getInt(KEY_DOWNVOTE_COUNT))
        .activeVotes(activeVotes)
        .videoInfo(!json.isNull(KEY_VIDEO) ? VideoInfo.fromJSON(json.getJSONObject(KEY_VIDEO)) : null)
        .createdAt(DateUtils.parseDate(json.getString(KEY_CREATED_AT)))
        .build();
  }

  /**
   * The comment variant leaves out title, tags, metadata, resteem and favorite flags and video. It
   * requires depth, which the other parsers treat as 0 or leave unset.
   */
  @NonNull
  public static Post fromJSONForComment(@NonNull JSONObject json) throws JSONException {
    JSONObject authorJson = json.getJSONObject(KEY_AUTHOR);
    List<Vote> activeVotes = Vote.fromJSONArray(json.getJSONArray(KEY_ACTIVE_VOTES));

    return Post.builder()
        .parent(Post.fromAuthorPermlink(json.getString(KEY_PARENT_AUTHOR), json.getString(KEY_PARENT_PERMLINK)))
        .author(Account.builder()
            .name(authorJson.getString(KEY_NAME))
            .formattedReputation(authorJson.getInt(KEY_FORMATTED_REPUTATION))
            .build())
        .permlink(json.getString(KEY_PERMLINK))
        .body(json.getString(KEY_BODY))
        .authorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_TOTAL_PAYOUT_VALUE)))
        .pendingPayout(SteemUtils.parseSBDAmount(json.getString(KEY_PENDING_PAYOUT_VALUE)))
        .curatorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_CURATOR_PAYOUT_VALUE)))
        .hasCashedOut(json.optBoolean(KEY_HAS_CASHED_OUT))
        .hasDeclinedPayout(json.optBoolean(KEY_HAS_DECLINED_PAYOUT))
        .childrenCount(json.getInt(KEY_CHILDREN_COUNT))
        .upvoteCount(json.getInt(KEY_UPVOTE_COUNT))
        .downvoteCount(json.getInt(KEY_DOWNVOTE_COUNT))
        .isUpvoted(json.optBoolean(KEY_IS_UPVOTED))
        .isDownvoted(json.optBoolean(KEY_IS_DOWNVOTED))
        .activeVotes(activeVotes)
        .depth(json.getInt(KEY_DEPTH))
        .createdAt(DateUtils.parseDate(json.getString(KEY_CREATED_AT)))
        .build();
  }

  /**
   * The search variant reads imageUrl and isNSFW but no body, votes or downvote count, so
   * downvoteCount stays 0 and activeVotes stays null. optString with a null fallback leaves
   * imageUrl null when the key is absent.
   */
  @NonNull
  public static Post fromJSONForSearchResult(@NonNull JSONObject json) throws JSONException {
    return Post.builder()
        .parent(Post.fromAuthorPermlink(json.getString(KEY_PARENT_AUTHOR), json.getString(KEY_PARENT_PERMLINK)))

        .author(Account.builder()
            .name(json.getJSONObject(KEY_AUTHOR).getString(KEY_NAME))
            .formattedReputation(json.getJSONObject(KEY_AUTHOR).getInt(KEY_FORMATTED_REPUTATION))
            .build())
        .permlink(json.getString(KEY_PERMLINK))
        .title(json.getString(KEY_TITLE))
        .imageUrl(json.optString(KEY_IMAGE_URL, null))
        .tags(SteemUtils.jsonArrayToStringList(json.getJSONArray(KEY_TAGS)))
        .childrenCount(json.getInt(KEY_CHILDREN_COUNT))
        .upvoteCount(json.getInt(KEY_UPVOTE_COUNT))
        .pendingPayout(SteemUtils.parseSBDAmount(json.getString(KEY_PENDING_PAYOUT_VALUE)))
        .authorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_TOTAL_PAYOUT_VALUE)))
        .curatorPayout(SteemUtils.parseSBDAmount(json.getString(KEY_CURATOR_PAYOUT_VALUE)))
        .hasCashedOut(json.optBoolean(KEY_HAS_CASHED_OUT))
        .hasDeclinedPayout(json.optBoolean(KEY_HAS_DECLINED_PAYOUT))
        .isResteemed(json.optBoolean(KEY_IS_RESTEEMED))
        .isUpvoted(json.optBoolean(KEY_IS_UPVOTED))
        .isNSFW(json.optBoolean(KEY_IS_NSFW))
        .createdAt(DateUtils.parseDate(json.getString(KEY_CREATED_AT)))
        .build();
  }

  /**
   * Here the author key holds a plain name string, not the object with name and reputation that
   * the other parsers read.
   */
  @NonNull
  public static Post fromJSONForRedeem(@NonNull JSONObject json) throws JSONException {
    return Post.builder()
        .author(Account.fromName(json.getString(KEY_AUTHOR)))
        .permlink(json.getString(KEY_PERMLINK))
        .title(json.getString(KEY_TITLE))
        .imageUrl(json.optString(KEY_IMAGE_URL, null))
        .build();
  }

  /**
   * Parses each entry of the result array into a post, then reads the cursor for the next page.
   * Any missing required key in any entry throws, so no partial list is returned.
   */
  @NonNull
  public static Pagination<Post> parsePostListResponse(@NonNull JSONObject jsonObject) throws JSONException {
    // Save the posts
    List<Post> posts = new ArrayList<>();
    JSONArray resultArray = jsonObject.getJSONArray(KEY_RESULT);
    for (int i=0; i < resultArray.length(); i++) {
      JSONObject object = resultArray.getJSONObject(i);
      // Entries must carry an author object with a name and a reputation int.
      JSONObject authorJson = object.getJSONObject(KEY_AUTHOR);

      // The parent stub holds only parent_permlink, with no author. depth defaults to 0, and
      // resteemingAuthor to null, when their keys are missing.
      Post post = Post.builder()
          .author(Account.builder()
              .name(authorJson.getString(KEY_NAME))
              .formattedReputation(authorJson.getInt(KEY_FORMATTED_REPUTATION))
              .build())
          .permlink(object.getString(KEY_PERMLINK))
          .title(object.getString(KEY_TITLE))
          .imageUrl(object.optString(KEY_IMAGE_URL, null))
          .parent(Post.builder().permlink(object.getString(KEY_PARENT_PERMLINK)).build())
          .pendingPayout(SteemUtils.parseSBDAmount(object.getString(KEY_PENDING_PAYOUT_VALUE)))
          .authorPayout(SteemUtils.parseSBDAmount(object.getString(KEY_TOTAL_PAYOUT_VALUE)))
          .curatorPayout(SteemUtils.parseSBDAmount(object.getString(KEY_CURATOR_PAYOUT_VALUE)))
          .hasCashedOut(object.optBoolean(KEY_HAS_CASHED_OUT))
          .hasDeclinedPayout(object.optBoolean(KEY_HAS_DECLINED_PAYOUT))
          .childrenCount(object.getInt(KEY_CHILDREN_COUNT))
          .upvoteCount(object.getInt(KEY_UPVOTE_COUNT))
          .downvoteCount(object.getInt(KEY_DOWNVOTE_COUNT))
          .isUpvoted(object.optBoolean(KEY_IS_UPVOTED))
          .isDownvoted(object.optBoolean(KEY_IS_DOWNVOTED))
          .isResteemed(object.optBoolean(KEY_IS_RESTEEMED))
          .isPromoted(object.optBoolean(KEY_IS_PROMOTED))
          .isNSFW(object.optBoolean(KEY_IS_NSFW))
          .depth(object.optInt(KEY_DEPTH, 0))
          .tags(SteemUtils.jsonArrayToStringList(object.getJSONArray(KEY_TAGS)))
          .resteemingAuthor(object.optString(KEY_RESTEEMING_AUTHOR, null))
          .createdAt(DateUtils.parseDate(object.getString(KEY_CREATED_AT)))
          .build();

      posts.add(post);
    }

    // Parse the next link
    String nextLink = "";
    // optString returns an empty string for a missing key, so the isEmpty checks below treat
    // missing and empty alike.
    String nextAuthorName = jsonObject.optString(KEY_NEXT_AUTHOR_NAME);
    String nextPermlink = jsonObject.optString(KEY_NEXT_PERMLINK);
    String nextTimestamp = jsonObject.optString(KEY_NEXT_TIMESTAMP);
    // An author-and-permlink cursor takes priority over a timestamp. For example, next_author_name
    // "a" with next_permlink "p" gives wrapPermlink("a", "p") even if a timestamp is present. Only
    // a timestamp "t" gives "t", and neither leaves nextLink empty.
    if (!TextUtils.isEmpty(nextAuthorName) && !TextUtils.isEmpty(nextPermlink)) {
      nextLink = SteemUtils.wrapPermlink(nextAuthorName, nextPermlink);
    } else if (!TextUtils.isEmpty(nextTimestamp)) {
      nextLink = nextTimestamp;
    }

    return Pagination.<Post>builder()
        .data(posts)
        .nextLink(nextLink)
        .build();
  }

  @NonNull
  public String getId() {
    // Needs a non-null author. Posts made by fromAuthorPermlink produce the same id as full posts
    // with the same author name and permlink.
    return SteemUtils.wrapPermlink(this.author.getName(), this.permlink);
  }

  @Nullable
  public String getAuthorName() {
    return this.author != null ? this.author.getName() : null;
  }

  @NonNull
  public BigDecimal getTotalPayout() {
    // Starting at scale 3 keeps at least three decimals. For example, pending 1.250, author null
    // and curator 0.5 give 0.000 + 1.250 + 0.5 = 1.750.
    BigDecimal result = new BigDecimal("0.000");
    if (this.pendingPayout != null) {
      result = result.add(this.pendingPayout);
    }
    if (this.authorPayout != null) {
      result = result.add(this.authorPayout);
    }
    if (this.curatorPayout != null) {
      result = result.add(this.curatorPayout);
    }
    return result;
  }

  @NonNull
  public String getSteemitUrl() {
    // Falls back to the address without a category when tags is null, empty, or begins with an
    // empty tag. Otherwise the first tag goes between the host and the author. Both forms need a
    // non-null author.
    if (this.tags == null || this.tags.size() == 0 || TextUtils.isEmpty(this.tags.get(0))) {
      return String.format("https://steemit.com/@%s/%s", this.author.getName(), this.permlink);
    } else {
      return String.format("https://steemit.com/%s/@%s/%s", this.tags.get(0), this.author.getName(), this.permlink);
    }
  }

  /**
   * Only a vote with a positive percent from that voter counts. A zero-percent vote counts as
   * neither an upvote nor a downvote, and a null vote list gives false.
   */
  public boolean containsUpvoter(@NonNull String voterName) {
    if (this.activeVotes == null) {
      return false;
    }

    for(Vote i : this.activeVotes) {
      if (TextUtils.equals(i.voter.getName(), voterName) && i.getPercent() > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mirrors containsUpvoter, but for votes with a negative percent.
   */
  public boolean containsDownvoter(@NonNull String voterName) {
    if (this.activeVotes == null) {
      return false;
    }

    for(Vote i : this.activeVotes) {
      if (TextUtils.equals(i.voter.getName(), voterName) && i.getPercent() < 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compares ids only, so a stub from fromAuthorPermlink matches a fully parsed post with the same
   * author name and permlink, unlike equals.
   */
  public boolean isSamePost(@NonNull Post post) {
    return TextUtils.equals(this.getId(), post.getId());
  }

  public boolean isSamePost(@NonNull String postId) {
    return TextUtils.equals(this.getId(), postId);
  }


  /**
   * A null account gives false; otherwise Account.isSameAccount decides.
   */
  public boolean isFromAuthor(@Nullable Account author) { return author != null && author.isSameAccount(this.author); }

  public boolean isEditable(@Nullable Account user) {
    // The check is called on this post's author, so that author must be non-null. A user may pass
    // null, in which case isSameAccount decides.
    return author.isSameAccount(user) && !this.hasCashedOut;
  }

  public boolean isDeletable(@Nullable Account user) {
    // Also requires no replies by count and no votes, treating a null vote list as none.
    return isEditable(user) && this.childrenCount == 0 && (this.activeVotes == null || this.activeVotes.size() == 0);
  }

  /**
   * True for both null and the empty string.
   */
  public boolean isBodyEmpty() {
    return this.body == null || this.body.isEmpty();
  }

  /**
   * Copies every field reference into a new builder, so a modified copy can be built while this
   * post stays unchanged. Lists stay shared between the two.
   */
  public PostBuilder toBuilder() {
    return (new PostBuilder()).author(this.author).title(this.title).body(this.body).imageUrl(this.imageUrl).permlink(this.permlink).tags(this.tags).metadataJSONStr(this.metadataJSONStr)
        .sponsor(this.sponsor).parent(this.parent).root(this.root).children(this.children).childrenCount(this.childrenCount)
        .upvoteCount(this.upvoteCount).downvoteCount(this.downvoteCount).isUpvoted(this.isUpvoted).isDownvoted(this.isDownvoted).isResteemed(this.isResteemed).isPromoted(this.isPromoted)
        .isFavorited(this.isFavorited).isNSFW(this.isNSFW).activeVotes(this.activeVotes).depth(this.depth).authorPayout(this.authorPayout).pendingPayout(this.pendingPayout)
        .curatorPayout(this.curatorPayout).hasCashedOut(this.hasCashedOut).hasDeclinedPayout(this.hasDeclinedPayout).resteemingAuthor(this.resteemingAuthor).videoInfo(this.videoInfo)
        .createdAt(this.createdAt);
  }

  /**
   * Mutable collector for all Post fields; each setter returns the builder so calls can be
   * chained. Its constructor is package-private, so outside code gets one through Post.builder()
   * or toBuilder().
   */
  public static class PostBuilder {
    private Account author;
    private String title;
    private String body;
    private String imageUrl;
    private String permlink;
    private List<String> tags;
    private String metadataJSONStr;
    private Sponsor sponsor;
    private Post parent;
    private Post root;
    private List<Post> children;
    private int childrenCount;
    private int upvoteCount;
    private int downvoteCount;
    private boolean isUpvoted;
    private boolean isDownvoted;
    private boolean isResteemed;
    private boolean isPromoted;
    private boolean isFavorited;
    private boolean isNSFW;
    private List<Vote> activeVotes;
    private int depth;
    private BigDecimal authorPayout;
    private BigDecimal pendingPayout;
    private BigDecimal curatorPayout;
    private boolean hasCashedOut;
    private boolean hasDeclinedPayout;
    private String resteemingAuthor;
    private VideoInfo videoInfo;
    private Date createdAt;

    PostBuilder() {
    }

    public PostBuilder author(Account author) {
      this.author = author;
      return this;
    }

    public PostBuilder title(String title) {
      this.title = title;
      return this;
    }

    public PostBuilder body(String body) {
      this.body = body;
      return this;
    }

    public PostBuilder imageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }

    public PostBuilder permlink(String permlink) {
      this.permlink = permlink;
      return this;
    }

    public PostBuilder tags(List<String> tags) {
      this.tags = tags;
      return this;
    }

    public PostBuilder metadataJSONStr(String metadataJSONStr) {
      this.metadataJSONStr = metadataJSONStr;
      return this;
    }

    public PostBuilder sponsor(Sponsor sponsor) {
      this.sponsor = sponsor;
      return this;
    }

    public PostBuilder parent(Post parent) {
      this.parent = parent;
      return this;
    }

    public PostBuilder root(Post root) {
      this.root = root;
      return this;
    }

    public PostBuilder children(List<Post> children) {
      this.children = children;
      return this;
    }

    public PostBuilder childrenCount(int childrenCount) {
      this.childrenCount = childrenCount;
      return this;
    }

    public PostBuilder upvoteCount(int upvoteCount) {
      this.upvoteCount = upvoteCount;
      return this;
    }

    public PostBuilder downvoteCount(int downvoteCount) {
      this.downvoteCount = downvoteCount;
      return this;
    }

    public PostBuilder isUpvoted(boolean isUpvoted) {
      this.isUpvoted = isUpvoted;
      return this;
    }

    public PostBuilder isDownvoted(boolean isDownvoted) {
      this.isDownvoted = isDownvoted;
      return this;
    }

    public PostBuilder isResteemed(boolean isResteemed) {
      this.isResteemed = isResteemed;
      return this;
    }

    public PostBuilder isPromoted(boolean isPromoted) {
      this.isPromoted = isPromoted;
      return this;
    }

    public PostBuilder isFavorited(boolean isFavorited) {
      this.isFavorited = isFavorited;
      return this;
    }

    public PostBuilder isNSFW(boolean isNSFW) {
      this.isNSFW = isNSFW;
      return this;
    }

    public PostBuilder activeVotes(List<Vote> activeVotes) {
      this.activeVotes = activeVotes;
      return this;
    }

    public PostBuilder depth(int depth) {
      this.depth = depth;
      return this;
    }

    public PostBuilder authorPayout(BigDecimal authorPayout) {
      this.authorPayout = authorPayout;
      return this;
    }

    public PostBuilder pendingPayout(BigDecimal pendingPayout) {
      this.pendingPayout = pendingPayout;
      return this;
    }

    public PostBuilder curatorPayout(BigDecimal curatorPayout) {
      this.curatorPayout = curatorPayout;
      return this;
    }

    public PostBuilder hasCashedOut(boolean hasCashedOut) {
      this.hasCashedOut = hasCashedOut;
      return this;
    }

    public PostBuilder hasDeclinedPayout(boolean hasDeclinedPayout) {
      this.hasDeclinedPayout = hasDeclinedPayout;
      return this;
    }

    public PostBuilder resteemingAuthor(String resteemingAuthor) {
      this.resteemingAuthor = resteemingAuthor;
      return this;
    }

    public PostBuilder videoInfo(VideoInfo videoInfo) {
      this.videoInfo = videoInfo;
      return this;
    }

    public PostBuilder createdAt(Date createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    public Post build() {
      // Can be called more than once; each call makes a new Post that shares the same list and
      // object references.
      return new Post(this.author, this.title, this.body, this.imageUrl, this.permlink, this.tags, this.metadataJSONStr, this
          .sponsor, this.parent, this.root, this.children, this
          .childrenCount, this.upvoteCount, this.downvoteCount, this.isUpvoted, this.isDownvoted, this.isResteemed, this.isPromoted, this.isFavorited, this.isNSFW, this.activeVotes, this.depth, this.authorPayout, this.pendingPayout, this.curatorPayout, this.hasCashedOut, this.hasDeclinedPayout, this.resteemingAuthor, this.videoInfo, this.createdAt);
    }

    public String toString() {
      return "Post.PostBuilder(author=" + this.author + ", title=" + this.title + ", body=" + this.body + ", imageUrl=" + this.imageUrl + ", permlink=" + this.permlink + ", tags=" + this.tags + ", metadataJSONStr=" + this.metadataJSONStr + ", sponsor=" + this.sponsor + ", parent=" + this.parent + ", root=" + this.root + ", children=" + this.children + ", childrenCount=" + this.childrenCount + ", upvoteCount=" + this.upvoteCount + ", downvoteCount=" + this.downvoteCount + ", isUpvoted=" + this.isUpvoted + ", isDownvoted=" + this.isDownvoted + ", isResteemed=" + this.isResteemed + ", isPromoted=" + this.isPromoted + ", isFavorited=" + this.isFavorited + ", isNSFW=" + this.isNSFW + ", activeVotes=" + this.activeVotes + ", depth=" + this.depth + ", authorPayout=" + this.authorPayout + ", pendingPayout=" + this.pendingPayout + ", curatorPayout=" + this.curatorPayout + ", hasCashedOut=" + this.hasCashedOut + ", hasDeclinedPayout=" + this.hasDeclinedPayout + ", resteemingAuthor=" + this.resteemingAuthor + ", videoInfo=" + this.videoInfo + ", createdAt=" + this.createdAt + ")";
    }
  }

  @Parcel
  public static final class VideoInfo {
    public final String source;
    public final String url;
    public final int duration;

    private static final String KEY_SOURCE = "source";
    private static final String KEY_URL = "url";
    private static final String KEY_DURATION = "duration";

    public static VideoInfoBuilder builder() {
      return new VideoInfoBuilder();
    }

    public String getSource() {
      return this.source;
    }

    public String getUrl() {
      return this.url;
    }

    public int getDuration() {
      return this.duration;
    }

    public boolean equals(Object o) {
      if (o == this) {
        return true;
      } else if (!(o instanceof Post.VideoInfo)) {
        return false;
      } else {
        Post.VideoInfo other = (Post.VideoInfo) o;
        // Leaving this labeled block means the sources matched, either both null or equal by
        // equals. Falling through to the return false inside it means they differ.
        label39:
        {
          Object this$source = this.getSource();
          Object other$source = other.getSource();
          if (this$source == null) {
            if (other$source == null) {
              break label39;
            }
          } else if (this$source.equals(other$source)) {
            break label39;
          }

          return false;
        }

        Object this$url = this.getUrl();
        Object other$url = other.getUrl();
        if (this$url == null) {
          if (other$url != null) {
            return false;
          }
        } else if (!this$url.equals(other$url)) {
          return false;
        }

        if (this.getDuration() != other.getDuration()) {
          return false;
        } else {
          return true;
        }
      }
    }

    /**
     * Uses the same 59-multiplier scheme as Post.hashCode over source, url and duration. For
     * example, with both strings null and duration 0: 1*59+43=102, then 102*59+43=6061, then
     * 6061*59+0=357599.
     */
    public int hashCode() {
      int PRIME = 59;
      int result = 1;
      Object $source = this.getSource();
      result = result * PRIME + ($source == null ? 43 : $source.hashCode());
      Object $url = this.getUrl();
      result = result * PRIME + ($url == null ? 43 : $url.hashCode());
      result = result * PRIME + this.getDuration();
      return result;
    }

    public String toString() {
      return "Post.VideoInfo(source=" + this.getSource() + ", url=" + this.getUrl() + ", duration=" + this.getDuration() + ")";
    }

    @ParcelConstructor
    VideoInfo(String source, String url, int duration) {
      this.source = source;
      this.url = url;
      this.duration = duration;
    }

    @NonNull
    static Post.VideoInfo fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
      return Post.VideoInfo.builder()
          .source(jsonObject.getString(KEY_SOURCE))
          .url(jsonObject.getString(KEY_URL))
          .duration(jsonObject.optInt(KEY_DURATION, 0))
          .build();
    }

    /**
     * Mutable collector for the three VideoInfo fields; each setter returns the builder for
     * chaining, and build can be called repeatedly.
     */
    public static class VideoInfoBuilder {
      private String source;
      private String url;
      private int duration;

      VideoInfoBuilder() {
      }

      public VideoInfoBuilder source(String source) {
        this.source = source;
        return this;
      }

      public VideoInfoBuilder url(String url) {
        this.url = url;
        return this;
      }

      public VideoInfoBuilder duration(int duration) {
        this.duration = duration;
        return this;
      }

      public Post.VideoInfo build() {
        return new Post.VideoInfo(this.source, this.url, this.duration);
      }

      public String toString() {
        return "Post.VideoInfo.VideoInfoBuilder(source=" + this.source + ", url=" + this.url + ", duration=" + this.duration + ")";
      }
    }
  }
}
