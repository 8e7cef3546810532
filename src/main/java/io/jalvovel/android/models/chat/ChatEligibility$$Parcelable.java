/*
 * Converts a ChatEligibility to and from an Android Parcel for the Parceler library, and wraps one
 * instance so it can be passed as a Parcelable. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and call the static write or read. Other wrappers, such as the Conversation
 * one, call those same static methods with their own shared map. An instance is written as an
 * identity int, followed by the eligibility enum name and the points fee only the first time that
 * map sees it. read must consume the same fields in the same order.
 */
package io.jalvovel.android.models.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatEligibility$$Parcelable implements Parcelable, ParcelWrapper<io.jalvovel.android.models.chat.ChatEligibility> {

	private io.jalvovel.android.models.chat.ChatEligibility chatEligibility$$0;

	public static final Parcelable.Creator<io.jalvovel.android.models.chat.ChatEligibility$$Parcelable> CREATOR = new Parcelable.Creator<io.jalvovel.android.models.chat.ChatEligibility$$Parcelable>() {
		@Override
		public io.jalvovel.android.models.chat.ChatEligibility$$Parcelable createFromParcel(Parcel parcel) {
			return new io.jalvovel.android.models.chat.ChatEligibility$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public io.jalvovel.android.models.chat.ChatEligibility$$Parcelable[] newArray(int size) {
			return new io.jalvovel.android.models.chat.ChatEligibility$$Parcelable[size];
		}
	};

	public ChatEligibility$$Parcelable(io.jalvovel.android.models.chat.ChatEligibility chatEligibility) {
		chatEligibility$$0 = chatEligibility;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(chatEligibility$$0, parcel, flags, new IdentityCollection());
	}

	public static void write(io.jalvovel.android.models.chat.ChatEligibility chatEligibility, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 for an instance not yet in the map. Any other value means this parcel
		// already holds the instance, so only its key is written and the reader resolves it from
		// its own map.
		int identity = identityMap.getKey(chatEligibility);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(chatEligibility));
			io.jalvovel.android.models.chat.ChatEligibility.Eligibility eligibility = chatEligibility.eligibility;
			// The enum is written with name() rather than toString(), e.g. NEED_POINTS rather than
			// need_points, because read rebuilds it with Enum.valueOf. A null enum is written as a
			// null string.
			parcel.writeString(eligibility == null ? null : eligibility.name());
			parcel.writeInt(chatEligibility.pointsFee);
		}
	}

	public static io.jalvovel.android.models.chat.ChatEligibility read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved identity refers to an object that is still being built, and the
			// constructor-based build cannot hand out a half-built instance, so it stops here.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (io.jalvovel.android.models.chat.ChatEligibility) identityMap.get(identity);
		}
		// The slot is reserved before any field is read, so the keys taken on reading follow the
		// same sequence as the writer's put calls.
		int reservation = identityMap.reserve();
		String eligibilityName = parcel.readString();
		io.jalvovel.android.models.chat.ChatEligibility.Eligibility eligibility = eligibilityName == null ? null : Enum.valueOf(io.jalvovel.android.models.chat.ChatEligibility.Eligibility.class, eligibilityName);
		int pointsFee = parcel.readInt();
		io.jalvovel.android.models.chat.ChatEligibility chatEligibility = new io.jalvovel.android.models.chat.ChatEligibility(eligibility, pointsFee);
		identityMap.put(reservation, chatEligibility);
		identityMap.put(identity, chatEligibility);
		return chatEligibility;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public io.jalvovel.android.models.chat.ChatEligibility getParcel() {
		return chatEligibility$$0;
	}

}
