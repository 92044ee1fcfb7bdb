package com.neusoft.neuchild.sxln.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SharedPreferences file for the app's stored state: strings, JSON objects and arrays (kept as
 * their text) and serializable objects (Base64 of their Java serialization).
 */
public class SharedPrefsHelper {
    private static final String PREFS_NAME = "app_config";
    private static SharedPrefsHelper instance;
    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    /** "" when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** null when nothing (or no JSON object) is stored under the key. */
    public JSONObject getJson(String key) {
        String text = prefs.getString(key, null);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void putJson(String key, JSONObject value) {
        putString(key, value == null ? null : value.toString());
    }

    /** null when nothing (or no JSON array) is stored under the key. */
    public JSONArray getJSONArray(String key) {
        String text = prefs.getString(key, null);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public void putArray(String key, JSONArray value) {
        putString(key, value == null ? null : value.toString());
    }

    /** The stored object, or null when there is none or it cannot be read back. */
    public Object get(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores a Serializable value (e.g. an ArrayList of serializable items); others are not kept. */
    public void put(String key, Object value) {
        if (!(value instanceof Serializable)) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
        }
    }
}
