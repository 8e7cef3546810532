/*
 * Immutable value of a decimal amount paired with an asset code. Lombok builds it, and Parceler's
 * constructor makes it parcelable.
 */
package io.jalvovel.android.models;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
@Parcel
public class Amount {

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_ASSET = "asset";

    public final BigDecimal amount;
    public final String asset;

    @ParcelConstructor
    public Amount(BigDecimal amount, String asset) {
        this.amount = amount;
        this.asset = asset;
    }

    @NonNull
    public static Amount fromJSON(@NonNull JSONObject object) throws JSONException {
        // The JSON number is read as a double and cut to three decimals toward negative infinity,
        // e.g. 1.23456 becomes 1.234 and -0.0015 becomes -0.002.
        return Amount
                .builder()
                .amount(BigDecimal.valueOf(object.getDouble(KEY_AMOUNT)).setScale(3, RoundingMode.FLOOR))
                .asset(object.getString(KEY_ASSET))
                .build();
    }

    /**
     * Copies both fields into a fresh builder, so callers can replace one field and rebuild.
     */
    public AmountBuilder toBuilder() {
        return Amount.builder().amount(this.amount).asset(this.asset);
    }

}
