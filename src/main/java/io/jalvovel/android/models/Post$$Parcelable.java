/*
 * Turns a Post into an Android Parcel and back, and wraps it so it can go wherever a Parcelable is
 * expected. The static write and read methods handle the same fields in the same fixed order, so
 * any field added or moved in one must change in the other too. One IdentityCollection is passed
 * through the whole recursion. It gives each object an integer id, so an object met a second time
 * is written only as that id and is read back as the same instance. Nested accounts, sponsors,
 * votes and video info go to their own write/read helpers, which share the same map.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Post$$Parcelable implements Parcelable, ParcelWrapper<Post> {

/**
 * Holds the post given to the constructor or rebuilt by CREATOR; getParcel returns this same
 * reference.
 */
private Post post$$0;

public static final Parcelable.Creator<Post$$Parcelable> CREATOR = new Parcelable.Creator<Post$$Parcelable>() {
@Override
public Post$$Parcelable createFromParcel(Parcel parcel) {
// Each unparcel starts with a fresh identity map, so ids only refer to objects within one parcel
// payload.
return new Post$$Parcelable(Post$$Parcelable.read(parcel, new IdentityCollection()));
}

@Override
public Post$$Parcelable[] newArray(int size) {
return new Post$$Parcelable[size];
}
};

public Post$$Parcelable(Post post) {
post$$0 = post;
}

public Post getParcel() {
return post$$0;
}

@Override
public int describeContents() {
return 0;
}

@Override
public void writeToParcel(Parcel parcel, int flags) {
// A fresh map per call, which matches the fresh map that CREATOR uses on the reading side.
write(post$$0, parcel, flags, new IdentityCollection());
}

public static void write(Post post, Parcel parcel, int flags, IdentityCollection identityMap) {
// getKey gives -1 for an object not yet written in this pass. Any other value means the post was
// already written, so only its id goes out, and read resolves that id to the earlier instance.
int identity = identityMap.getKey(post);
if (identity != -1) {
parcel.writeInt(identity);
} else {
// The new id is registered and written before any field. A parent, root or child that leads back
// to this post then writes just the id instead of recursing again.
parcel.writeInt(identityMap.put(post));
Account$$Parcelable.write(post.getAuthor(), parcel, flags, identityMap);
parcel.writeString(post.getTitle());
parcel.writeString(post.getBody());
parcel.writeString(post.getImageUrl());
parcel.writeString(post.getPermlink());
// A count of -1 marks a null list and 0 marks an empty one. Read restores null for any negative
// count.
if (post.getTags() == null) {
parcel.writeInt(-1);
} else {
parcel.writeInt(post.getTags().size());
for (String tag : post.getTags()) {
parcel.writeString(tag);
}
}
parcel.writeString(post.getMetadataJSONStr());
Sponsor$$Parcelable.write(post.getSponsor(), parcel, flags, identityMap);
// Parent and root recurse into this same method with the shared map, so posts linked more than
// once are written only once.
write(post.getParent(), parcel, flags, identityMap);
write(post.getRoot(), parcel, flags, identityMap);
if (post.getChildren() == null) {
parcel.writeInt(-1);
} else {
parcel.writeInt(post.getChildren().size());
for (Post child : post.getChildren()) {
write(child, parcel, flags, identityMap);
}
}
parcel.writeInt(post.getChildrenCount());
parcel.writeInt(post.getUpvoteCount());
parcel.writeInt(post.getDownvoteCount());
// Booleans go out as ints; read treats only 1 as true.
parcel.writeInt(post.isUpvoted() ? 1 : 0);
parcel.writeInt(post.isDownvoted() ? 1 : 0);
parcel.writeInt(post.isResteemed() ? 1 : 0);
parcel.writeInt(post.isPromoted() ? 1 : 0);
parcel.writeInt(post.isFavorited() ? 1 : 0);
parcel.writeInt(post.isNSFW() ? 1 : 0);
if (post.getActiveVotes() == null) {
parcel.writeInt(-1);
} else {
parcel.writeInt(post.getActiveVotes().size());
for (Vote vote : post.getActiveVotes()) {
Vote$$Parcelable.write(vote, parcel, flags, identityMap);
}
}
parcel.writeInt(post.getDepth());
parcel.writeSerializable(post.getAuthorPayout());
parcel.writeSerializable(post.getPendingPayout());
parcel.writeSerializable(post.getCuratorPayout());
parcel.writeInt(post.isHasCashedOut() ? 1 : 0);
parcel.writeInt(post.isHasDeclinedPayout() ? 1 : 0);
parcel.writeString(post.getResteemingAuthor());
Post$VideoInfo$$Parcelable.write(post.getVideoInfo(), parcel, flags, identityMap);
parcel.writeSerializable(post.getCreatedAt());
}
}

