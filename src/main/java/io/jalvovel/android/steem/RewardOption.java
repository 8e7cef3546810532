package io.jalvovel.android.steem;

/**
 * How the payout of a published post is taken: all in Steem Power, half in SBD and half in Steem
 * Power, or declined.
 */
public enum RewardOption {
    ALL_STEEM_POWER,
    HALF_HALF,
    NONE
}
