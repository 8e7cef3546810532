/*
 * Lets an item receive focus changes and report its position.
 */
package io.android.richeditor;

public interface FocusItem {
    void updateFocus(boolean hasFocus);
    int getPos();
}
