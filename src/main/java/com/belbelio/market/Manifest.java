/*
 * Declares the string name of the app's one custom permission for code to reference.
 */
package com.belbelio.market;

public final class Manifest { 
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.belbelio.market.permission.JPUSH_MESSAGE";
  }
}
