/*
 * Contract for screens that can scroll their content back to the start.
 */
package io.jalvovel.android.ui.base;

public interface ScrollableToTop {
    void scrollToTop();
}
