/*
 * Keeps the app's threshold and shake tuning values as static fields that every caller shares,
 * each seeded with a default. Six of them are stored as ints in one private SharedPreferences
 * file. loadData copies stored values into the fields, or writes the defaults when a key is
 * absent. saveTOSharedPreferences writes the fields back, and setDefaultValue restores the
 * defaults and saves them. Both storage methods read MainActivity.contextOfApplication, so it must
 * be set before either runs; fThreshold has no key and lives only in memory.
 */
package com.example.sormero;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class Settings implements Serializable {
    /**
     * Name of the preferences file that both load and save use; changing it leaves values stored
     * under the old name unread.
     */
    public static final String SHARED_PREFS = "com.example.sormero:settings";
    /**
     * Keys for the six stored ints; the BOOL suffix is part of the key string, so renaming a key
     * orphans whatever was saved under the old one.
     */
    private static final String MINTHRESH = "MINTHRESHBOOL";
    private static final String MAXTHRESH = "MAXTHRESHBOOL";
    private static final String TIMETHRESH = "TIMETHRESHBOOL";
    private static final String STIMEOUT = "STIMEOUTBOOL";
    private static final String SDURATION = "SDURATIONBOOL";
    private static final String SCOUNT = "SCOUNTBOOL";

    /**
     * These initial values must match setDefaultValue, which assigns the same numbers again.
     */
    private static int minThreshold = 3;
    private static int maxThreshold = 300;

    /**
     * No preference method writes or reads this value, so a changed value lasts only until the
     * process ends.
     */
    private static int fThreshold = 350;

    private static int tThreshold = 60;

    /**********************************************/
    /*            SHAKE TIMEOUT                   */
    /********************************************/

    private static int sTimeOut = 300;

    /*********************************************/
    /*               SHAKE COUNT                 */
    /********************************************/
    private static int sCount = 3;

    /*********************************************/
    /*               SHAKE DURATION              */
    /********************************************/
    private static int sDuration = 300;

    public static int getMaxThreshold() {
        return maxThreshold;
    }

    public static void setMaxThreshold(int maxThreshold) {
        Settings.maxThreshold = maxThreshold;
    }

    public static int getMinThreshold() {
        return minThreshold;
    }

    public static void setMinThreshold(int minThreshold) {
        Settings.minThreshold = minThreshold;
    }

    public static int gettThreshold() {
        return tThreshold;
    }

    public static void settThreshold(int tThreshold) {
        Settings.tThreshold = tThreshold;
    }

    public static int getsDuration() {
        return sDuration;
    }

    public static void setsDuration(int sDuration) {
        Settings.sDuration = sDuration;
    }

    public static int getsTimeOut() {
        return sTimeOut;
    }

    public static void setsTimeOut(int sTimeOut) {
        Settings.sTimeOut = sTimeOut;
    }

    public static int getsCount() {
        return sCount;
    }

    public static void setsCount(int sCount) {
        Settings.sCount = sCount;
    }

    public static int getfThreshold() {
        return fThreshold;
    }

    public static void setfThreshold(int fThreshold) {
        Settings.fThreshold = fThreshold;
    }




    public static void saveTOSharedPreferences(){

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting any failure to the caller.
        SharedPreferences sharedPreferences = MainActivity.contextOfApplication.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(MINTHRESH, getMinThreshold());
        editor.apply();

        editor.putInt(MAXTHRESH, getMaxThreshold());
        editor.apply();

        editor.putInt(TIMETHRESH, gettThreshold());
        editor.apply();

        editor.putInt(STIMEOUT, getsTimeOut());
        editor.apply();

        editor.putInt(SDURATION, getsDuration());
        editor.apply();

        editor.putInt(SCOUNT, getsCount());
        editor.apply();
    }
    // Loads stored values; any value not yet stored is written with its current default.
    public static void loadData(){
        SharedPreferences sharedPreferences = MainActivity.contextOfApplication.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The 0 fallback of getInt is never used, because contains is checked first. On a first
        // run nothing is stored, so minThreshold keeps 3 and 3 is written; on later runs the
        // stored value replaces the field.
        if(sharedPreferences.contains(MINTHRESH)){
            setMinThreshold(sharedPreferences.getInt(MINTHRESH,0));
        } else{
            editor.putInt(MINTHRESH, getMinThreshold());
            editor.apply();
        }

        if(sharedPreferences.contains(MAXTHRESH)){
            setMaxThreshold(sharedPreferences.getInt(MAXTHRESH,0));
        } else{
            editor.putInt(MAXTHRESH, getMaxThreshold());
            editor.apply();
        }

        if(sharedPreferences.contains(TIMETHRESH)){
            settThreshold(sharedPreferences.getInt(TIMETHRESH,0));
        } else{
            editor.putInt(TIMETHRESH, gettThreshold());
            editor.apply();
        }

        if(sharedPreferences.contains(STIMEOUT)){
            setsTimeOut(sharedPreferences.getInt(STIMEOUT,0));
        } else{
            editor.putInt(STIMEOUT, getsTimeOut());
            editor.apply();
        }

        if(sharedPreferences.contains(SDURATION)){
            setsDuration(sharedPreferences.getInt(SDURATION,0));
        } else{
            editor.putInt(SDURATION, getsDuration());
            editor.apply();
        }

        if(sharedPreferences.contains(SCOUNT)){
            setsCount(sharedPreferences.getInt(SCOUNT,0));
        } else{
            editor.putInt(SCOUNT, getsCount());
            editor.apply();
        }

    }
    public static void setDefaultValue(){

        // These are the same numbers as the field initializers; fThreshold is reset here but,
        // having no key, is not saved.
        minThreshold = 3;
        maxThreshold = 300;
        fThreshold = 350;
        tThreshold = 60;
        sTimeOut = 300;
        sDuration = 300;
        sCount = 3;

        // Saving at once means the reset survives a restart even if the caller never saves again.
        saveTOSharedPreferences();
    }



}
