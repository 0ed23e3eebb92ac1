package com.appodeal.ads.f;

// how the items of a rule combine
public enum MatchMode {
    ALL, ANY;

    /**
     * The match ignores case. Null or unknown names give ALL.
     */
    public static MatchMode fromName(String name) {
        for (MatchMode value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return ALL;
    }
}
