/*
 * Keeps one process-wide java.net.CookieManager, backed by a PersistentCookieStore, that copies
 * stored cookies into outgoing HttpURLConnection requests and records cookies from their
 * responses. initCookieManager must run before loadCookies or saveCookies, because until then
 * getCookieManager returns null and both calls do nothing. Every path except initCookieManager
 * itself runs only on API level 9 or higher.
 */
package com.startapp.android.publish.common.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.bootstrap.NativeBridge;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class CookieSync {
	
	/**
	 * Shared by every static method; it is null until initCookieManager runs and is replaced by
	 * each later call.
	 */
	private static CookieManager c;
	
	public static void initCookieManager(Context context) {
		// ACCEPT_ALL keeps cookies from any host, whatever domain the response came from.
		c = new CookieManager(
		        new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
	}
	
	public static void initCookieManagerIfSupported(Context context) {
        if (Build.VERSION.SDK_INT >= 9) {
        		initCookieManager(context);
        }
	}

	public static void loadCookies(HttpURLConnection connection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= 9) {
        		CookieManager c = getCookieManager();
        		if (c != null) {
        			// The manager answers with a map from header name to values for the cookies
        			// matching this URL.
        			Map<String, List<String>> cookies = c.get(URI.create(url), connection.getRequestProperties());
        			if (cookies != null && cookies.size() > 0 
        					&& cookies.get(NativeBridge.spu("")).size() > 0) {
    					// Joins all values under that key into one request header, which must be
    					// added before the connection connects.
    					connection.addRequestProperty(
    							NativeBridge.spu(""), TextUtils.join(NativeBridge.spu(""),
    									cookies.get(NativeBridge.spu(""))));
        			}
        		}
        }
	}
	
	public static void saveCookies(HttpURLConnection connection, String url) throws IOException {
        if (Build.VERSION.SDK_INT >= 9) {
    		CookieManager c = getCookieManager();
    		if (c != null) {
    			// Gives every response header to the manager, which passes cookies on to
    			// PersistentCookieStore.add and so to preferences.
    			c.put(URI.create(url), connection.getHeaderFields());
    		}
        }
	}

	public static CookieManager getCookieManager() {
		return c;
	}

}
