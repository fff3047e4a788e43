/*
 * Deprecated marker interface that extends a and adds no members.
 */
package com.google.a.a;

@Deprecated
public interface c extends a {}
