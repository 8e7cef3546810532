/*
 * Lets an Amount travel through an Android Parcel using Parceler's identity scheme. write emits an
 * identity number and, only for an instance not yet written in the pass, its BigDecimal value as a
 * serializable and then its asset string. read consumes that same order and rebuilds the instance
 * through the two-argument constructor. An IdentityCollection shared across one pass lets repeated
 * references to one instance be written once and resolved to a single object.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Amount$$Parcelable implements Parcelable, ParcelWrapper<Amount> {

    public static final Parcelable.Creator<Amount$$Parcelable> CREATOR = new Parcelable.Creator<Amount$$Parcelable>() {
        @Override
        public Amount$$Parcelable createFromParcel(Parcel parcel) {
            return new Amount$$Parcelable(Amount$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Amount$$Parcelable[] newArray(int size) {
            return new Amount$$Parcelable[size];
        }
    };

    private Amount amount;

    public Amount$$Parcelable(Amount amount) {
        this.amount = amount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a fresh identity collection, so sharing spans only the
        // nested writes made within this call.
        Amount$$Parcelable.write(amount, parcel, flags, new IdentityCollection());
    }

    public static void write(Amount amount, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet seen in this pass. Otherwise only its existing
        // key is written and no fields follow.
        int identity = identityMap.getKey(amount);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(amount));
            parcel.writeSerializable(amount.amount);
            parcel.writeString(amount.asset);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Amount getParcel() {
        return amount;
    }

    public static Amount read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                // Reached when an identity is met again while its own instance is still being
                // built.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Amount) identityMap.get(identity);
        } else {
            // A slot is reserved before the fields are read, so the collection's keys advance
            // while this instance is under construction.
            int reservation = identityMap.reserve();
            BigDecimal value = (BigDecimal) parcel.readSerializable();
            String asset = parcel.readString();
            Amount amount = new Amount(value, asset);
            // Both the reserved slot and the identity read from the parcel end up pointing to the
            // new instance, so later references carrying that identity return it.
            identityMap.put(reservation, amount);
            identityMap.put(identity, amount);
            return amount;
        }
    }

}
