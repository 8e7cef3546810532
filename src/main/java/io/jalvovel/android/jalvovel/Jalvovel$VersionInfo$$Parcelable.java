/*
 * Flattens a Jalvovel.VersionInfo into an Android Parcel and rebuilds it, using the same identity
 * scheme as the redeem wrapper. An identity int comes first, then the version code, name, APK URL
 * and description. A repeat of an instance already written in the same pass writes only its int.
 * read consumes the values in write's order and calls the package-private VersionInfo constructor.
 */
package io.jalvovel.android.jalvovel;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Jalvovel$VersionInfo$$Parcelable
    implements Parcelable, ParcelWrapper<io.jalvovel.android.jalvovel.Jalvovel.VersionInfo> {

  private io.jalvovel.android.jalvovel.Jalvovel.VersionInfo versionInfo;

  public Jalvovel$VersionInfo$$Parcelable(io.jalvovel.android.jalvovel.Jalvovel.VersionInfo versionInfo) {
    this.versionInfo = versionInfo;
  }

  @Override public io.jalvovel.android.jalvovel.Jalvovel.VersionInfo getParcel() {
    return versionInfo;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    write(versionInfo, parcel, flags, new IdentityCollection());
  }

  public static void write(io.jalvovel.android.jalvovel.Jalvovel.VersionInfo versionInfo, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    // An identity of -1 is treated as "not yet written", which triggers the full write below.
    int identity = identityMap.getKey(versionInfo);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identityMap.put(versionInfo);
      //Write identity to parcel
      parcel.writeInt(identity);
      // The order here, code then name, URL and description, must match both the reads in read and
      // the constructor parameter order.
      parcel.writeInt(versionInfo.versionCode);
      parcel.writeString(versionInfo.versionName);
      parcel.writeString(versionInfo.apkUrl);
      parcel.writeString(versionInfo.description);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  public static io.jalvovel.android.jalvovel.Jalvovel.VersionInfo read(Parcel parcel,
      IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved identity belongs to an instance whose constructor has not run yet, so it cannot
      // be handed back and reading stops.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (io.jalvovel.android.jalvovel.Jalvovel.VersionInfo) identityMap.get(identity);
    } else {
      // The slot is reserved before the fields are read, so a loop back to this instance would be
      // caught above.
      int reservation = identityMap.reserve();
      int versionCode = parcel.readInt();
      String versionName = parcel.readString();
      String apkUrl = parcel.readString();
      String description = parcel.readString();
      io.jalvovel.android.jalvovel.Jalvovel.VersionInfo versionInfo =
          new io.jalvovel.android.jalvovel.Jalvovel.VersionInfo(versionCode, versionName, apkUrl, description);
      // The instance is stored under both keys so later references in the same parcel resolve to
      // this object.
      identityMap.put(reservation, versionInfo);
      identityMap.put(identity, versionInfo);
      return versionInfo;
    }
  }

  public static final Parcelable.Creator<Jalvovel$VersionInfo$$Parcelable> CREATOR =
      new Parcelable.Creator<Jalvovel$VersionInfo$$Parcelable>() {

        @Override public Jalvovel$VersionInfo$$Parcelable[] newArray(int size) {
          return new Jalvovel$VersionInfo$$Parcelable[size];
        }

        @Override public Jalvovel$VersionInfo$$Parcelable createFromParcel(Parcel parcel) {
          // Each top-level read gets a new map, matching writeToParcel.
          return new Jalvovel$VersionInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }
      };
}
