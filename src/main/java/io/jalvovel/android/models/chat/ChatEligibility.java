/*
 * Holds an immutable chat eligibility for a conversation: whether sending is muted, free or needs
 * points, plus a points fee. Instances come from a JSON object with the eligibility and points_fee
 * keys, from the Lombok builder, or from the package-private constructor that the Parceler wrapper
 * calls.
 */
package io.jalvovel.android.models.chat;

import android.support.annotation.NonNull;

import lombok.Builder;
import lombok.Value;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
@Value
public class ChatEligibility {

  private static final String KEY_ELIGIBILITY = "eligibility";
  private static final String KEY_POINTS_FEE = "points_fee";

  /**
   * Muted with a zero fee. FREE below is the value Conversation.fromJSON uses when
   * chat_eligibility is null or absent.
   */
  public static ChatEligibility INVALID = new ChatEligibility(Eligibility.MUTED, 0);
  public static ChatEligibility FREE = new ChatEligibility(Eligibility.FREE, 0);

  @ParcelConstructor
  @Builder(toBuilder = true)
  ChatEligibility(Eligibility eligibility, int pointsFee) {
    this.eligibility = eligibility;
    this.pointsFee = pointsFee;
  }

  @NonNull
  public static ChatEligibility fromJSON(@NonNull final JSONObject jsonObject) throws JSONException {
    final Eligibility eligibility;
    try {
      eligibility = Eligibility.fromString(jsonObject.getString(KEY_ELIGIBILITY));
    } catch (IllegalArgumentException e) {
      throw new JSONException(e.getMessage());
    }
    return new ChatEligibility(
        eligibility,
        jsonObject.getInt(KEY_POINTS_FEE));
  }

  public enum Eligibility {
    MUTED("muted"),
    FREE("free"),
    NEED_POINTS("need_points");

    private final String string;

    Eligibility(@NonNull String string) {
      this.string = string;
    }

    @Override
    @NonNull
    public String toString() {
      return string;
    }

    /**
     * Matches the lower-case wire strings, e.g. "need_points" gives NEED_POINTS. Anything else,
     * including the upper-case enum name, throws IllegalArgumentException.
     */
    static Eligibility fromString(@NonNull final String value) {
      if (MUTED.toString().equals(value)) {
        return MUTED;
      } else if (FREE.toString().equals(value)) {
        return FREE;
      } else if (NEED_POINTS.toString().equals(value))  {
        return NEED_POINTS;
      }
      throw new IllegalArgumentException("Illegal string for ChannelType");
    }
  }

  public final Eligibility eligibility;
  public final int pointsFee;
}
