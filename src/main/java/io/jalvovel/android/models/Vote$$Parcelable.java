/*
 * Adapts a Vote to Android's Parcelable using the same identity scheme as the other model
 * adapters. writeToParcel and the CREATOR start a fresh IdentityCollection. The static write and
 * read then share it with the Account adapter, so a voter object seen twice in one parcel is
 * written and rebuilt once. The seven fields are written and read in one fixed order, and any
 * change to one side must be mirrored on the other.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Vote$$Parcelable implements Parcelable, ParcelWrapper<io.jalvovel.android.models.Vote> {

  /**
   * Each wrapper rebuilt here reads with its own identity collection, independent of any other
   * parcel.
   */
  public static final Parcelable.Creator<Vote$$Parcelable> CREATOR = new Parcelable.Creator<Vote$$Parcelable>() {
    @Override
    public Vote$$Parcelable createFromParcel(Parcel parcel) {
      return new Vote$$Parcelable(Vote$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Vote$$Parcelable[] newArray(int size) {
      return new Vote$$Parcelable[size];
    }
  };

  private io.jalvovel.android.models.Vote vote$$0;

  public Vote$$Parcelable(io.jalvovel.android.models.Vote vote$$2) {
    vote$$0 = vote$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(vote$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(io.jalvovel.android.models.Vote vote$$1, android.os.Parcel parcel$$1,
      int flags, org.parceler.IdentityCollection identityMap$$0) {
    // -1 means the vote has not been written yet in this parcel; any other value is written alone
    // as a back-reference.
    int identity$$0 = identityMap$$0.getKey(vote$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      int identity$$1 = identityMap$$0.put(vote$$1);
      parcel$$1.writeInt(identity$$1);
      // Order is voter, weight, rshares, percent, sbdValue, reputation, createdAt; the BigDecimal
      // and Date go through writeSerializable, which also carries null values.
      Account$$Parcelable.write(vote$$1.voter, parcel$$1, flags, identityMap$$0);
      parcel$$1.writeInt(vote$$1.weight);
      parcel$$1.writeLong(vote$$1.rshares);
      parcel$$1.writeInt(vote$$1.percent);
      parcel$$1.writeSerializable(vote$$1.sbdValue);
      parcel$$1.writeInt(vote$$1.reputation);
      parcel$$1.writeSerializable(vote$$1.createdAt);
    }
  }

  @Override
  public io.jalvovel.android.models.Vote getParcel() {
    return vote$$0;
  }

  public static io.jalvovel.android.models.Vote read(android.os.Parcel parcel$$2,
      org.parceler.IdentityCollection identityMap$$1) {
    int identity$$4 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$4)) {
      if (identityMap$$1.isReserved(identity$$4)){
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (io.jalvovel.android.models.Vote) identityMap$$1.get(identity$$4);
    }
    // Reserved before the voter is read because the constructor needs every value first; a cycle
    // back to this vote then hits the reserved check above instead of recursing.
    int reservation$$1 = identityMap$$1.reserve();
    io.jalvovel.android.models.Account account$$1 = Account$$Parcelable.read(parcel$$2, identityMap$$1);
    int weight$$3 = parcel$$2.readInt();
    long rshares$$1 = parcel$$2.readLong();
    int percent$$1 = parcel$$2.readInt();
    // readSerializable returns a plain Serializable, so it is cast back to the type written at the
    // matching step.
    java.math.BigDecimal sbdValue$$1 = (java.math.BigDecimal) parcel$$2.readSerializable();
    int reputation$$1 = parcel$$2.readInt();
    java.util.Date createdAt$$1 = (java.util.Date) parcel$$2.readSerializable();
    io.jalvovel.android.models.Vote vote$$4;
    vote$$4 = new io.jalvovel.android.models.Vote(account$$1, weight$$3, rshares$$1, percent$$1, sbdValue$$1, reputation$$1, createdAt$$1); 
    // Fills the reserved slot, then maps the parcel's identity number to the rebuilt vote for
    // later back-references.
    identityMap$$1.put(reservation$$1, vote$$4);
    identityMap$$1.put(identity$$4, vote$$4);
    return vote$$4;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
