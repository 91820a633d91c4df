/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant for Java code.
 */
package com.nortaro.lorryguru;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.nortaro.lorryguru.android.mapsandlocationdemo2.permission.MAPS_RECEIVE";
  }
}
