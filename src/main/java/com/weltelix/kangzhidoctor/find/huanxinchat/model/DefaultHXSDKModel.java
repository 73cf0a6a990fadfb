/*
 * Stores the chat account's id and password in the app's default SharedPreferences under two fixed
 * keys, and returns fixed values for the SDK options. The getters return null when nothing is
 * stored. Saving null removes the key, so a later get returns null again.
 */
package com.weltelix.kangzhidoctor.find.huanxinchat.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the chat SDK, and the chat account kept in the app's preferences.
 */
public class DefaultHXSDKModel {

    private static final String PREF_HX_ID = "hx_id";
    private static final String PREF_HX_PASSWORD = "hx_password";

    protected Context context;

    public DefaultHXSDKModel(Context ctx) {
        context = ctx;
    }

    public boolean getUseHXRoster() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getAppProcessName() {
        return null;
    }

    public String getHXId() {
        return getPreferences().getString(PREF_HX_ID, null);
    }

    public void saveHXId(String hxId) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        getPreferences().edit().putString(PREF_HX_ID, hxId).commit();
    }

    public String getPassword() {
        return getPreferences().getString(PREF_HX_PASSWORD, null);
    }

    public void savePassword(String pwd) {
        getPreferences().edit().putString(PREF_HX_PASSWORD, pwd).commit();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
