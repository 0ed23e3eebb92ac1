/*
 * Static accessors for SDK build strings, one integer and an identifier derived from them, plus a
 * string and a boolean kept in a PreferenceStore.
 */
package com.inmobi.commons.a;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.PreferenceStore;

public class SdkInfo {

    /**
     * Rewrites c() one character at a time. A '.' is replaced by a NativeBridge.spu piece, and
     * every other character is shifted from the digits onto the letters, so '0' gives 'A' and '3'
     * gives 'D'. The result is then wrapped and joined with f().
     */
    public static String a() {
        NativeBridge.spu("");
        String result = NativeBridge.spu("");
        String source = c();
        char[] chars = source.toCharArray();

        for(int i = 0; i < chars.length; i++) {
            if(chars[i] == '.') {
                result += NativeBridge.spu("");
            } else {
                result += (char)((chars[i] - '0') + 'A');
            }
        }

        result = NativeBridge.spu("") + result + NativeBridge.spu("") + f();

        return result;
    }

    public static int b() {
        return 14;
    }

    public static String c() {
        return NativeBridge.spu("");
    }

    public static String d() {
        return NativeBridge.spu("");
    }

    public static String e() {
        return NativeBridge.spu("");
    }

    public static String f() {
        return NativeBridge.spu("");
    }

    public static String g() {
        return NativeBridge.spu("");
    }

    /**
     * Each accessor fetches the PreferenceStore instance anew. When nothing is stored, reads
     * return null for the string and false for the boolean.
     */
    public static String a(Context context) {
        return PreferenceStore.getInstance(context, NativeBridge.spu("")).getString(NativeBridge.spu(""), null);
    }

    public static void a(Context context, String value) {
        PreferenceStore.getInstance(context, NativeBridge.spu("")).putString(NativeBridge.spu(""), value);
    }

    public static boolean b(Context context) {
        return PreferenceStore.getInstance(context, NativeBridge.spu("")).getBoolean(NativeBridge.spu(""), false);
    }

    public static void a(Context context, boolean value) {
        PreferenceStore.getInstance(context, NativeBridge.spu("")).putBoolean(NativeBridge.spu(""),value);
    }
}
