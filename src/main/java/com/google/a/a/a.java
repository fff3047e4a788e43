/*
 * Deprecated interface with two accessors, a and b, each returning a Class.
 */
package com.google.a.a;

@Deprecated
public interface a {

  public abstract Class a();

  public abstract Class b();

}
