/*
 * Reads and writes the signed-in user's details and display settings in the private
 * shared-preferences file named "email". Each instance opens one Editor in its constructor. Every
 * save method writes through that editor and commits synchronously, and ContentUtils also uses the
 * package-visible editor directly. Getters fall back to null, false or 0 for keys that were never
 * written.
 */
package com.priratec.healthtoday.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {
    private Context context;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private int counter = 0;

    public UserPrefs(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("email", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Keys never written come back as null fields. Any exception, such as a key stored with
     * another type, makes the whole result null, so callers check for null before reading fields.
     */
    public final UserIdentity getUserIdentity() {
        UserIdentity userIdentity = null;
        try {
            userIdentity = new UserIdentity();
            userIdentity.email = prefs.getString("email",null);
            userIdentity.password = prefs.getString("password",null);
            userIdentity.profession = prefs.getString("profession",null);
            userIdentity.specialty = prefs.getString("specialty",null);
            userIdentity.token = prefs.getString("token",null);
            userIdentity.version = prefs.getString("version",null);
        } catch(Exception e) {
            Logger.logError("GetUserIdentity", e.getMessage());
            userIdentity = null;
        }
        return userIdentity;
    }

    /**
     * Read back by getLoginTime, which returns 0 if nothing was saved.
     */
    public final void saveLoginTime(int hour) {
        editor.putInt("logintime",hour);
        editor.commit();
    }

    public final void saveUserLogin(String email, String password, String profession, String specialty, String token, String version) {
        // Sets the IsLoggedIn flag that isLoggedIn reads; all the changes below are written
        // together in a single commit.
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("email", email);
        editor.remove("password"); // the password is never kept on the device
        editor.putString("profession", profession);
        editor.putString("specialty", specialty);
        editor.putString("token", token);
        editor.putString("version", version);
        editor.commit();
    }

    public final void markSplashShown(boolean hasShownSplash) {
        // Always writes true under the key HasShownSpashScreen; anything reading it must use that
        // exact spelling.
        editor.putBoolean("HasShownSpashScreen", true);
        editor.commit();
    }

    public final void saveFontSize(int size){
        Logger.verbose("test", "size:" + size);
        // Stored under fontsizenews, the key getFontSize reads, with 0 returned when unset.
        editor.putInt("fontsizenews",size);
        editor.commit();
    }

    public final boolean isLoggedIn() {
        return prefs.getBoolean("IsLoggedIn", false);
    }

    public final int getLoginTime() {
        return prefs.getInt("logintime",0);
    }

    /*
     * Save and get seek bar value.
     */
    public final void saveSeekBarValue(int barValue) {
        editor.putInt("seekbarvalue",barValue);
        editor.commit();
    }

    public final int getFontSize(){
        return prefs.getInt("fontsizenews",0);
    }

    public final int getSeekBarValue(){
        return prefs.getInt("seekbarvalue",0);
    }
}
