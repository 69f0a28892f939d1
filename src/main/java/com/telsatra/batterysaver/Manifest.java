/*
 * Declares one permission name constant, C2D_MESSAGE, as a static string.
 */
package com.telsatra.batterysaver;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.example.batterysaver.permission.C2D_MESSAGE";
  }
}
