package com.inmobi.commons.a;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.storage.c;

public class b {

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

    public static String a(Context context) {
        return c.a(context, NativeBridge.spu("")).b(NativeBridge.spu(""), null);
    }

    public static void a(Context context, String value) {
        c.a(context, NativeBridge.spu("")).a(NativeBridge.spu(""), value);
    }

    public static boolean b(Context context) {
        return c.a(context, NativeBridge.spu("")).b(NativeBridge.spu(""), false);
    }

    public static void a(Context context, boolean value) {
        c.a(context, NativeBridge.spu("")).a(NativeBridge.spu(""),value);
    }
}
