/*
 * Wraps a chat Message so Android can pass it through a Parcel. Its fields are written in a fixed
 * order and read back in that same order to rebuild the object through its constructor. An
 * IdentityCollection tracks the instances already handled within one write or read. A repeated
 * instance is stored as just its integer key and resolved back to the same object on read. write
 * and read must stay in step: adding, dropping or reordering a field on one side shifts every
 * later value.
 */
package io.jalvovel.android.models.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<io.jalvovel.android.models.chat.Message>
{

  /**
   * Wrapped message, set by the constructor and handed back unchanged by getParcel.
   */
  private io.jalvovel.android.models.chat.Message message$$0;

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<Message$$Parcelable> CREATOR = new Creator<Message$$Parcelable>() {


    public Message$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel read starts with a fresh identity collection, so keys are only shared within
      // that one parcel.
      return new Message$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    public Message$$Parcelable[] newArray(int size) {
      return new Message$$Parcelable[size] ;
    }

  }
  ;

  public Message$$Parcelable(io.jalvovel.android.models.chat.Message message$$2) {
    message$$0 = message$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(message$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(io.jalvovel.android.models.chat.Message message$$1, Parcel parcel$$1, int flags$$1, IdentityCollection identityMap$$1) {
    // A result of -1 means the instance has not been written yet; otherwise only its key goes out,
    // and read returns the object it already built.
    int identity$$1 = identityMap$$1 .getKey(message$$1);
    if (identity$$1 != -1) {
      parcel$$1 .writeInt(identity$$1);
    } else {
      // The new key is written before any field so read can take it first and register the
      // instance under it.
      parcel$$1 .writeInt(identityMap$$1 .put(message$$1));
      parcel$$1 .writeString(message$$1 .id);
      io.jalvovel.android.models.chat.Message.MessageType type$$0 = message$$1 .type;
      // The enum is stored by name(), e.g. "MESSAGE" rather than its toString "MESG", because read
      // rebuilds it with Enum.valueOf; null is written as a null string.
      parcel$$1 .writeString(type$$0 == null ? (java.lang.String) null : type$$0 .name());
      parcel$$1 .writeString(message$$1 .channelUrl);
      parcel$$1 .writeString(message$$1 .user);
      parcel$$1 .writeString(message$$1 .message);
      parcel$$1 .writeString(message$$1 .data);
      // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
      parcel$$1 .writeInt(message$$1 .isPending ? 1 : 0);
      parcel$$1 .writeInt(message$$1 .hasFailed ? 1 : 0);
      // Dates go through Java serialization, which also carries null.
      parcel$$1 .writeSerializable(message$$1 .createdAt);
      parcel$$1 .writeSerializable(message$$1 .updatedAt);
    }
  }

  public io.jalvovel.android.models.chat.Message getParcel() {
    return message$$0;
  }

  public static io.jalvovel.android.models.chat.Message read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    int identity$$4 = parcel$$4 .readInt();
    if (identityMap$$3 .containsKey(identity$$4)) {
      // A reserved key belongs to an instance still being built, so meeting it again means a
      // reference cycle that cannot be resolved.
      if (identityMap$$3 .isReserved(identity$$4)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((io.jalvovel.android.models.chat.Message) identityMap$$3 .get(identity$$4));
    } else {
      // The key is reserved before the fields are read so that a nested reference back to this
      // instance is detected as a loop.
      int key$$1 = identityMap$$3 .reserve();
      io.jalvovel.android.models.chat.Message message$$3;
      String id$$1 = parcel$$4 .readString();
      String type$$1 = parcel$$4 .readString();
      io.jalvovel.android.models.chat.Message.MessageType type$$2 = (type$$1 == null) ? null : ((io.jalvovel.android.models.chat.Message.MessageType) Enum.valueOf(io.jalvovel.android.models.chat.Message.MessageType.class, type$$1));
      String channelUrl = parcel$$4 .readString();
      String user = parcel$$4 .readString();
      String message = parcel$$4 .readString();
      String data = parcel$$4 .readString();
      boolean isPending = parcel$$4 .readInt() == 1;
      boolean hasFailed = parcel$$4 .readInt() == 1;
      java.util.Date createdAt = (java.util.Date) parcel$$4 .readSerializable();
      java.util.Date updatedAt = (java.util.Date) parcel$$4 .readSerializable();
      message$$3 = new io.jalvovel.android.models.chat.Message(id$$1, type$$2, channelUrl, user, message, data, isPending, hasFailed, createdAt, updatedAt);
      // The object is registered under both the reserved key and the key that was written, so
      // later references by either key return this same instance.
      identityMap$$3 .put(key$$1, message$$3);
      identityMap$$3 .put(identity$$4, message$$3);
      return message$$3;
    }
  }

  public int describeContents() {
    // Zero means the parcel holds no special objects such as file descriptors.
    return  0;
  }

}
