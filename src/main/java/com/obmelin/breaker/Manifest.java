/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.obmelin.breaker;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obmelin.breaker.permission.C2D_MESSAGE";
  }
}
