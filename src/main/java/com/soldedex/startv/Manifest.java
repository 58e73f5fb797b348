/*
 * Holds the app's own permission name as a compile-time string constant.
 */
package com.soldedex.startv;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.soldedex.startv.permission.C2D_MESSAGE";
  }
}
