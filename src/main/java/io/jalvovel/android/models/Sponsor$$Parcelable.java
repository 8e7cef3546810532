/*
 * Flattens a Sponsor into an Android Parcel and rebuilds it. An IdentityCollection tracks
 * instances, so an object seen again is written as a back-reference id instead of a second copy.
 * write and read must handle fields in the same order: id, postId, the nested Account through
 * Account$$Parcelable, message, then price as a Serializable. CREATOR lets the framework rebuild
 * the wrapper, and getParcel returns the wrapped Sponsor.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sponsor$$Parcelable implements Parcelable, ParcelWrapper<Sponsor> {

  private Sponsor sponsor$$0;

  public Sponsor$$Parcelable(Sponsor sponsor$$2) {
    sponsor$$0 = sponsor$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(sponsor$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Sponsor sponsor$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written; any other value means only its id is
    // written, and read resolves that id to the earlier instance.
    int mappedId$$0 = identityMap$$0.getKey(sponsor$$1);
    if (mappedId$$0 != -1) {
      parcel$$1.writeInt(mappedId$$0);
      return;
    }
    // Write new id into the IdentityCollection
    int id$$0 = identityMap$$0.put(sponsor$$1);
    // Write serialization metadata
    parcel$$1.writeInt(id$$0);
    // Write data to Parcel
    parcel$$1.writeString(sponsor$$1.postId);
    // Passing the same identityMap keeps shared Account instances as references across the whole
    // object graph.
    Account$$Parcelable.write(sponsor$$1.sponsor, parcel$$1, flags, identityMap$$0);
    parcel$$1.writeString(sponsor$$1.message);
    // price goes through Java serialization rather than as a string.
    parcel$$1.writeSerializable(sponsor$$1.price);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Sponsor getParcel() {
    return sponsor$$0;
  }

  public static final Creator<Sponsor$$Parcelable> CREATOR = new Creator<Sponsor$$Parcelable>() {
    @Override
    public Sponsor$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Sponsor$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Sponsor$$Parcelable[] newArray(int size) {
      return new Sponsor$$Parcelable[size];
    }
  };

  public static Sponsor read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int mappedId$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(mappedId$$1)) {
      // A reserved id means this Sponsor is still being built further up the same read, so the
      // cycle cannot be resolved through the constructor.
      if (identityMap$$1.isReserved(mappedId$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Sponsor) identityMap$$1.get(mappedId$$1);
    }
    // Reserving the slot before reading nested objects lets a cycle back to this Sponsor be
    // detected instead of recursing without end.
    int id$$1 = identityMap$$1.reserve();
    // Read data from Parcel
    java.lang.String postId$$0;
    postId$$0 = parcel$$3.readString();
    io.jalvovel.android.models.Account sponsor$$5;
    sponsor$$5 = Account$$Parcelable.read(parcel$$3, identityMap$$1);
    java.lang.String message$$1;
    message$$1 = parcel$$3.readString();
    java.math.BigDecimal price$$0;
    price$$0 = (java.math.BigDecimal) parcel$$3.readSerializable();
    // Create object
    Sponsor sponsor$$4 = new Sponsor(
    postId$$0, 
    sponsor$$5, 
    message$$1, 
    price$$0);
    // Stored under both the reserved id and the id read from the parcel, so either lookup finds
    // this instance.
    identityMap$$1.put(id$$1, sponsor$$4);
    identityMap$$1.put(mappedId$$1, sponsor$$4);
    return sponsor$$4;
  }

}
