/*
 * Flattens a Jalvovel.Redeem into an Android Parcel and rebuilds it from one, so the value can be
 * passed wherever Android expects a Parcelable. write and read share an IdentityCollection. The
 * first time an instance is seen, its identity int is followed by all its fields. Any later
 * occurrence writes only the int, so shared references come back as one instance. read must
 * consume values in exactly the order write emits them, and the nested Post goes through
 * Post$$Parcelable with the same map.
 */
package io.jalvovel.android.jalvovel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Jalvovel$Redeem$$Parcelable
    implements Parcelable, ParcelWrapper<io.jalvovel.android.jalvovel.Jalvovel.Redeem> {

  private io.jalvovel.android.jalvovel.Jalvovel.Redeem redeem;

  public Jalvovel$Redeem$$Parcelable(io.jalvovel.android.jalvovel.Jalvovel.Redeem redeem) {
    this.redeem = redeem;
  }

  @Override public io.jalvovel.android.jalvovel.Jalvovel.Redeem getParcel() {
    return redeem;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    write(redeem, parcel, flags, new IdentityCollection());
  }

  public static void write(io.jalvovel.android.jalvovel.Jalvovel.Redeem redeem, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    // An identity of -1 is treated as "not yet written in this pass", which leads to the full
    // field dump below.
    int identity = identityMap.getKey(redeem);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The identity is registered before the fields are written, so a reference back to this
      // redeem from inside its Post is written as just this int.
      identity = identityMap.put(redeem);
      //Write identity to parcel
      parcel.writeInt(identity);
      parcel.writeString(redeem.id);
      parcel.writeInt(redeem.pointToUse);
      // The status is written as its constant name, such as "PENDING", not the lower-case
      // "pending" that Status.toString gives, because read restores it with Enum.valueOf. A null
      // status writes a null string.
      parcel.writeString(redeem.status == null ? null : redeem.status.name());
      io.jalvovel.android.models.Post$$Parcelable.write(redeem.post, parcel, flags,
          identityMap);
      // The two BigDecimal values and the Date use Java serialization, and read casts them back in
      // this same order.
      parcel.writeSerializable(redeem.upvoteValue);
      parcel.writeSerializable(redeem.estimatedUpvoteValue);
      parcel.writeSerializable(redeem.createdAt);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public static io.jalvovel.android.jalvovel.Jalvovel.Redeem read(Parcel parcel,
      IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved identity means that instance is still being read further up the stack and has
      // no object yet, because its constructor needs all values first. A loop back to it cannot be
      // resolved, so this throws.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (io.jalvovel.android.jalvovel.Jalvovel.Redeem) identityMap.get(identity);
    } else {
      // The slot is reserved before the nested Post is read, so a cycle back to this redeem hits
      // the check above.
      int reservation = identityMap.reserve();
      String id = parcel.readString();
      int pointToUse = parcel.readInt();
      String statusName = parcel.readString();
      io.jalvovel.android.jalvovel.Jalvovel.Redeem.Status status =
          (statusName == null) ? null : Enum.valueOf(io.jalvovel.android.jalvovel.Jalvovel.Redeem.Status.class, statusName);
      io.jalvovel.android.models.Post post =
          io.jalvovel.android.models.Post$$Parcelable.read(parcel, identityMap);
      java.math.BigDecimal upvoteValue = (java.math.BigDecimal) parcel.readSerializable();
      java.math.BigDecimal estimatedUpvoteValue =
          (java.math.BigDecimal) parcel.readSerializable();
      java.util.Date createdAt = (java.util.Date) parcel.readSerializable();
      io.jalvovel.android.jalvovel.Jalvovel.Redeem redeem =
          new io.jalvovel.android.jalvovel.Jalvovel.Redeem(id, pointToUse, status, post,
              upvoteValue, estimatedUpvoteValue, createdAt);
      // The instance is stored under both the reservation and the written identity, so any later
      // reference to either resolves to this object.
      identityMap.put(reservation, redeem);
      identityMap.put(identity, redeem);
      return redeem;
    }
  }

  public static final Parcelable.Creator<Jalvovel$Redeem$$Parcelable> CREATOR =
      new Parcelable.Creator<Jalvovel$Redeem$$Parcelable>() {

        @Override public Jalvovel$Redeem$$Parcelable[] newArray(int size) {
          return new Jalvovel$Redeem$$Parcelable[size];
        }

        @Override public Jalvovel$Redeem$$Parcelable createFromParcel(Parcel parcel) {
          // Each top-level parcel starts with an empty map, matching writeToParcel.
          return new Jalvovel$Redeem$$Parcelable(read(parcel, new IdentityCollection()));
        }
      };
}
