/*
 * Writes a Team (name, score and image URL) to an Android Parcel and rebuilds it. As in the other
 * wrappers, an int identity comes first. Only the first occurrence of a team carries its fields; a
 * repeat is just that index, which read resolves to the instance it has already built.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BettingGame$Team$$Parcelable implements Parcelable, ParcelWrapper<BettingGame.Team> {

	private BettingGame.Team team;

	public BettingGame$Team$$Parcelable(BettingGame.Team team) {
		this.team = team;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(team, parcel, flags, new IdentityCollection());
	}

	/**
	 * Either string may be null, and writeString and readString keep null as null. The order name,
	 * score, imageUrl must match read exactly.
	 */
	public static void write(BettingGame.Team team, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(team);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(team));
			parcel.writeString(team.name);
			parcel.writeInt(team.score);
			parcel.writeString(team.imageUrl);
		}
	}

	@Override
	public BettingGame.Team getParcel() {
		return team;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BettingGame$Team$$Parcelable> CREATOR = new Parcelable.Creator<BettingGame$Team$$Parcelable>() {
		@Override
		public BettingGame$Team$$Parcelable createFromParcel(Parcel parcel) {
			return new BettingGame$Team$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public BettingGame$Team$$Parcelable[] newArray(int size) {
			return new BettingGame$Team$$Parcelable[size];
		}
	};

	public static BettingGame.Team read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (BettingGame.Team) identityMap.get(identity);
		}
		// Team holds no nested objects, so nothing read here can point back to this reservation;
		// it is replaced below with the built Team.
		int idxTeam = identityMap.reserve();
		String name;
		name = parcel.readString();
		int score;
		score = parcel.readInt();
		String imageUrl;
		imageUrl = parcel.readString();
		BettingGame.Team team;
		team = new BettingGame.Team(name, score, imageUrl);
		identityMap.put(idxTeam, team);
		identityMap.put(identity, team);
		return team;
	}

}
