/*
 * Converts a Conversation to and from an Android Parcel for Parceler. write emits an identity int
 * and then, the first time an instance is seen, every field in a fixed order. read consumes the
 * fields in that same order and passes them to the Conversation constructor. Nested messages, the
 * draft and the chat eligibility go through the Message and ChatEligibility wrappers with the same
 * IdentityCollection, so the identity keys stay in step across the whole parcel. Any change to the
 * field order in write must be mirrored in read.
 */
package io.jalvovel.android.models.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Conversation$$Parcelable implements Parcelable, ParcelWrapper<io.jalvovel.android.models.chat.Conversation> {

	private io.jalvovel.android.models.chat.Conversation conversation$$0;

	public static final Parcelable.Creator<io.jalvovel.android.models.chat.Conversation$$Parcelable> CREATOR = new Parcelable.Creator<io.jalvovel.android.models.chat.Conversation$$Parcelable>() {
		@Override
		public io.jalvovel.android.models.chat.Conversation$$Parcelable createFromParcel(Parcel parcel) {
			return new io.jalvovel.android.models.chat.Conversation$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public io.jalvovel.android.models.chat.Conversation$$Parcelable[] newArray(int size) {
			return new io.jalvovel.android.models.chat.Conversation$$Parcelable[size];
		}
	};

	public Conversation$$Parcelable(io.jalvovel.android.models.chat.Conversation conversation) {
		conversation$$0 = conversation;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(conversation$$0, parcel, flags, new IdentityCollection());
	}

	public static void write(io.jalvovel.android.models.chat.Conversation conversation, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(conversation);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(conversation));
			io.jalvovel.android.models.chat.Conversation.ChannelType type = conversation.type;
			parcel.writeString(type == null ? null : type.name());
			parcel.writeString(conversation.channelUrl);
			// A null list is written as count -1 so that read restores null rather than an empty
			// list. Otherwise the count comes before the elements, e.g. two users give 2, "a",
			// "b".
			if (conversation.users == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(conversation.users.size());
				for (String user : conversation.users) {
					parcel.writeString(user);
				}
			}
			if (conversation.messages == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(conversation.messages.size());
				for (io.jalvovel.android.models.chat.Message message : conversation.messages) {
					io.jalvovel.android.models.chat.Message$$Parcelable.write(message, parcel, flags, identityMap);
				}
			}
			parcel.writeInt(conversation.unreadMessageCount);
			// Booleans are written as the ints 1 or 0, and read treats only 1 as true.
			parcel.writeInt(conversation.isPushEnabled ? 1 : 0);
			parcel.writeInt(conversation.isVirtual ? 1 : 0);
			// The eligibility and the draft are written after the flags and before createdAt,
			// which matches the read order.
			io.jalvovel.android.models.chat.ChatEligibility$$Parcelable.write(conversation.chatEligibility, parcel, flags, identityMap);
			io.jalvovel.android.models.chat.Message$$Parcelable.write(conversation.draft, parcel, flags, identityMap);
			// createdAt goes through Java serialization and is cast back to Date on reading.
			parcel.writeSerializable(conversation.createdAt);
		}
	}

	public static io.jalvovel.android.models.chat.Conversation read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (io.jalvovel.android.models.chat.Conversation) identityMap.get(identity);
		}
		// The slot is reserved before the nested messages and eligibility are read, so the keys
		// they take line up with the order of the writer's put calls.
		int reservation = identityMap.reserve();
		String typeName = parcel.readString();
		// messages stays null unless a non-negative count is read below.
		ArrayList<io.jalvovel.android.models.chat.Message> messages = null;
		io.jalvovel.android.models.chat.Conversation.ChannelType type = typeName == null ? null : Enum.valueOf(io.jalvovel.android.models.chat.Conversation.ChannelType.class, typeName);
		String channelUrl = parcel.readString();
		int userCount = parcel.readInt();
		ArrayList<String> users;
		// A negative count is the null marker that write puts out.
		if (userCount < 0) {
			users = null;
		} else {
			users = new ArrayList<>(userCount);
			for (int index = 0; index < userCount; index++) {
				users.add(parcel.readString());
			}
		}
		int messageCount = parcel.readInt();
		if (messageCount >= 0) {
			messages = new ArrayList<>(messageCount);
			for (int index = 0; index < messageCount; index++) {
				messages.add(io.jalvovel.android.models.chat.Message$$Parcelable.read(parcel, identityMap));
			}
		}
		int unreadMessageCount = parcel.readInt();
		boolean isPushEnabled = parcel.readInt() == 1;
		boolean isVirtual = parcel.readInt() == 1;
		io.jalvovel.android.models.chat.ChatEligibility chatEligibility = io.jalvovel.android.models.chat.ChatEligibility$$Parcelable.read(parcel, identityMap);
		io.jalvovel.android.models.chat.Message draft = io.jalvovel.android.models.chat.Message$$Parcelable.read(parcel, identityMap);
		Date createdAt = (Date) parcel.readSerializable();
		// Every value must be read before construction because Conversation is immutable. A nested
		// back reference to this conversation would hit the reserved slot and throw.
		io.jalvovel.android.models.chat.Conversation conversation = new io.jalvovel.android.models.chat.Conversation(type, channelUrl, users, messages, unreadMessageCount, isPushEnabled, isVirtual, chatEligibility, draft, createdAt);
		identityMap.put(reservation, conversation);
		identityMap.put(identity, conversation);
		return conversation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public io.jalvovel.android.models.chat.Conversation getParcel() {
		return conversation$$0;
	}

}
