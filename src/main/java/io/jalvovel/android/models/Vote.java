/*
 * Immutable record of one account's vote, parsed from JSON singly or as an array, with a Lombok
 * builder and a Parceler adapter for passing it between Android components. fromJSONArray feeds
 * each array element through fromJSON, and toBuilder copies every field for making modified
 * copies.
 */
package io.jalvovel.android.models;

import android.support.annotation.NonNull;

import io.jalvovel.android.steem.SteemUtils;
import io.jalvovel.android.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
@ToString
@Value
public final class Vote {

  private static final String KEY_VOTER = "voter";
  private static final String KEY_WEIGHT = "weight";
  private static final String KEY_RSHARES = "rshares";
  private static final String KEY_PERCENT = "percent";
  private static final String KEY_SBD_VALUE = "sbd_value";
  private static final String KEY_TIME = "time";

  public final Account voter;
  public final int weight;
  public final long rshares;
  public final int percent;
  public final BigDecimal sbdValue;
  public final int reputation;
  public final Date createdAt;

  /**
   * Public, unlike Transfer's constructor, so callers may construct a vote directly as well as
   * through the builder.
   */
  @Builder(builderClassName = "VoteBuilder")
  @ParcelConstructor
  public Vote(Account voter, int weight, long rshares, int percent, BigDecimal sbdValue, int reputation,
      Date createdAt) {
    this.voter = voter;
    this.weight = weight;
    this.rshares = rshares;
    this.percent = percent;
    this.sbdValue = sbdValue;
    this.reputation = reputation;
    this.createdAt = createdAt;
  }

  @NonNull
  public static Vote fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
    return Vote.builder()
        .voter(Account.fromName(jsonObject.getString(KEY_VOTER)))
        .percent(jsonObject.getInt(KEY_PERCENT))
        .weight(jsonObject.getInt(KEY_WEIGHT))
        .rshares(jsonObject.getLong(KEY_RSHARES))
        .sbdValue(SteemUtils.parseSBDAmount(jsonObject.optString(KEY_SBD_VALUE, "0.000 SBD")))
        .createdAt(DateUtils.parseDate(jsonObject.getString(KEY_TIME)))
        .build();
  }

  @NonNull
  static List<Vote> fromJSONArray(@NonNull JSONArray array) throws JSONException {
    List<Vote> votes = new ArrayList<>();
    for (int i = 0; i < array.length(); ++i) {
      JSONObject object = array.getJSONObject(i);
      votes.add(Vote.fromJSON(object));
    }
    return votes;
  }

  /**
   * Copies all seven fields into a fresh builder so one value can be changed and a new vote built
   * without touching this one.
   */
  public VoteBuilder toBuilder() {
    return new VoteBuilder()
        .voter(voter)
        .weight(weight)
        .rshares(rshares)
        .percent(percent)
        .sbdValue(sbdValue)
        .reputation(reputation)
        .createdAt(createdAt);
  }
}
