/*
 * Wraps the in-memory cookie store of a fresh java.net.CookieManager and mirrors each change into
 * private SharedPreferences, so cookies outlive the process. Each cookie is stored as JSON under a
 * key built from its domain and name, and one more entry holds the joined list of those keys. The
 * constructor reads that list back, reloads cookies that have not expired and deletes expired ones
 * from preferences. It then rewrites the list from what was actually loaded. Reads go straight to
 * the in-memory store.
 */
package com.startapp.android.publish.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.json.FieldJsonWriter;
import com.startapp.android.publish.common.json.JsonMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {

	private final CookieStore store;
	private final SharedPreferences prefs;
	
	public PersistentCookieStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(NativeBridge.spu(""), 
				Context.MODE_PRIVATE);
		// A default CookieManager's store supplies the URI matching, and this class adds
		// persistence around it.
		this.store = new CookieManager().getCookieStore();
		
		String joinedCookieNames = prefs.getString(
				NativeBridge.spu(""), null);
		if (joinedCookieNames != null) {
			// Each listed key is looked up with the same prefix that saveCookie writes, and a
			// listed key with no stored value is skipped.
			for (String cookieName : TextUtils.split(joinedCookieNames, NativeBridge.spu(""))) {
				String encodedCookie = prefs.getString(
						NativeBridge.spu("") + cookieName, null);
	            if (encodedCookie != null) {
	            	HttpCookie cookie = null;
					JsonMapper jsonMapper = null;
	            	try {
						jsonMapper = new JsonMapper(encodedCookie);
						cookie = jsonMapper.fromJson(HttpCookie.class, null);
	                } finally {
						try {
							jsonMapper.close();
						} catch (IOException e) {
							// do nothing
						}
					}
	                if (cookie != null) {
	                    if (cookie.hasExpired()) {
	                        removeCookiePref(cookie);
	                    } else {
	                    	// The cookie's domain serves as the URI it is filed under, because the
	                    	// request URI was never saved.
	                    	this.store.add(URI.create(cookie.getDomain()), cookie);
	                    }
	                }
	            }
			}
			// The key list is rebuilt from the in-memory store, which drops the keys of expired or
			// missing cookies.
			saveCookieNames();
		}
	}
	
	@Override
	public void add(URI uri, HttpCookie cookie) {
		String cookieKey = cookieKey(cookie);
		
		// The cookie goes into memory first, so that saveCookieNames, which reads keys from the
		// store, includes it.
		this.store.add(uri, cookie);
		saveCookie(cookie, cookieKey);
        saveCookieNames();        
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return this.store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return this.store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return this.store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		boolean found = false;
		
		if (this.store.remove(uri, cookie)) {
			// Preferences are touched only when the in-memory store actually held the cookie.
			removeCookiePref(cookie);
			saveCookieNames();
	
			found = true;
		}
		
        return found;
	}

	@Override
	public boolean removeAll() {
		boolean all = this.store.removeAll();
		if (all) {
			// Clearing wipes every entry in this preferences file, including the key list, and
			// saveCookieNames then writes an empty list.
			clearPrefs();
	        saveCookieNames();
		}

        return all;
	}
	
	private void saveCookie(HttpCookie cookie, String cookieKey) {
		SharedPreferences.Editor editor = prefs.edit();
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		FieldJsonWriter writer = new FieldJsonWriter(os);
		writer.writeFields(cookie);
		writer.close();
        editor.putString(NativeBridge.spu("") + cookieKey, os.toString());
        
        // commit writes synchronously, so each save blocks the calling thread on disk I/O.
        editor.commit();
	}
	
	private void clearPrefs() {
		SharedPreferences.Editor editor = prefs.edit();
		
        editor.clear();
        
        editor.commit();
	}
	
	private void removeCookiePref(HttpCookie cookie) {
		SharedPreferences.Editor editor = prefs.edit();
		
        editor.remove(NativeBridge.spu("") + cookieKey(cookie));
        
        editor.commit();
	}
	
	private void saveCookieNames() {
		Set<String> cookieKeys = getCookieKeys();
		
		SharedPreferences.Editor editor = prefs.edit();
	        editor.putString(
			        NativeBridge.spu(""), TextUtils.join(NativeBridge.spu(""), cookieKeys));
		editor.commit();
	}
	
	private String cookieKey(HttpCookie cookie) {
		// Cookies with the same domain and name share a key, so a later one replaces the stored
		// value of an earlier one.
		return cookie.getDomain() + NativeBridge.spu("") + cookie.getName();
	}
	
	private Set<String> getCookieKeys() {
		// A set is used so that cookies with the same domain and name, filed under several URIs,
		// are listed once.
		Set<String> cookieKeys = new HashSet<>();
		for (HttpCookie c : this.store.getCookies()) {
			cookieKeys.add(cookieKey(c));
		}
		return cookieKeys;
	}

}
