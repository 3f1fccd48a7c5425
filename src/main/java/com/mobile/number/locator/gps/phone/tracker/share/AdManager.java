/*
 * Reads and writes values in the default SharedPreferences. Lists are turned into JSON strings by
 * one Gson instance and stored through putString, and getList turns them back into lists; plain
 * strings pass straight through. The caller's key picks the entry, and its TypeToken picks the
 * element class, so a key must be read back with the same type it was written with.
 */
package com.mobile.number.locator.gps.phone.tracker.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.number.locator.gps.phone.tracker.model.BlockedContact;
import com.mobile.number.locator.gps.phone.tracker.model.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps the block list, the cached contacts and a few strings in the app's preferences, lists as
 * Gson JSON.
 */
public class AdManager {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AdManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<BlockedContact> getBlockList(String key) {
        // The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
        // BlockedContact objects rather than generic maps.
        return getList(key, new TypeToken<ArrayList<BlockedContact>>() {
        }.getType());
    }

    public void saveBlockList(String key, ArrayList<BlockedContact> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<Contact> getContactList(String key) {
        return getList(key, new TypeToken<ArrayList<Contact>>() {
        }.getType());
    }

    public void putContactList(String key, ArrayList<Contact> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<String> getStringList(String key) {
        return getList(key, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void putStringList(String key, ArrayList<String> list) {
        putString(key, gson.toJson(list));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getString right after it sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A missing key gives an empty list.
     */
    private <T> ArrayList<T> getList(String key, Type type) {
        // Saving a null list stores the text null, and Gson parses that back to null, as it does
        // an empty string; the check turns both into an empty list.
        ArrayList<T> list = gson.fromJson(preferences.getString(key, "[]"), type);
        return list == null ? new ArrayList<T>() : list;
    }
}
