/*
 * Decides whether an ad of a given type may be shown for one placement, and records each show,
 * using a JSON config of placement rules plus counters kept in SharedPreferences. isAllowed runs
 * its checks in a fixed order: type not blocked, stored caps left, minimum interval elapsed,
 * show-count limits, then the eCPM floor. The first failing check logs through Appodeal.a and
 * returns false. recordImpression must be called after each show so that later isAllowed calls see
 * the new last-shown times, decremented caps and appended timestamp. The global cap and global
 * interval apply only to types 1, 2 and 128.
 */
package com.appodeal.ads.frequency;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.az;
import com.appodeal.ads.LoadedAd;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Ad type codes: 1 and 2 interstitial/video, 4 banner, 128 rewarded video, 256 non-skippable video.
public class FrequencyEntry {

    private final int type;
    private final String placement;
    private final JSONObject config;
    private final String prefsKey = NativeBridge.decode("");
    /**
     * Epoch-millisecond times of the last recorded show; zero means none yet. They are held only
     * in memory, so a new instance starts with no interval restriction.
     */
    @VisibleForTesting
    long lastInterstitialTime;
    @VisibleForTesting
    long lastRewardedTime;
    @VisibleForTesting
    long lastGlobalShowTime;
    /**
     * In-memory count bumped by saveShowTime and compared with a config limit in
     * isUnderCountLimit.
     */
    @VisibleForTesting
    int totalShowCount;

    public FrequencyEntry(int type, @NonNull String placement, @NonNull JSONObject config) {
        this.type = type;
        this.placement = placement;
        this.config = config;
    }

    /**
     * Reads the JSON stored under the az.f() key, nested as placement, then cap type, then an
     * object holding the stored total and the remaining count. A missing level or a JSONException
     * leaves the result true. If the config limit no longer equals the stored total, the object is
     * replaced by one holding only the new total, so this call returns true. Otherwise it returns
     * false only when the remaining count is at most zero; if that count is absent, totalCount is
     * used in its place.
     */
    private boolean isWithinLimit(String type, int totalCount) {
        boolean withinLimit = true;
        SharedPreferences sharedPreferences = Appodeal.d_3.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
        String currentDay = az.f();
        if (sharedPreferences.contains(currentDay)) {
            try {
                JSONObject adData = new JSONObject(sharedPreferences.getString(currentDay, null));
                if (adData.has(getPlacement())) {
                    JSONObject placement = adData.getJSONObject(getPlacement());
                    if (placement.has(type)) {
                        JSONObject tempValueJson = placement.getJSONObject(type);
                        if (totalCount != tempValueJson.getInt(NativeBridge.decode(""))) {
                            JSONObject typeJson = new JSONObject();
                            typeJson.put(NativeBridge.decode(""), totalCount);
                            placement.put(type, typeJson);
                            sharedPreferences.edit().putString(currentDay, adData.toString()).apply();
                        } else if (tempValueJson.optInt(NativeBridge.decode(""), totalCount) <= 0) {
                            withinLimit = false;
                        }
                    }
                }
            } catch (JSONException e) {
                Appodeal.a(e);
            }
        }
        return withinLimit;
    }

    /**
     * Creates any missing level of the nested JSON, seeding the remaining count as totalCount - 1,
     * so a limit of 3 leaves 2 after the first show. It then prunes old keys.
     */
    private void decrementCap(String type, int totalCount) {
        SharedPreferences inSharedPreferences = Appodeal.d_3.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
        String currentDay = az.f();
        try {
            String jsonString = inSharedPreferences.getString(currentDay, null);
            if (jsonString != null) {
                JSONObject adData = new JSONObject(jsonString);
                if (adData.has(getPlacement())) {
                    JSONObject placement = adData.getJSONObject(getPlacement());
                    if (placement.has(type)) {
                        JSONObject typeJson = placement.getJSONObject(type);
                        // Falls back to the stored total when no remaining count exists, which
                        // happens after isWithinLimit resets an entry. A total of 5 then becomes
                        // 4. The getInt argument is evaluated even when the optInt key exists.
                        int current = typeJson.optInt(NativeBridge.decode(""), typeJson.getInt(NativeBridge.decode("")));
                        current -= 1;
                        typeJson.put(NativeBridge.decode(""), current);
                    } else {
                        JSONObject typeJson = new JSONObject();
                        typeJson.put(NativeBridge.decode(""), totalCount);
                        typeJson.put(NativeBridge.decode(""), totalCount - 1);
                        placement.put(type, typeJson);
                    }
                } else {
                    JSONObject placementJson = new JSONObject();
                    JSONObject typeJson = new JSONObject();
                    typeJson.put(NativeBridge.decode(""), totalCount);
                    typeJson.put(NativeBridge.decode(""), totalCount - 1);
                    placementJson.put(type, typeJson);
                    adData.put(getPlacement(), placementJson);
                }
                inSharedPreferences.edit().putString(currentDay, adData.toString()).apply();
            } else {
                JSONObject adData = new JSONObject();
                JSONObject placement = new JSONObject();
                JSONObject typeJson = new JSONObject();
                typeJson.put(NativeBridge.decode(""), totalCount);
                typeJson.put(NativeBridge.decode(""), totalCount - 1);
                placement.put(type, typeJson);
                adData.put(getPlacement(), placement);
                inSharedPreferences.edit().putString(currentDay, adData.toString()).apply();
            }
        } catch (JSONException e) {
            Appodeal.a(e);
        }
        removeExpiredEntries();
    }

