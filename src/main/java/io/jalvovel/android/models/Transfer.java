/*
 * Immutable transfer of an amount between two accounts with a memo, built from a JSON object or
 * through the Lombok builder, and parcelled by the Parceler adapter, which calls the annotated
 * constructor.
 */
package io.jalvovel.android.models;

import android.support.annotation.NonNull;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
@ToString
@Value
public class Transfer {

  private static final String KEY_FROM = "from";
  private static final String KEY_TO = "to";
  private static final String KEY_AMOUNT = "amount";
  private static final String KEY_MEMO = "memo";

  public final Account
      from;
  public final Account
      to;
  public final Amount amount;
  public final String
      memo;

  /**
   * Package-private, so code outside this package creates instances through builder() or fromJSON.
   */
  @Builder(builderClassName = "TransferBuilder")
  @ParcelConstructor
  Transfer(Account from, Account to, Amount amount, String memo) {
    this.from = from;
    this.to = to;
    this.amount = amount;
    this.memo = memo;
  }

  @NonNull
  public static Transfer fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
    return Transfer.builder()
        .from(Account.fromName(jsonObject.getString(KEY_FROM)))
        .to(Account.fromName(jsonObject.getString(KEY_TO)))
        .amount(Amount.fromJSON(jsonObject.getJSONObject(KEY_AMOUNT)))
        .memo(jsonObject.getString(KEY_MEMO))
        .build();
  }

  /**
   * Seeds a builder with every current field so a caller can change one value and build a modified
   * copy while this instance stays unchanged.
   */
  public TransferBuilder toBuilder() {
    return new TransferBuilder()
        .from(from)
        .to(to)
        .amount(amount)
        .memo(memo);
  }
}
