/*
 * Holds user targeting data behind read-only accessors and turns age and gender into keyword text.
 * Gender and relation are encoded by enum position, so reordering the constants changes the
 * numbers sent.
 */
package com.appodeal.ads;

import app.bootstrap.NativeBridge;

import org.json.JSONObject;

public class UserSettings {

    public enum Gender {
        OTHER, FEMALE, MALE;

        public int getValue() {
            // OTHER gives 0, FEMALE 1 and MALE 2.
            return ordinal();
        }
    }

    public enum Relation {
        OTHER, SINGLE, DATING, ENGAGED, MARRIED;

        public int getValue() {
            // Same rule: OTHER gives 0, up to MARRIED at 4.
            return ordinal();
        }
    }

    // extra key/values that go into bid requests
    public static JSONObject extraData;

    private String userId;
    private Integer age;
    private String birthday;
    private Gender gender;
    private Relation relation;
    private Float latitude;
    private Float longitude;
    private String country;
    private String address;
    private String zip;
    private Object customValue;

    public String getUserId() {
        return userId;
    }

    public Integer getAge() {
        return age;
    }

    public String getAgeString() {
        return age == null ? null : String.valueOf(age);
    }

    public String getBirthday() {
        return birthday;
    }

    public Gender getGender() {
        return gender;
    }

    public String getGenderString() {
        // Gives the ordinal as text, so MALE yields "2", and null gender gives null.
        return gender == null ? null : String.valueOf(gender.getValue());
    }

    public Relation getRelation() {
        return relation;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public Object getCustomValue() {
        return customValue;
    }

    // the user's age and gender as ad-request keywords; null when neither is set
    public String getKeywords() {
        // Adds age, then gender, each after a decoded prefix, with a decoded separator only when
        // both are present; with only gender set no separator appears, and an empty result becomes
        // null rather than an empty string.
        StringBuilder keywords = new StringBuilder();
        if (age != null) {
            keywords.append(NativeBridge.decode("")).append(age);
        }
        if (gender != null) {
            if (keywords.length() > 0) {
                keywords.append(NativeBridge.decode(""));
            }
            keywords.append(NativeBridge.decode("")).append(getGenderString());
        }
        return keywords.length() > 0 ? keywords.toString() : null;
    }
}