public static Post read(Parcel parcel, IdentityCollection identityMap) {
int identity = parcel.readInt();
if (identityMap.containsKey(identity)) {
// A reserved but unfilled id belongs to a post still being read further up the call stack. Post is
// built by a single constructor call after all of its fields are read, so there is no object to
// hand back yet, and reading stops with an exception.
if (identityMap.isReserved(identity)) {
throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
}

return (Post) identityMap.get(identity);
} else {
// Holds a slot before any nested read. The slot is filled once the constructor has run.
int reservation = identityMap.reserve();
Account author = Account$$Parcelable.read(parcel, identityMap);
String title = parcel.readString();
String body = parcel.readString();
String imageUrl = parcel.readString();
String permlink = parcel.readString();
ArrayList<String> tags;
int tagCount = parcel.readInt();
if (tagCount < 0) {
tags = null;
} else {
tags = new ArrayList<String>(tagCount);
for (int i = 0; i < tagCount; i++) {
tags.add(parcel.readString());
}
}
String metadataJSONStr = parcel.readString();
Sponsor sponsor = Sponsor$$Parcelable.read(parcel, identityMap);
Post parent = read(parcel, identityMap);
Post root = read(parcel, identityMap);
ArrayList<Post> children;
int childCount = parcel.readInt();
if (childCount < 0) {
children = null;
} else {
children = new ArrayList<Post>(childCount);
for (int i = 0; i < childCount; i++) {
children.add(read(parcel, identityMap));
}
}
int childrenCount = parcel.readInt();
int upvoteCount = parcel.readInt();
int downvoteCount = parcel.readInt();
boolean isUpvoted = parcel.readInt() == 1;
boolean isDownvoted = parcel.readInt() == 1;
boolean isResteemed = parcel.readInt() == 1;
boolean isPromoted = parcel.readInt() == 1;
boolean isFavorited = parcel.readInt() == 1;
boolean isNSFW = parcel.readInt() == 1;
ArrayList<Vote> votes;
int voteCount = parcel.readInt();
if (voteCount < 0) {
votes = null;
} else {
votes = new ArrayList<Vote>(voteCount);
for (int i = 0; i < voteCount; i++) {
votes.add(Vote$$Parcelable.read(parcel, identityMap));
}
}
int depth = parcel.readInt();
BigDecimal authorPayout = (BigDecimal) parcel.readSerializable();
BigDecimal pendingPayout = (BigDecimal) parcel.readSerializable();
BigDecimal curatorPayout = (BigDecimal) parcel.readSerializable();
boolean hasCashedOut = parcel.readInt() == 1;
boolean hasDeclinedPayout = parcel.readInt() == 1;
String resteemingAuthor = parcel.readString();
Post.VideoInfo videoInfo = Post$VideoInfo$$Parcelable.read(parcel, identityMap);
Date createdAt = (Date) parcel.readSerializable();
Post post = new Post(author, title, body, imageUrl, permlink, tags, metadataJSONStr, sponsor, parent, root, children, childrenCount, upvoteCount, downvoteCount, isUpvoted, isDownvoted, isResteemed, isPromoted, isFavorited, isNSFW, votes, depth, authorPayout, pendingPayout, curatorPayout, hasCashedOut, hasDeclinedPayout, resteemingAuthor, videoInfo, createdAt);
// Both the reserved slot and the id that was written now point to the finished post, so later
// references under either key return this instance.
identityMap.put(reservation, post);
identityMap.put(identity, post);
return post;
}
}
}
