/*
 * Declares the package-scoped permission name strings as constants so code can refer to them
 * without retyping the full names.
 */
package net.garsarex.passenger.mobile.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="net.garsarex.passenger.mobile.android.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="net.garsarex.passenger.mobile.android.permission.MAPS_RECEIVE";
  }
}
