/*
 * Immutable sponsor record that ties a post id to the sponsoring account, a message and a
 * BigDecimal price. Parceler rebuilds it through the annotated constructor, which takes the fields
 * in the order Sponsor$$Parcelable reads them.
 */
package io.jalvovel.android.models;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Builder
@Getter
@ToString
@EqualsAndHashCode
@Parcel
public final class Sponsor {
    public final String postId;
    public final Account sponsor;
    public final String message;
    public final BigDecimal price;

    @ParcelConstructor
    public Sponsor(String postId, Account sponsor, String message, BigDecimal price) {
        this.postId = postId;
        this.sponsor = sponsor;
        this.message = message;
        this.price = price;
    }
}
