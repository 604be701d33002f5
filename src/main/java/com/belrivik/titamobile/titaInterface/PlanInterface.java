/*
 * Single callback contract: getData, which takes no arguments and returns nothing.
 */
package com.belrivik.titamobile.titaInterface;

public interface PlanInterface {
  public void getData();
}
