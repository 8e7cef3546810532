package io.jalvovel.android.steem;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

import lombok.Value;

/**
 * What a write request is authorised with: the SteemConnect tokens of the account, or its WIF
 * (Wallet Import Format) key. Passed between screens in an Intent, so it is Parcelable.
 */
@Value
public class SteemCredential implements Parcelable {
    @Nullable private final String accessToken;
    @Nullable private final Date expiresAt;
    @Nullable private final String refreshToken;
    @Nullable private final String wif;
    @NonNull private final String account;

    /**
     * The SteemConnect tokens carry every scope the user granted and the WIF is the one key held,
     * so the same credential serves each role.
     */
    @NonNull
    public SteemCredential forRole(@NonNull SteemCrypto.Role role) {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accessToken);
        parcel.writeSerializable(expiresAt);
        parcel.writeString(refreshToken);
        parcel.writeString(wif);
        parcel.writeString(account);
    }

    public static final Parcelable.Creator<SteemCredential> CREATOR = new Parcelable.Creator<SteemCredential>() {
        @Override
        public SteemCredential createFromParcel(Parcel parcel) {
            // Read in the order writeToParcel wrote.
            return new SteemCredential(parcel.readString(), (Date) parcel.readSerializable(),
                    parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public SteemCredential[] newArray(int size) {
            return new SteemCredential[size];
        }
    };
}
