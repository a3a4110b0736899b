/*
 * Stores two advertising-related boolean flags in a private SharedPreferences file: whether this
 * is the first start, and whether the rate dialog may still be shown. A lazily created singleton
 * holds the preferences handle. init(Context) must run before any getter or setter, since they all
 * use mPreferences. Both flags read as true until they are first written.
 */
package com.fenvilin.adv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数保持
 */
public class Fenvilin_PreferenceModel {
    private static Fenvilin_PreferenceModel instance;
    private static final String PREFERENCE_KEY_ADV_FIRST_START = "preference_key_adv_first_start";
    private static final String PREFERENCE_KEY_ADV_RATE = "preference_key_adv_rate";
    private static final String PREFERENCE_ADVERTISEMENT = "preference_advertisement";

    private SharedPreferences mPreferences;

    private Fenvilin_PreferenceModel() {
    }

    public static Fenvilin_PreferenceModel getInstance() {
        // Creates the single instance on first call, with no locking.
        if (instance == null) {
            instance = new Fenvilin_PreferenceModel();
        }
        return instance;
    }

    public  void init(Context context){
        // Calling init again replaces the handle, but it still points to the same named file.
        mPreferences = context.getSharedPreferences(PREFERENCE_ADVERTISEMENT, Context.MODE_PRIVATE);
    }

    public final boolean getFirstStartPreferenceValue() {
        return mPreferences.getBoolean(PREFERENCE_KEY_ADV_FIRST_START, true);
    }

    public final void setFirstStartPreferenceValue(boolean value) {
        // commit() writes synchronously and blocks until the value is stored.
        mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_FIRST_START, value).commit();
    }

    /**
     * 是否显示rate dialog
     */
    public final boolean getCanShowRatePreferenceValue() {
        return mPreferences.getBoolean(PREFERENCE_KEY_ADV_RATE, true);
    }

    /**
     * 是否显示rate dialog
     */
    public final void setCanShowRatePreferenceValue(boolean value) {
        mPreferences.edit().putBoolean(PREFERENCE_KEY_ADV_RATE, value).commit();
    }
}
