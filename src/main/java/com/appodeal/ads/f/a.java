package com.appodeal.ads.f;

// how the items of a rule combine
public enum a {
    ALL, ANY;

    public static a a(String name) {
        for (a value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return ALL;
    }
}
