/*
 * Writes a bet summary, meaning its count, total and list of Bet objects, to an Android Parcel and
 * rebuilds it. Each Bet is delegated to its own wrapper with the same IdentityCollection, so a Bet
 * referenced twice is written once and then only as an index. read follows write's field order
 * exactly and calls the package-level constructor once the list is complete.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BettingGame$BetInfo$$Parcelable implements Parcelable, ParcelWrapper<BettingGame.BetInfo> {

	private BettingGame.BetInfo betInfo;

	public BettingGame$BetInfo$$Parcelable(BettingGame.BetInfo betInfo) {
		this.betInfo = betInfo;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(betInfo, parcel, flags, new IdentityCollection());
	}

	public static void write(BettingGame.BetInfo betInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(betInfo);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(betInfo));
			parcel.writeInt(betInfo.number);
			parcel.writeInt(betInfo.amount);
			// A null list is written as length -1 and an empty one as 0, so after reading the
			// first gives null and the second an empty list.
			if (betInfo.bets == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(betInfo.bets.size());
				for (BettingGame.Bet bet : betInfo.bets) {
					BettingGame$Bet$$Parcelable.write(bet, parcel, flags, identityMap);
				}
			}
		}
	}

	@Override
	public BettingGame.BetInfo getParcel() {
		return betInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BettingGame$BetInfo$$Parcelable> CREATOR = new Parcelable.Creator<BettingGame$BetInfo$$Parcelable>() {
		@Override
		public BettingGame$BetInfo$$Parcelable createFromParcel(Parcel parcel) {
			return new BettingGame$BetInfo$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public BettingGame$BetInfo$$Parcelable[] newArray(int size) {
			return new BettingGame$BetInfo$$Parcelable[size];
		}
	};

	public static BettingGame.BetInfo read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (BettingGame.BetInfo) identityMap.get(identity);
		}
		// The slot stays reserved while the nested Bets are read; a Bet that leads back to this
		// summary makes read throw the instance-loop error.
		int idxBetInfo = identityMap.reserve();
		int number;
		number = parcel.readInt();
		int amount;
		amount = parcel.readInt();
		List<BettingGame.Bet> bets;
		int betsLength = parcel.readInt();
		if (betsLength < 0) {
			bets = null;
		} else {
			bets = new ArrayList<BettingGame.Bet>(betsLength);
			// Bets are read in the order they were written, so list order survives the round trip.
			for (int betsIndex = 0; betsIndex < betsLength; betsIndex++) {
				bets.add(BettingGame$Bet$$Parcelable.read(parcel, identityMap));
			}
		}
		BettingGame.BetInfo betInfo;
		betInfo = new BettingGame.BetInfo(number, amount, bets);
		// Swaps the reservation for the finished object and registers it under the parcel's index
		// for later back references.
		identityMap.put(idxBetInfo, betInfo);
		identityMap.put(identity, betInfo);
		return betInfo;
	}

}
