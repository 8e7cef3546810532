/*
 * Writes a Bet to an Android Parcel and rebuilds it, with the same identity scheme as the other
 * wrappers: an index always comes first, and the fields follow only on first sight. The account
 * goes through Account's own wrapper with the shared IdentityCollection. An account already seen
 * in the same parcel therefore comes back as the same instance.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BettingGame$Bet$$Parcelable implements Parcelable, ParcelWrapper<BettingGame.Bet> {

	private BettingGame.Bet bet;

	public BettingGame$Bet$$Parcelable(BettingGame.Bet bet) {
		this.bet = bet;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(bet, parcel, flags, new IdentityCollection());
	}

	public static void write(BettingGame.Bet bet, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(bet);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(bet));
			Account$$Parcelable.write(bet.account, parcel, flags, identityMap);
			parcel.writeInt(bet.amount);
			// The nullable winningAmount takes a flag int first: -1 for null, otherwise 1 followed
			// by the value. Any int, including 0 or a negative amount, survives the round trip;
			// for example, 50 is written as 1, 50.
			if (bet.winningAmount == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(bet.winningAmount);
			}
		}
	}

	@Override
	public BettingGame.Bet getParcel() {
		return bet;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BettingGame$Bet$$Parcelable> CREATOR = new Parcelable.Creator<BettingGame$Bet$$Parcelable>() {
		@Override
		public BettingGame$Bet$$Parcelable createFromParcel(Parcel parcel) {
			return new BettingGame$Bet$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public BettingGame$Bet$$Parcelable[] newArray(int size) {
			return new BettingGame$Bet$$Parcelable[size];
		}
	};

	public static BettingGame.Bet read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (BettingGame.Bet) identityMap.get(identity);
		}
		// The slot is reserved before the account is read, so a loop back to this Bet throws
		// instead of yielding a half-built object.
		int idxBet = identityMap.reserve();
		Account account;
		account = Account$$Parcelable.read(parcel, identityMap);
		int amount;
		amount = parcel.readInt();
		Integer winningAmount;
		int winningAmountParcelableHelper_WINNING_AMOUNT_CONVERTED_TYPE$INT = parcel.readInt();
		// Only the flag's sign matters: a negative flag means null, and no value follows it.
		if (winningAmountParcelableHelper_WINNING_AMOUNT_CONVERTED_TYPE$INT < 0) {
			winningAmount = null;
		} else {
			winningAmount = Integer.valueOf(parcel.readInt());
		}
		BettingGame.Bet bet;
		bet = new BettingGame.Bet(account, amount, winningAmount);
		identityMap.put(idxBet, bet);
		identityMap.put(identity, bet);
		return bet;
	}

}
