/*
 * Loads and saves the reward option and the photo-on-top flag, both in the app's shared
 * preferences file, under the keys below.
 */
package io.jalvovel.android.jalvovel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.steem.RewardOption;

import lombok.Builder;
import lombok.Value;

/**
 * The publish screen's remembered choices, kept in the app's preferences so they survive a
 * restart.
 */
@Value
@Builder
public class PublishPreferences {

    /**
     * The keys must not change, or the stored choices would no longer be found.
     */
    private static final String KEY_REWARD_OPTION = "publish_reward_option";
    private static final String KEY_SHOULD_PLACE_PHOTO_ON_TOP = "publish_should_place_photo_on_top";

    private final RewardOption rewardOption;
    private final boolean shouldPlacePhotoOnTop;

    /**
     * Nothing stored yet gives HALF_HALF and no photo on top, so the reward option is never null.
     */
    @NonNull
    public static PublishPreferences load(@NonNull Context context) {
        // Reads the same file that persist() writes.
        SharedPreferences preferences = context.getSharedPreferences(Jalvovel.PREF_JALVOVEL_PREFERENCES, Context.MODE_PRIVATE);
        // The reward option is stored by its name(), so valueOf reads it back. A stored name that
        // matches no constant makes valueOf throw IllegalArgumentException.
        return PublishPreferences.builder()
                .rewardOption(RewardOption.valueOf(preferences.getString(KEY_REWARD_OPTION, RewardOption.HALF_HALF.name())))
                .shouldPlacePhotoOnTop(preferences.getBoolean(KEY_SHOULD_PLACE_PHOTO_ON_TOP, false))
                .build();
    }

    public static void persist(@NonNull Context context, @NonNull PublishPreferences publishPreferences) {
        // apply() writes in the background, and a load() right after already sees the new values.
        context.getSharedPreferences(Jalvovel.PREF_JALVOVEL_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_REWARD_OPTION, publishPreferences.getRewardOption().name())
                .putBoolean(KEY_SHOULD_PLACE_PHOTO_ON_TOP, publishPreferences.isShouldPlacePhotoOnTop())
                .apply();
    }
}