    /**
     * A limit of 0 (the default when the key is missing) means no cap. The global cap is checked
     * before the per-type cap, so either one can block. Types 4 and 256 pass unconditionally.
     */
    private boolean isAllowedByCaps(int type) {
        if (isCappedType(type) && getGlobalLimit() > 0) {
            if (!isWithinLimit(NativeBridge.decode(""), getGlobalLimit())) {
                return false;
            }
        }
        switch (type) {
            case 1:
            case 2:
                if (getInterstitialLimit() == 0 || isWithinLimit(NativeBridge.decode(""), getInterstitialLimit())) {
                    return true;
                }
                break;
            case 128:
                if (getRewardedLimit() == 0 || isWithinLimit(NativeBridge.decode(""), getRewardedLimit())) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Uses the same cap keys and order as isAllowedByCaps, but only positive limits are
     * decremented.
     */
    private void updateCaps(int type) {
        if (isCappedType(type) && getGlobalLimit() > 0) {
            decrementCap(NativeBridge.decode(""), getGlobalLimit());
        }
        switch (type) {
            case 1:
            case 2:
                if (getInterstitialLimit() > 0) {
                    decrementCap(NativeBridge.decode(""), getInterstitialLimit());
                }
                break;
            case 128:
                if (getRewardedLimit() > 0) {
                    decrementCap(NativeBridge.decode(""), getRewardedLimit());
                }
                break;
        }
    }

    /**
     * Removes every preference whose key az.d turns into a Date earlier than the Date for the
     * az.f() key. Keys that az.d cannot turn into a Date are kept.
     */
    private void removeExpiredEntries() {
        SharedPreferences sharedPreferences = Appodeal.d_3.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
        Date currentDate = az.d(az.f());
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Date date = az.d(entry.getKey());
            if (currentDate != null && date != null) {
                if (date.before(currentDate)) {
                    sharedPreferences.edit().remove(entry.getKey()).apply();
                }
            }
        }
    }

    /**
     * The counter is incremented even when Appodeal.d_3 is null. The minute is appended to the
     * array stored under this entry's own type, not a type passed to recordImpression, and any
     * exception is passed to Appodeal.a.
     */
    @VisibleForTesting
    void saveShowTime(long minuteSinceEpoch) {
        totalShowCount++;
        try {
            if (Appodeal.d_3 != null) {
                SharedPreferences sharedPreferences = Appodeal.d_3.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
                JSONArray timeStamps = getShowTimestamps();
                timeStamps.put(minuteSinceEpoch);
                sharedPreferences.edit().putString(String.valueOf(getType()), timeStamps.toString()).apply();
            }
        } catch (Exception e) {
            Appodeal.a(e);
        }
    }

    /**
     * Master switch: each of the four per-type blocked checks ORs this value in.
     */
    @VisibleForTesting
    boolean isBlocked() {
        return config.optBoolean(NativeBridge.decode(""), false);
    }

    /**
     * Type codes not listed in the switch stay enabled.
     */
    @VisibleForTesting
    boolean isTypeEnabled(int type) {
        boolean isEnabled = true;
        switch (type) {
            case 1:
            case 2:
                isEnabled = !isInterstitialBlocked();
                break;
            case 128:
                isEnabled = !isRewardedBlocked();
                break;
            case 4:
                isEnabled = !isBannerBlocked();
                break;
            case 256:
                isEnabled = !isNonSkippableBlocked();
                break;
        }
        return isEnabled;
    }

    /**
     * Floors default to -1 when their key is missing, so any non-negative eCPM passes. With a
     * floor of 1.5, an eCPM of 1.2 fails.
     */
    @VisibleForTesting
    boolean isEcpmAboveMin(int type, double eCPM) {
        boolean isEcpmAboveMin = true;
        switch (type) {
            case 1:
            case 2:
                isEcpmAboveMin = eCPM >= getInterstitialMinEcpm();
                break;
            case 128:
                isEcpmAboveMin = eCPM >= getRewardedMinEcpm();
                break;
            case 4:
                isEcpmAboveMin = eCPM >= getBannerMinEcpm();
                break;
            case 256:
                isEcpmAboveMin = eCPM >= getNonSkippableMinEcpm();
                break;
        }
        return isEcpmAboveMin;
    }

    /**
     * The eCPM check is skipped when adData is null, so a caller without a loaded ad gets a
     * decision from the other four checks only.
     */
    public boolean isAllowed(int type, LoadedAd adData) {
        if (!isTypeEnabled(type)) {
            Appodeal.a(String.format(NativeBridge.decode(""), getPlacement(), az.a(type)));
        } else if (!isAllowedByCaps(type)) {
            Appodeal.a(String.format(NativeBridge.decode(""), getPlacement(), az.a(type)));
        } else if (!isIntervalElapsed(type)) {
            Appodeal.a(String.format(NativeBridge.decode(""), getPlacement(), az.a(type)));
        } else if (!isUnderCountLimit(type)) {
            Appodeal.a(String.format(NativeBridge.decode(""), getPlacement()));
        } else if (adData != null && !isEcpmAboveMin(type, adData.ecpm)) {
            Appodeal.a(String.format(NativeBridge.decode(""), getPlacement(), az.a(type), adData.ecpm));
        } else {
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    /**
     * The minute value is integer division of milliseconds, for example 1,700,000,000,000 ms gives
     * 28,333,333.
     */
    public void recordImpression(int type) {
        updateLastShown(type);
        updateCaps(type);
        saveShowTime(System.currentTimeMillis() / 1000 / 60);
    }

    @VisibleForTesting
    boolean isBannerBlocked() {
        return isBlocked() || config.optBoolean(NativeBridge.decode(""), false);
    }

    /**
     * Intervals are config seconds times 1000. A missing key gives -1000, meaning no limit. For
     * example, a 30 s interval gives 30000 ms, so a show 10000 ms ago fails. The global gap is
     * tested only once lastGlobalShowTime is set.
     */
    @VisibleForTesting
    boolean isIntervalElapsed(int type) {
        long time = System.currentTimeMillis();

        if (isCappedType(type) && getGlobalInterval() > 0) {
            if (lastGlobalShowTime > 0 && (time - lastGlobalShowTime) < getGlobalInterval()) {
                return false;
            }
        }
        switch (type) {
            case 1:
            case 2:
                return getInterstitialInterval() < 0 || lastInterstitialTime == 0
                        || (time - lastInterstitialTime) >= getInterstitialInterval();
            case 128:
                return getRewardedInterval() < 0 || lastRewardedTime == 0
                        || (time - lastRewardedTime) >= getRewardedInterval();
            default:
                return true;
        }
    }

    /**
     * Config seconds converted to milliseconds; -1000 when the key is missing.
     */
    public int getStartDelay() {
        return config.optInt(NativeBridge.decode(""), -1) * 1000;
    }

    /**
     * The per-type time is also stored when only the global interval is positive, so both times
     * stay in step for capped types.
     */
    @VisibleForTesting
    void updateLastShown(int type) {
        long currentTime = System.currentTimeMillis();
        if (isCappedType(type) && getGlobalInterval() > 0) {
            lastGlobalShowTime = currentTime;
        }
        switch (type) {
            case 1:
            case 2:
                if (getInterstitialInterval() > 0 || getGlobalInterval() > 0) {
                    lastInterstitialTime = currentTime;
                }
                break;
            case 128:
                if (getRewardedInterval() > 0 || getGlobalInterval() > 0) {
                    lastRewardedTime = currentTime;
                }
                break;
        }
    }

    @VisibleForTesting
    double getBannerMinEcpm() {
        return config.optDouble(NativeBridge.decode(""), -1);
    }

    @VisibleForTesting
    boolean isCappedType(int type) {
        return type == 1
                || type == 2
                || type == 128;
    }

    /**
     * True when the whole placement or interstitials alone are blocked.
     */
    @VisibleForTesting
    boolean isInterstitialBlocked() {
        return isBlocked() || config.optBoolean(NativeBridge.decode(""), false);
    }

    /**
     * Applies only to capped types. It first compares totalShowCount with a config limit, then
     * counts stored minutes inside a sliding window. For example, with a window of 60, a maximum
     * of 3, the current minute at 1000 and stored minutes [900, 950, 990], the base is 940 and the
     * count is 2, so the result is true. The window test runs only if both keys exist and
     * Appodeal.d_3 is non-null; any exception also yields true.
     */
    @VisibleForTesting
    boolean isUnderCountLimit(int type) {
        try {
            if (!isCappedType(type)) {
                return true;
            }
            if (config.has(NativeBridge.decode("")) && config.getInt(NativeBridge.decode("")) <= totalShowCount) {
                return false;
            } else {
                if (Appodeal.d_3 != null && config.has(NativeBridge.decode("")) && config.has(NativeBridge.decode(""))) {
                    // Timestamps are read under this entry's type, so types 1, 2 and 128 passed in
                    // all share the same list.
                    JSONArray timeline = getShowTimestamps();
                    long baseMinute = System.currentTimeMillis() / 1000 / 60 - config.getInt(NativeBridge.decode(""));
                    int count = 0;
                    for (int i = 0; i < timeline.length(); i++) {
                        long displayMinute = timeline.getLong(i);
                        if (displayMinute >= baseMinute) {
                            count++;
                        }
                    }
                    return count < config.getInt(NativeBridge.decode(""));
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Config seconds times 1000; a missing key yields -1000, which isIntervalElapsed treats as no
     * minimum gap.
     */
    @VisibleForTesting
    int getInterstitialInterval() {
        return config.optInt(NativeBridge.decode(""), -1) * 1000;
    }

    /**
     * Defaults to 0, meaning no stored cap is kept for interstitials.
     */
    @VisibleForTesting
    int getInterstitialLimit() {
        return config.optInt(NativeBridge.decode(""), 0);
    }

    @VisibleForTesting
    double getInterstitialMinEcpm() {
        return config.optDouble(NativeBridge.decode(""), -1);
    }

    /**
     * True when the whole placement or rewarded ads alone are blocked.
     */
    @VisibleForTesting
    boolean isRewardedBlocked() {
        return isBlocked() || config.optBoolean(NativeBridge.decode(""), false);
    }

    @VisibleForTesting
    int getRewardedInterval() {
        return config.optInt(NativeBridge.decode(""), -1) * 1000;
    }

    /**
     * Defaults to 0, meaning no stored cap is kept for type 128.
     */
    @VisibleForTesting
    int getRewardedLimit() {
        return config.optInt(NativeBridge.decode(""), 0);
    }

    /**
     * Returns null when the config has no such key.
     */
    @Nullable
    public String getName() {
        return config.optString(NativeBridge.decode(""), null);
    }

    public int getPriority() {
        return config.optInt(NativeBridge.decode(""), 0);
    }

    @VisibleForTesting
    double getRewardedMinEcpm() {
        return config.optDouble(NativeBridge.decode(""), -1);
    }

    @VisibleForTesting
    boolean isNonSkippableBlocked() {
        return isBlocked() || config.optBoolean(NativeBridge.decode(""), false);
    }

    /**
     * Config seconds converted to milliseconds; -1000 when the key is missing.
     */
    public int getLoadTimeout() {
        return config.optInt(NativeBridge.decode(""), -1) * 1000;
    }

    @VisibleForTesting
    double getNonSkippableMinEcpm() {
        return config.optDouble(NativeBridge.decode(""), -1);
    }

    /**
     * Shared cap across types 1, 2 and 128; 0 disables it.
     */
    @VisibleForTesting
    int getGlobalLimit() {
        return config.optInt(NativeBridge.decode(""), 0);
    }

    /**
     * Interval shared across capped types, in milliseconds, compared against lastGlobalShowTime.
     */
    @VisibleForTesting
    int getGlobalInterval() {
        return config.optInt(NativeBridge.decode(""), -1) * 1000;
    }

    @Override
    public String toString() {
        return config.toString();
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Requires Appodeal.d_3 to be non-null; both callers check it first. An empty stored string
     * yields a new empty array, and malformed JSON throws, which the callers catch.
     */
    @VisibleForTesting
    JSONArray getShowTimestamps() throws JSONException {
        SharedPreferences inSharedPreferences = Appodeal.d_3.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
        String timeStamps = inSharedPreferences.getString(String.valueOf(getType()), NativeBridge.decode(""));
        return !timeStamps.isEmpty() ? new JSONArray(timeStamps) : new JSONArray();
    }
}
