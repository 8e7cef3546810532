/*
 * Saves one publish draft in the private "publish_draft" preferences file and reads it back as an
 * immutable PostDraft. persistPostDraft writes all six values, and persistPostBody rewrites only
 * the body. loadPostDraft fills any key that is absent from caller defaults or fixed fallbacks,
 * and clearDraft empties the file. Every write uses apply(), so the in-memory preferences change
 * at once while the disk write is queued; a load right after a save sees the saved values.
 */
package io.jalvovel.android.ui.publish;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * This helper class helps wraps persist/load logic of post draft.
 */
public class PostDraftHelper {

  /**
   * All four methods share this file name, so renaming it would orphan drafts that were already
   * stored.
   */
  private static final String PREF_PUBLISH_DRAFT = "publish_draft";
  private static final String PREF_KEY_DRAFT_TITLE = "draft_title";
  private static final String PREF_KEY_DRAFT_BODY = "draft_body";
  private static final String PREF_KEY_DRAFT_TAGS = "draft_tags";
  private static final String PREF_KEY_DRAFT_REWARD_OPTION = "draft_reward_option";
  private static final String PREF_KEY_DRAFT_SHOULD_PLACE_PHOTO_ON_TOP = "draft_should_place_photo_on_top";
  /**
   * Unlike the other keys, this one has no "draft_" prefix; changing the string would stop
   * existing stored values from being read.
   */
  private static final String PREF_KEY_DRAFT_POINTS_TO_USE = "points_to_use";

  /**
   * Saves the post draft into preferences.
   *
   * @param context Context
   * @param postDraft the post draft object.
   */
  static void persistPostDraft(final @NonNull Context context, final @NonNull PostDraft postDraft) {
    context.getSharedPreferences(PREF_PUBLISH_DRAFT, Context.MODE_PRIVATE)
      .edit()
      .putString(PREF_KEY_DRAFT_TITLE, postDraft.getTitle())
      .putString(PREF_KEY_DRAFT_BODY, postDraft.getBody())
      .putString(PREF_KEY_DRAFT_TAGS, postDraft.getTags())
      .putInt(PREF_KEY_DRAFT_REWARD_OPTION, postDraft.getRewardOption())
      .putBoolean(PREF_KEY_DRAFT_SHOULD_PLACE_PHOTO_ON_TOP, postDraft.isShouldPlacePhotoOnTop())
      .putInt(PREF_KEY_DRAFT_POINTS_TO_USE, postDraft.getPointsToUse())
      .apply();
  }

  /**
   * Save the post body draft.
   * @param context Context
   * @param postBody The post body text
   */
  public static void persistPostBody(@NonNull Context context, @NonNull String postBody) {
    // Only the body key changes here, so the draft can end up holding a new body next to a title,
    // tags and options from an earlier persistPostDraft.
    context.getSharedPreferences(PREF_PUBLISH_DRAFT, Context.MODE_PRIVATE)
      .edit()
      .putString(PREF_KEY_DRAFT_BODY, postBody)
      .apply();
  }

  /**
   * Gets the post draft object.
   *
   * @param context Context
   * @return the post draft object.
   */
  @NonNull
  static PostDraft loadPostDraft(final @NonNull Context context, int defaultRewardOption, boolean defaultShouldPlacePhotoOnTop) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PUBLISH_DRAFT, Context.MODE_PRIVATE);

    // A missing title, body or tags comes back as an empty string rather than null.
    String title = sharedPreferences.getString(PREF_KEY_DRAFT_TITLE, "");
    String body = sharedPreferences.getString(PREF_KEY_DRAFT_BODY, "");
    String tags = sharedPreferences.getString(PREF_KEY_DRAFT_TAGS, "");
    // A missing reward option or photo flag uses the caller's default, while missing points fall
    // back to 0. For example, after clearDraft, loadPostDraft(ctx, 2, true) returns empty strings,
    // rewardOption 2, shouldPlacePhotoOnTop true and pointsToUse 0.
    int rewardOption = sharedPreferences.getInt(PREF_KEY_DRAFT_REWARD_OPTION, defaultRewardOption);
    boolean shouldPlacePhotoOnTop = sharedPreferences.getBoolean(PREF_KEY_DRAFT_SHOULD_PLACE_PHOTO_ON_TOP, defaultShouldPlacePhotoOnTop);
    int pointsToUse = sharedPreferences.getInt(PREF_KEY_DRAFT_POINTS_TO_USE, 0);

    return PostDraft.builder()
      .title(title)
      .body(body)
      .tags(tags)
      .rewardOption(rewardOption)
      .shouldPlacePhotoOnTop(shouldPlacePhotoOnTop)
      .pointsToUse(pointsToUse)
      .build();
  }

  /**
   * Clear post draft.
   * @param context Context
   */
  static void clearDraft(@NonNull Context context) {
    // clear() removes every key in the file, including a body saved by persistPostBody.
    context.getSharedPreferences(PREF_PUBLISH_DRAFT, Context.MODE_PRIVATE).edit().clear().apply();
  }

  /**
   * Object class that represents the currently edited post draft.
   */
  @ToString
  @EqualsAndHashCode
  static final class PostDraft {

    private final String title;
    private final String body;
    private final String tags;
    private final int rewardOption;
    private final boolean shouldPlacePhotoOnTop;
    private final int pointsToUse;

    @Builder
    PostDraft(String title, String body, String tags, int rewardOption, boolean shouldPlacePhotoOnTop, int pointsToUse) {
      this.title = title;
      this.body = body;
      this.tags = tags;
      this.rewardOption = rewardOption;
      this.shouldPlacePhotoOnTop = shouldPlacePhotoOnTop;
      this.pointsToUse = pointsToUse;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }

    public String getTags() {
      return tags;
    }

    public int getRewardOption() {
      return rewardOption;
    }

    public boolean isShouldPlacePhotoOnTop() {
      return shouldPlacePhotoOnTop;
    }

    public int getPointsToUse() {
      return pointsToUse;
    }
  }


}
