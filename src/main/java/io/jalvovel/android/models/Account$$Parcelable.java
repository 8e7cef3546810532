/*
 * Packs an Account into an Android Parcel and rebuilds it from one, so the model can travel
 * between components through Parceler. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, then the static write and read walk the fields in one fixed sequence,
 * handing the nested RCInfo to Account$RCInfo$$Parcelable with the same identity map. The map
 * gives each object an integer handle: an object met a second time is written as its handle alone,
 * and read hands back the instance already built for that handle. Any change to the field sequence
 * in write must be mirrored in read, or every later value is misread.
 */
package io.jalvovel.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Account$$Parcelable implements Parcelable, ParcelWrapper<Account> {

    /**
     * The wrapped Account, written by writeToParcel and returned as is by getParcel.
     */
    private Account account$$0;

    public Account$$Parcelable(Account account) {
        account$$0 = account;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write, so handles start fresh for each parcel and never
        // leak between calls.
        write(account$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Account account, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written in this pass, otherwise the handle it
        // was given earlier.
        int heldHandle = identityMap.getKey(account);
        if (heldHandle != -1) {
            // A repeated reference is written as the handle only, with no fields; read resolves it
            // to the same instance, which keeps shared references shared.
            parcel.writeInt(heldHandle);
            return;
        }
        // put registers the account and returns its new handle, written ahead of the fields so
        // read can pair the handle with the rebuilt object.
        parcel.writeInt(identityMap.put(account));
        parcel.writeLong(account.id);
        parcel.writeString(account.name);
        parcel.writeString(account.imageUrl);
        // Nullable Integer encoding: a -1 marker alone for null, or a 1 marker followed by the
        // value; read treats any negative marker as null.
        if (account.formattedReputation == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(account.formattedReputation);
        }
        parcel.writeInt(account.pointBalance);
        parcel.writeString(account.location);
        parcel.writeString(account.about);
        parcel.writeString(account.coverImageUrl);
        parcel.writeString(account.website);
        parcel.writeSerializable(account.steem);
        parcel.writeSerializable(account.steemPower);
        parcel.writeSerializable(account.steemDollar);
        parcel.writeSerializable(account.rewardSteem);
        parcel.writeSerializable(account.rewardSteemPower);
        parcel.writeSerializable(account.rewardSteemDollar);
        parcel.writeSerializable(account.rewardVests);
        parcel.writeInt(account.votingPower);
        parcel.writeSerializable(account.votingValue);
        // Booleans go out as 1 or 0; read maps only 1 back to true.
        parcel.writeInt(account.isFollowing ? 1 : 0);
        parcel.writeInt(account.isFollowingBack ? 1 : 0);
        parcel.writeInt(account.followerCount);
        parcel.writeInt(account.followingCount);
        // The same identityMap is passed on, so an RCInfo already written in this pass is sent as
        // its handle.
        Account$RCInfo$$Parcelable.write(account.rcInfo, parcel, flags, identityMap);
        parcel.writeString(account.jalvovelRole);
        parcel.writeInt(account.jalvovelPointBalance);
        parcel.writeSerializable(account.createdAt);
        parcel.writeSerializable(account.lastFetchedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Account getParcel() {
        return account$$0;
    }

    public static final Parcelable.Creator<Account$$Parcelable> CREATOR = new Parcelable.Creator<Account$$Parcelable>() {

        @Override
        public Account$$Parcelable createFromParcel(Parcel parcel) {
            // Fresh map for each top-level read, matching the fresh map in writeToParcel.
            return new Account$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Account$$Parcelable[] newArray(int size) {
            return new Account$$Parcelable[size];
        }

    };

    public static Account read(Parcel parcel, IdentityCollection identityMap) {
        int reservation = parcel.readInt();
        // A handle already in the map is a back-reference to an object met earlier in this parcel.
        if (identityMap.containsKey(reservation)) {
            if (!identityMap.isReserved(reservation)) {
                return (Account) identityMap.get(reservation);
            }
            // A reserved but unfilled handle means the object refers to itself while still being
            // read; Account is only constructed after all its fields, so there is no instance to
            // return and read throws.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // Reserving before reading fields lets a nested read that meets this handle detect the
        // loop.
        int reservation2 = identityMap.reserve();
        long id = parcel.readLong();
        String name = parcel.readString();
        String imageUrl = parcel.readString();
        Integer formattedReputation;
        if (parcel.readInt() < 0) {
            formattedReputation = null;
        } else {
            formattedReputation = Integer.valueOf(parcel.readInt());
        }
        int pointBalance = parcel.readInt();
        String location = parcel.readString();
        String about = parcel.readString();
        String coverImageUrl = parcel.readString();
        String website = parcel.readString();
        BigDecimal steem = (BigDecimal) parcel.readSerializable();
        BigDecimal steemPower = (BigDecimal) parcel.readSerializable();
        BigDecimal steemDollar = (BigDecimal) parcel.readSerializable();
        BigDecimal rewardSteem = (BigDecimal) parcel.readSerializable();
        BigDecimal rewardSteemPower = (BigDecimal) parcel.readSerializable();
        BigDecimal rewardSteemDollar = (BigDecimal) parcel.readSerializable();
        BigDecimal rewardVests = (BigDecimal) parcel.readSerializable();
        int votingPower = parcel.readInt();
        BigDecimal votingValue = (BigDecimal) parcel.readSerializable();
        boolean isFollowing = parcel.readInt() == 1;
        boolean isFollowingBack = parcel.readInt() == 1;
        int followerCount = parcel.readInt();
        int followingCount = parcel.readInt();
        Account.RCInfo rcInfo = Account$RCInfo$$Parcelable.read(parcel, identityMap);
        String jalvovelRole = parcel.readString();
        int jalvovelPointBalance = parcel.readInt();
        Date createdAt = (Date) parcel.readSerializable();
        Date lastFetchedAt = (Date) parcel.readSerializable();
        // Built only after every field is read, in the same sequence write used.
        Account account = new Account(id, name, imageUrl, formattedReputation, pointBalance, location, about,
                coverImageUrl, website, steem, steemPower, steemDollar, rewardSteem, rewardSteemPower,
                rewardSteemDollar, rewardVests, votingPower, votingValue, isFollowing, isFollowingBack,
                followerCount, followingCount, rcInfo, jalvovelRole, jalvovelPointBalance, createdAt, lastFetchedAt);
        // Stored under both the reserved slot and the handle read from the parcel, so later
        // back-references find this instance.
        identityMap.put(reservation2, account);
        identityMap.put(reservation, account);
        return account;
    }

}
