/*
 * Holds permission name strings as constants that other code can reference.
 */
package com.renvifen.maomaoyan;

public final class Manifest {
  public static final class permission {
    public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    public static final String JPUSH_MESSAGE="com.renvifen.maomaoyan.permission.JPUSH_MESSAGE";
  }
}
