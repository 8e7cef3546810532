/*
 * Writes a BettingGame into an Android Parcel and rebuilds it, so games can pass between
 * components through Parceler. The wrapper holds one game, and writeToParcel and CREATOR each
 * start a fresh IdentityCollection. The static write and read instead take a shared collection, so
 * nested Team, BetInfo and Bet objects are written once and any later occurrence becomes a back
 * reference by index. read must consume fields in exactly the order write emits them. The game is
 * built through its all-args constructor only after every field has been read.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BettingGame$$Parcelable implements Parcelable, ParcelWrapper<BettingGame> {

	private BettingGame bettingGame;

	public BettingGame$$Parcelable(BettingGame bettingGame) {
		this.bettingGame = bettingGame;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(bettingGame, parcel, flags, new IdentityCollection());
	}

	/**
	 * Each object starts with an int. If getKey finds the game in identityMap, only that index is
	 * written and nothing follows. Otherwise put assigns a new index and the full field list
	 * follows. Booleans go as 1 or 0, and betType goes as its constant name. A null teams list or
	 * betInfoMap is written as length -1, so it stays distinct from an empty one (length 0).
	 */
	public static void write(BettingGame bettingGame, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(bettingGame);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(bettingGame));
			parcel.writeString(bettingGame.id);
			parcel.writeString(bettingGame.tournament);
			parcel.writeString(bettingGame.description);
			parcel.writeInt(bettingGame.canBet ? 1 : 0);
			parcel.writeInt(bettingGame.isBetByViewer ? 1 : 0);
			parcel.writeString(bettingGame.viewerBetTeamName);
			parcel.writeInt(bettingGame.viewerBetAmount);
			if (bettingGame.teams == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(bettingGame.teams.size());
				for (BettingGame.Team team : bettingGame.teams) {
					BettingGame$Team$$Parcelable.write(team, parcel, flags, identityMap);
				}
			}
			// This uses name() rather than toString(), so the parcel holds BET_ON_WINNER, which
			// Enum.valueOf in read expects; the JSON spelling bet_on_winner would make valueOf
			// throw.
			parcel.writeString(bettingGame.betType == null ? null : bettingGame.betType.name());
			if (bettingGame.betInfoMap == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(bettingGame.betInfoMap.size());
				for (Map.Entry<String, BettingGame.BetInfo> entry : bettingGame.betInfoMap.entrySet()) {
					parcel.writeString(entry.getKey());
					BettingGame$BetInfo$$Parcelable.write(entry.getValue(), parcel, flags, identityMap);
				}
			}
			parcel.writeSerializable(bettingGame.startDate);
			parcel.writeSerializable(bettingGame.endDate);
		}
	}

	@Override
	public BettingGame getParcel() {
		return bettingGame;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BettingGame$$Parcelable> CREATOR = new Parcelable.Creator<BettingGame$$Parcelable>() {
		@Override
		public BettingGame$$Parcelable createFromParcel(Parcel parcel) {
			return new BettingGame$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public BettingGame$$Parcelable[] newArray(int size) {
			return new BettingGame$$Parcelable[size];
		}
	};

	/**
	 * Mirrors write field by field. A known index returns the instance already rebuilt, so shared
	 * objects stay shared. reserve marks this game's slot as under construction while nested Teams
	 * and BetInfos are read. If one of them refers back to the game, isReserved is true and read
	 * throws, because the constructor cannot run until every field is known.
	 */
	public static BettingGame read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (BettingGame) identityMap.get(identity);
		}
		int idxBettingGame = identityMap.reserve();
		String id;
		id = parcel.readString();
		String tournament;
		tournament = parcel.readString();
		String description;
		description = parcel.readString();
		boolean canBet;
		canBet = parcel.readInt() == 1;
		boolean isBetByViewer;
		isBetByViewer = parcel.readInt() == 1;
		String viewerBetTeamName;
		viewerBetTeamName = parcel.readString();
		int viewerBetAmount;
		viewerBetAmount = parcel.readInt();
		List<BettingGame.Team> teams;
		int teamsLength = parcel.readInt();
		// A negative length, as written for a null list, gives null; 0 gives an empty list.
		if (teamsLength < 0) {
			teams = null;
		} else {
			teams = new ArrayList<BettingGame.Team>(teamsLength);
			for (int teamsIndex = 0; teamsIndex < teamsLength; teamsIndex++) {
				teams.add(BettingGame$Team$$Parcelable.read(parcel, identityMap));
			}
		}
		BettingGame.BetType betType;
		String betTypeName = parcel.readString();
		// A name that matches no BetType constant makes Enum.valueOf throw
		// IllegalArgumentException.
		betType = betTypeName == null ? null : (BettingGame.BetType) Enum.valueOf(BettingGame.BetType.class, betTypeName);
		Map<String, BettingGame.BetInfo> betInfoMap;
		int betInfoMapSize = parcel.readInt();
		if (betInfoMapSize < 0) {
			betInfoMap = null;
		} else {
			betInfoMap = new HashMap<String, BettingGame.BetInfo>(MapsUtil.initialHashMapCapacity(betInfoMapSize));
			for (int i = 0; i < betInfoMapSize; i++) {
				String key;
				BettingGame.BetInfo value;
				key = parcel.readString();
				value = BettingGame$BetInfo$$Parcelable.read(parcel, identityMap);
				betInfoMap.put(key, value);
			}
		}
		Date startDate;
		startDate = (Date) parcel.readSerializable();
		Date endDate;
		endDate = (Date) parcel.readSerializable();
		BettingGame bettingGame;
		bettingGame = new BettingGame(id, tournament, description, canBet, isBetByViewer, viewerBetTeamName, viewerBetAmount, teams, betType, betInfoMap, startDate, endDate);
		// Replaces the reservation with the finished game and also records it under the index read
		// from the parcel, which later back references in the same parcel use.
		identityMap.put(idxBettingGame, bettingGame);
		identityMap.put(identity, bettingGame);
		return bettingGame;
	}

}
