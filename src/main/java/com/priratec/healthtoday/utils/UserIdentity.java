/*
 * Plain holder for the sign-in fields that UserPrefs reads back from stored preferences.
 */
package com.priratec.healthtoday.utils;

public final class UserIdentity {
    public String email;
    public String password;
    public String profession;
    public String specialty;
    public String token;
    public String version;
}
