/*
 * Writes a Post.VideoInfo's source, url and duration into a Parcel and reads them back in the same
 * order, wrapping the value as a Parcelable. It follows the same identity scheme as the Post
 * wrapper: a value already written in the current pass is sent only as its id, and when read it
 * resolves to the instance built earlier.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Post$VideoInfo$$Parcelable implements Parcelable, ParcelWrapper<Post.VideoInfo> {

private Post.VideoInfo videoInfo$$0;

public static final Parcelable.Creator<Post$VideoInfo$$Parcelable> CREATOR = new Parcelable.Creator<Post$VideoInfo$$Parcelable>() {
@Override
public Post$VideoInfo$$Parcelable createFromParcel(Parcel parcel) {
return new Post$VideoInfo$$Parcelable(Post$VideoInfo$$Parcelable.read(parcel, new IdentityCollection()));
}

@Override
public Post$VideoInfo$$Parcelable[] newArray(int size) {
return new Post$VideoInfo$$Parcelable[size];
}
};

public Post$VideoInfo$$Parcelable(Post.VideoInfo videoInfo) {
videoInfo$$0 = videoInfo;
}

public Post.VideoInfo getParcel() {
return videoInfo$$0;
}

@Override
public int describeContents() {
return 0;
}

@Override
public void writeToParcel(Parcel parcel, int flags) {
write(videoInfo$$0, parcel, flags, new IdentityCollection());
}

public static void write(Post.VideoInfo videoInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
int identity = identityMap.getKey(videoInfo);
if (identity != -1) {
parcel.writeInt(identity);
} else {
// Registers the value and writes its new id ahead of the three fields; read expects the id first.
parcel.writeInt(identityMap.put(videoInfo));
parcel.writeString(videoInfo.getSource());
parcel.writeString(videoInfo.getUrl());
parcel.writeInt(videoInfo.getDuration());
}
}

public static Post.VideoInfo read(Parcel parcel, IdentityCollection identityMap) {
int identity = parcel.readInt();
if (identityMap.containsKey(identity)) {
if (identityMap.isReserved(identity)) {
throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
}

return (Post.VideoInfo) identityMap.get(identity);
} else {
// Reserves a slot before reading the fields, and fills it once the value exists.
int reservation = identityMap.reserve();
String source = parcel.readString();
String url = parcel.readString();
int duration = parcel.readInt();
Post.VideoInfo videoInfo = new Post.VideoInfo(source, url, duration);
// Both keys map to the new value, so later ids that refer to it return this same instance.
identityMap.put(reservation, videoInfo);
identityMap.put(identity, videoInfo);
return videoInfo;
}
}
}
