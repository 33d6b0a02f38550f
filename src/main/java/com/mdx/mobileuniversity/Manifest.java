/*
 * Declares the custom permission MApplication requires of anyone sending its post broadcast.
 */
package com.mdx.mobileuniversity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mdx.mobileuniversity.permission.JPUSH_MESSAGE";
  }
}
