/*
 * Caches one SharedPreferences-backed store per derived file name and offers typed getters and
 * setters over it. getInstance maps the caller's name through getPreferenceFileName, then does a
 * lock-free lookup with a locked second check, so concurrent callers share one store per file.
 * Each put opens an editor and calls apply, so reads see the value at once while the disk write
 * happens in the background.
 */
package com.inmobi.commons.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import strings.StringDecoder;


import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore
{
  private static final Object LOCK = new Object();
  private static ConcurrentHashMap<String, PreferenceStore> cache = new ConcurrentHashMap<>();
  private SharedPreferences preferences;
  
  private PreferenceStore(Context context, String name)
  {
    // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
    this.preferences = context.getSharedPreferences(name, 0);
  }
  
  public void putString(String key, String value)
  {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putString(key, value);
    editor.apply();
  }
  
  public String getString(String key, String defaultValue)
  {
    return this.preferences.getString(key, defaultValue);
  }
  
  public void putInt(String key, int value)
  {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putInt(key, value);
    editor.apply();
  }
  
  public int getInt(String key, int defaultValue)
  {
    return this.preferences.getInt(key, defaultValue);
  }
  
  public void putLong(String key, long value)
  {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }
  
  public long getLong(String key, long defaultValue)
  {
    return this.preferences.getLong(key, defaultValue);
  }
  
  public void putBoolean(String key, boolean value)
  {
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }
  
  public boolean getBoolean(String key, boolean defaultValue)
  {
    return this.preferences.getBoolean(key, defaultValue);
  }
  
  public boolean contains(String key)
  {
    return this.preferences.contains(key);
  }
  
  public static String getPreferenceFileName(String name)
  {
    // The same constant prefix goes before every name, so two stores share a file only when their
    // raw names are equal.
    return StringDecoder.decode("") + name;
  }
  
  public static PreferenceStore getInstance(Context context, String name)
  {
    name = getPreferenceFileName(name);
    PreferenceStore store = cache.get(name);
    if (store == null) {
      synchronized (LOCK)
      {
        store = cache.get(name);
        if (store == null)
        {
          // The context is used only here. Later calls for the same name get the cached store,
          // whatever context they pass.
          store = new PreferenceStore(context, name);
          cache.put(name, store);
        }
      }
    }
    return store;
  }
  
  public static PreferenceStore getInstance(String name)
  {
    return getInstance(com.inmobi.commons.a.SdkContext.getContext(), name);
  }
}
