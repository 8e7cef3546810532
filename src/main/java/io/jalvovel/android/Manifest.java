/*
 * Exposes the app's C2D_MESSAGE permission name as a constant for code references.
 */
package io.jalvovel.android;

public final class Manifest {
  public static final class permission {
    @SuppressWarnings("ALL")
    public static final String C2D_MESSAGE = "io.jalvovel.android.permission.C2D_MESSAGE";
  }
}
