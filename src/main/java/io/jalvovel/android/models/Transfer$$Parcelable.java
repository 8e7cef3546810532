/*
 * Adapts a Transfer to Android's Parcelable so it can travel through a Parcel. writeToParcel and
 * the CREATOR each start a fresh IdentityCollection and hand off to the static write and read.
 * These recurse into the Account and Amount adapters with that same collection, so an object
 * shared within one parcel is written once and rebuilt once. read must consume values in exactly
 * the order write produces them.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Transfer$$Parcelable implements Parcelable, ParcelWrapper<io.jalvovel.android.models.Transfer> {

  /**
   * Android rebuilds wrappers through this field; each top-level read gets its own identity
   * collection, so identity numbers never carry over between separate parcels.
   */
  public static final Parcelable.Creator<Transfer$$Parcelable> CREATOR = new Parcelable.Creator<Transfer$$Parcelable>() {
    @Override
    public Transfer$$Parcelable createFromParcel(Parcel parcel) {
      return new Transfer$$Parcelable(Transfer$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Transfer$$Parcelable[] newArray(int size) {
      return new Transfer$$Parcelable[size];
    }
  };

  private io.jalvovel.android.models.Transfer transfer$$0;

  public Transfer$$Parcelable(io.jalvovel.android.models.Transfer transfer$$2) {
    transfer$$0 = transfer$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(transfer$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(io.jalvovel.android.models.Transfer transfer$$1,
      android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
    // A result other than -1 means this instance was already written earlier in the same parcel,
    // so only its identity number is emitted and the reader resolves it from its map.
    int identity$$0 = identityMap$$0.getKey(transfer$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // Registering before the fields are written makes a nested reference back to this transfer
      // come out as a number instead of recursing.
      int identity$$1 = identityMap$$0.put(transfer$$1);
      parcel$$1.writeInt(identity$$1);
      // The order from, to, amount, memo is the wire format; read must consume the same sequence.
      Account$$Parcelable.write(transfer$$1.from, parcel$$1, flags, identityMap$$0);
      Account$$Parcelable.write(transfer$$1.to, parcel$$1, flags, identityMap$$0);
      Amount$$Parcelable.write(transfer$$1.amount, parcel$$1, flags, identityMap$$0);
      parcel$$1.writeString(transfer$$1.memo);
    }
  }

  @Override
  public io.jalvovel.android.models.Transfer getParcel() {
    return transfer$$0;
  }

  public static io.jalvovel.android.models.Transfer read(android.os.Parcel parcel$$2,
      org.parceler.IdentityCollection identityMap$$1) {
    int identity$$8 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$8)) {
      if (identityMap$$1.isReserved(identity$$8)){
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (io.jalvovel.android.models.Transfer) identityMap$$1.get(identity$$8);
    }
    // The slot is reserved before the nested reads because the constructor needs all four values
    // first; a nested object pointing back here finds the reserved slot and hits the loop
    // exception above instead of recursing forever.
    int reservation$$1 = identityMap$$1.reserve();
    io.jalvovel.android.models.Account account$$1 = Account$$Parcelable.read(parcel$$2, identityMap$$1);
    io.jalvovel.android.models.Account account$$2 = Account$$Parcelable.read(parcel$$2, identityMap$$1);
    io.jalvovel.android.models.Amount amount$$1 = Amount$$Parcelable.read(parcel$$2, identityMap$$1);
    java.lang.String memo$$1 = parcel$$2.readString();
    io.jalvovel.android.models.Transfer transfer$$4;
    transfer$$4 = new io.jalvovel.android.models.Transfer(account$$1, account$$2, amount$$1, memo$$1); 
    // Replaces the reserved placeholder, then maps the identity read from the parcel so later
    // references in this parcel return this same instance.
    identityMap$$1.put(reservation$$1, transfer$$4);
    identityMap$$1.put(identity$$8, transfer$$4);
    return transfer$$4;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
