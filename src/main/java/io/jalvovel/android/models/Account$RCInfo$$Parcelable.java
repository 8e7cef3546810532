/*
 * Packs an Account.RCInfo into a Parcel and rebuilds it, using the same handle scheme as
 * Account$$Parcelable: a first occurrence writes a new handle followed by four longs, and a repeat
 * writes only its handle. Account$$Parcelable calls write and read directly with its own identity
 * map, while writeToParcel and CREATOR start a new map for a standalone RCInfo.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Account$RCInfo$$Parcelable implements Parcelable, ParcelWrapper<Account.RCInfo> {

    private Account.RCInfo rCInfo$$0;

    public Account$RCInfo$$Parcelable(Account.RCInfo info) {
        rCInfo$$0 = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fresh identity map, so handles are numbered per parcel.
        write(rCInfo$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Account.RCInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        int heldHandle = identityMap.getKey(info);
        // Already written in this pass: emit only its handle, which read resolves to the existing
        // instance.
        if (heldHandle != -1) {
            parcel.writeInt(heldHandle);
            return;
        }
        // New handle, then currentRC, maxRC, commentCost and voteCost in the exact sequence read
        // expects.
        parcel.writeInt(identityMap.put(info));
        parcel.writeLong(info.currentRC);
        parcel.writeLong(info.maxRC);
        parcel.writeLong(info.commentCost);
        parcel.writeLong(info.voteCost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Account.RCInfo getParcel() {
        return rCInfo$$0;
    }

    public static final Parcelable.Creator<Account$RCInfo$$Parcelable> CREATOR = new Parcelable.Creator<Account$RCInfo$$Parcelable>() {

        @Override
        public Account$RCInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new Account$RCInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Account$RCInfo$$Parcelable[] newArray(int size) {
            return new Account$RCInfo$$Parcelable[size];
        }

    };

    public static Account.RCInfo read(Parcel parcel, IdentityCollection identityMap) {
        int reservation = parcel.readInt();
        if (identityMap.containsKey(reservation)) {
            // A filled handle returns the instance built earlier.
            if (!identityMap.isReserved(reservation)) {
                return (Account.RCInfo) identityMap.get(reservation);
            }
            // Reserved but not yet filled means a self-reference during construction, which read
            // cannot satisfy.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // Reserve a slot before reading fields, following the same protocol as
        // Account$$Parcelable.
        int reservation2 = identityMap.reserve();
        long currentRC = parcel.readLong();
        long maxRC = parcel.readLong();
        long commentCost = parcel.readLong();
        long voteCost = parcel.readLong();
        Account.RCInfo info = new Account.RCInfo(currentRC, maxRC, commentCost, voteCost);
        // Registered under both numbers so any later reference to either handle resolves here.
        identityMap.put(reservation2, info);
        identityMap.put(reservation, info);
        return info;
    }

}
