/*
 * Kinds of user action; enum names such as CLICK become the analytics event action.
 */
package io.jalvovel.android.logging;

public enum ActionType {

    IMPRESSION,

    CLICK;

}
