/*
 * Callback a hosting activity implements to start the in-app update when the update dialog's
 * download button is pressed.
 */
package io.jalvovel.android.ui.auto_update;

public interface OnUpdateListener {
  void onUpdate();
}
