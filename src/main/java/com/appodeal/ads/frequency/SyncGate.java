/*
 * Picks which targeting rule applies to the current device and user by walking a stored JSON array
 * of rules and taking the first whose conditions hold against runtime values. Each condition names
 * a key. getValue turns that key into a live value, such as user settings, app or OS version,
 * session figures, eCPM figures, extras, day, hour or a persisted random bucket. matchesCondition
 * then compares that value with the rule's value using the condition's operator. Rules, the chosen
 * criteria, extras and the last eCPM figures are held in static fields, so refresh can rebuild an
 * instance later and re-run matching.
 */
package com.appodeal.ads.frequency;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.BannerConfig;
import com.appodeal.ads.NativeConfig;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.f.Criteria;
import com.appodeal.ads.utils.SessionUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncGate {

    /**
     * eCPM inputs for this evaluation; getValue returns them as they are for their keys, so they
     * stay fixed for the instance's lifetime.
     */
    private final Double ecpm;
    private final Double ecpmFloor;
    private final boolean hasEcpm;
    private final Context context;
    private final UserSettings userSettings;
    /**
     * Rule set last accepted by updateRules; it is null until the first call, and while it is null
     * neither refresh nor checkRefresh evaluates anything.
     */
    @VisibleForTesting
    static JSONArray rulesJson;
    /**
     * Hour and day last read by a rule condition, recorded in getValue and compared with the clock
     * by checkRefresh. The initial -1 and 0 lie outside what currentHour (0 to 23) and
     * currentDayOfWeek (1 to 7) return, so the first check always differs.
     */
    private static int lastHour = -1;
    private static int lastDayOfWeek = 0;
    /**
     * eCPM figures from the most recent JSON constructor call, reused by refresh to build an
     * instance outside any ad request.
     */
    private static double cachedEcpmFloor;
    private static double cachedEcpmCeil;
    private static boolean cachedHasEcpm;
    /**
     * Criteria currently in force; setCriteria replaces it, and getCriteria creates an empty one
     * if none is set.
     */
    @VisibleForTesting
    static Criteria currentCriteria;
    /**
     * Caller-supplied key/value pairs consulted by getValue; the map is created on the first
     * putExtra.
     */
    @VisibleForTesting
    static Map<String, Object> extras;

    /**
     * Used by refresh with the cached values; unlike the JSON constructor it leaves the static
     * cache untouched.
     */
    SyncGate(Context context, double ecpm, double ecpmFloor, boolean hasEcpm) {
        this.userSettings = AdUtils.getUserSettings(context);
        this.context = context;
        this.ecpm = ecpm;
        this.ecpmFloor = ecpmFloor;
        this.hasEcpm = hasEcpm;
    }

    /**
     * Absent eCPM or floor keys read as 0. The eCPM counts as present only when a particular key
     * exists and the eCPM read is above 0, so an explicit 0 still counts as absent. All three
     * values go into the static cache for later refresh calls.
     */
    public SyncGate(Context context, JSONObject ecpmParams) {
        this.userSettings = AdUtils.getUserSettings(context);
        this.context = context;
        this.ecpm = ecpmParams.optDouble(NativeBridge.decode(""), 0);
        this.ecpmFloor = ecpmParams.optDouble(NativeBridge.decode(""), 0);
        this.hasEcpm = ecpmParams.has(NativeBridge.decode("")) && ecpm > 0;
        cachedEcpmFloor = ecpmFloor;
        cachedEcpmCeil = ecpm;
        cachedHasEcpm = hasEcpm;
    }

    /**
     * Never returns null: with no criteria set, it installs and keeps one built from an empty JSON
     * object.
     */
    @NonNull
    public static Criteria getCriteria() {
        if (currentCriteria == null) {
            currentCriteria = new Criteria(new JSONObject());
        }
        return currentCriteria;
    }

    /**
     * Compares the key with each known name in turn and reads the matching runtime value. A null
     * or unknown key yields null, which matchesCondition treats as a failed condition. An
     * exception while reading is reported and also leaves null, so one failing source fails only
     * the conditions that read it.
     */
    private Object getValue(String key) {
        Object value = null;
        if (key == null) {
            return null;
        }
        try {
            if (key.equals(NativeBridge.decode(""))) {
                value = userSettings.getCustomValue();
            } else if (key.equals(NativeBridge.decode(""))) {
                // Wraps the app's versionName in a Version so VERSION conditions compare it part
                // by part.
                value = new Version(
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } else if (key.equals(NativeBridge.decode(""))) {
                value = context.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE)
                        .getString(NativeBridge.decode(""), null);
            } else if (key.equals(NativeBridge.decode(""))) {
                value = new Version(NativeBridge.decode(""));
            } else if (key.equals(NativeBridge.decode(""))) {
                value = new Version(android.os.Build.VERSION.RELEASE);
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getInstalledPackages();
            } else if (key.equals(NativeBridge.decode(""))) {
                // Narrowed to int because INTEGER comparisons cast to Integer and use equals,
                // which would reject a Long.
                value = (int) SessionUtils.getSessionCount(context.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE));
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getAverageSessionHours();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = String.format(NativeBridge.decode(""), android.os.Build.MANUFACTURER, android.os.Build.MODEL);
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getStoreType();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getGender();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getUserAge();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getRelation();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getUserId();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getHasEcpm();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getEcpm();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getEcpmFloor();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getSessionMinutes();
            } else if (key.equals(NativeBridge.decode(""))) {
                value = NativeBridge.decode("");
            } else if (key.equals(NativeBridge.decode(""))) {
                // Network state yields one of two fixed strings depending on AdUtils.isConnected.
                if (AdUtils.isConnected(context)) {
                    value = NativeBridge.decode("");
                } else {
                    value = NativeBridge.decode("");
                }
            } else if (extras != null && extras.containsKey(key)) {
                value = extras.get(key);
            } else if (key.equals(NativeBridge.decode(""))) {
                // Reading the day or hour records it, which lets checkRefresh notice when the
                // clock has moved past the value a rule last saw.
                lastDayOfWeek = currentDayOfWeek();
                value = lastDayOfWeek;
            } else if (key.equals(NativeBridge.decode(""))) {
                lastHour = currentHour();
                value = lastHour;
            } else if (key.equals(NativeBridge.decode(""))) {
                value = getUserBucket();
            }
        } catch (Exception e) {
            Appodeal.reportError(e);
        }
        return value;
    }

    /**
     * Stores the criteria globally and logs its id, plus the settings name when one exists.
     */
    public static void setCriteria(@NonNull Criteria criteria) {
        SyncGate.currentCriteria = criteria;
        if (criteria.getSettings() == null || criteria.getSettings().name == null) {
            Appodeal.logMessage(String.format(NativeBridge.decode(""), criteria.getId()));
        } else {
            Appodeal.logMessage(String.format(NativeBridge.decode(""), criteria.getId(),
                    criteria.getSettings().name));
        }
    }

    /**
     * Adds or overwrites an extra and re-runs matching at once, so a condition on that key can
     * switch the active criteria immediately.
     */
    public static void putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        refresh();
    }

    /**
     * Проверяем содержится ли в массиве чисел константа
     * @return true когда найдена
     */
    private boolean containsInt(Integer[] arr, Integer key) {
        boolean result = false;
        // An empty array gives false; equals compares by value, not identity.
        for (Integer i : arr) {
            if (i.equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Проверяем содержится ли ЛЮБОЕ значение из массива в переданной константе
     * @return true когда значение в константе содержится в массиве
     */
    private boolean containsAny(String[] arr, String key) {
        boolean result = false;
        for (String i : arr) {
            // The test runs in the reverse direction: the key must contain an array entry, e.g.
            // entries {"ab","xy"} match key "zabz".
            if (key.contains(i)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when the current criteria's id is -1; getCriteria guarantees there is an object to ask.
     */
    public static boolean isUnset() {
        return getCriteria().getId() == -1;
    }

    /**
     * Matches the stored rules against a fresh instance built from the cached eCPM figures, and
     * does nothing while Appodeal.d_3 is null. When the first matching rule has a different id
     * from the current criteria, it calls a() on it, installs it and enables every ad type config.
     * No match, or the same id, changes nothing, and errors are reported rather than thrown.
     */
    @VisibleForTesting
    static void refresh() {
        if (Appodeal.d_3 == null) {
            return;
        }
        SyncGate sg = new SyncGate(Appodeal.d_3, cachedEcpmCeil, cachedEcpmFloor, cachedHasEcpm);
        try {
            Criteria criteria = null;
            if (rulesJson != null) {
                criteria = sg.findMatch(rulesJson);
            }
            if (criteria != null && criteria.getId() != SyncGate.getCriteria().getId()) {
                criteria.a();
                SyncGate.setCriteria(criteria);
                SyncGate.activateAdTypes();
            }
        } catch (Exception e) {
            Appodeal.reportError(e);
        }
    }

    /**
     * Hour 0 to 23 from a default Calendar, in the device's time zone.
     */
    @VisibleForTesting
    static int currentHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Converts Calendar's Sunday-first numbering to a Monday-first 1 to 7 scale: Monday 2 becomes
     * 1, Saturday 7 becomes 6 and Sunday 1 becomes 7. The final 0 is reached only for a value
     * outside 1 to 7.
     */
    @VisibleForTesting
    static int currentDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return 7;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
        }
        return 0;
    }

    /**
     * Re-runs matching only when rules exist and the day or hour differs from what getValue last
     * recorded. If no rule reads those keys, the recorded values never change, so every call with
     * rules present refreshes.
     */
    public static void checkRefresh() {
        if (
                rulesJson != null
                && (
                    currentDayOfWeek() != lastDayOfWeek
                    || currentHour() != lastHour)
        ) {
            refresh();
        }
    }

    /**
     * @param criteria вероятно желаемое правило
     * @return true если это правило подходит к текущим условиям
     */
    @VisibleForTesting
    boolean matchesCriteria(Criteria criteria) {
        // ALL needs every condition in criteria.b to hold and ANY needs at least one; any other
        // match mode never matches.
        boolean success;
        switch (criteria.matchMode) {
            case ALL:
                success = matchesAllConditions(criteria.b);
                break;
            case ANY:
                success = matchesAnyCondition(criteria.b);
                break;
            default:
                success = false;
        }
        return success;
    }

    /**
     * Если вернул null, значит правило не нашлось
     * @return Возвращает первое сработавшее правило из JSON
     */
    public Criteria findMatch(JSONArray criteriaJson) {
        // Rules are tried in array order, so the earliest match wins. A rule that fails to parse
        // or throws while matching is reported and skipped instead of ending the search.
        for (int i = 0; i < criteriaJson.length(); i++) {
            try {
                Criteria criteria = new Criteria(criteriaJson.getJSONObject(i));
                if (matchesCriteria(criteria)) {
                    return criteria;
                }
            } catch (Exception e) {
                Appodeal.reportError(e);
            }
        }
        return null;
    }

    /**
     * Replaces the stored rules only when their serialized text differs, and returns whether it
     * did. Matching is not re-run here, only by later refresh, checkRefresh or putExtra calls.
     */
    public boolean updateRules(@NonNull JSONArray newRulesJson) {
        boolean isChanged;
        if (rulesJson == null) {
            rulesJson = newRulesJson;
            isChanged = true;
        } else if (!rulesJson.toString().equals(newRulesJson.toString())) {
            rulesJson = newRulesJson;
            isChanged = true;
        } else {
            isChanged = false;
        }
        return isChanged;
    }

    /**
     * Stops at the first satisfied condition, and an empty array gives false; every condition
     * fetches its value anew through getValue.
     */
    @VisibleForTesting
    boolean matchesAnyCondition(FrequencyItem[] items) {
        boolean result = false;
        for (FrequencyItem item : items) {
            if (matchesCondition(item, getValue(item.key))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Stops at the first failed condition; an empty array gives true, so an ALL rule with no
     * conditions always matches.
     */
    @VisibleForTesting
    boolean matchesAllConditions(FrequencyItem[] items) {
        boolean result = false;
        for (FrequencyItem item : items) {
            if (!matchesCondition(item, getValue(item.key))) {
                return result;
            }
        }
        result = true;
        return result;
    }

    private boolean matchesCondition(FrequencyItem item, Object value) {
        boolean result = false;
        // A null runtime value, from an unknown key or a failed read, fails the condition.
        if (value == null) {
            return false;
        }
        // The type inferred from the first runtime value is written onto the item, so later checks
        // on the same item object reuse it.
        if (item.valueType == FrequencyItem.Type.UNKNOWN) {
            // Если тип аттрибута изначально неизвестен, меняем его соответствующим образом
            item.valueType = FrequencyItem.typeOf(value);
            item.validate();
        }
        // Если тип аттрибута всё еще неизвестен - условие не выполнено
        if (item.valueType == FrequencyItem.Type.UNKNOWN) {
            return false;
        }
        // Operators not listed leave false. NOT_EQUAL negates isEqual, so for STRING it means the
        // runtime string does not contain the rule's string.
        switch (item.operator) {
            case GREATER:
                result = isGreater(item, value);
                break;
            case GREATER_OR_EQUAL:
                result = matchesEqualOrGreater(item, value);
                break;
            case EQUAL:
                result = isEqual(item, value);
                break;
            case NOT_EQUAL:
                result = !isEqual(item, value);
                break;
            case LESS_OR_EQUAL:
                result = matchesEqualOrLess(item, value);
                break;
            case LESS:
                result = isLess(item, value);
                break;
            case CONTAINS:
                result = matchesContains(item, value);
                break;
        }
        return result;
    }

    /**
     * Switches on every ad type config whenever refresh installs a new criteria; nothing here
     * switches them off.
     */
    private static void activateAdTypes() {
        BannerConfig.enabled = true;
        RewardedConfig.enabled = true;
        NativeConfig.enabled = true;
        Native.enabled = true;
        InterstitialConfig.enabled = true;
        VideoConfig.enabled = true;
    }

    private String getUserId() {
        return userSettings.getUserId();
    }

    private Integer getUserAge() {
        return userSettings.getAge();
    }

    private Integer getSessionMinutes() {
        long startTime = SessionUtils.getSessionStartTime();
        // Whole minutes since the session start, truncated: 150,000 ms elapsed gives 2. A start
        // time of 0 gives 0.
        return startTime == 0 ? 0 : (int) ((System.currentTimeMillis() - startTime) / (1000 * 60));
    }

    /**
     * One store name maps to 2, another to 1, and null or any other value to 0.
     */
    private Integer getStoreType() {
        String type = AdUtils.getStoreInfo(context).storeType;
        if (type == null) {
            return 0;
        } else if (type.equals(NativeBridge.decode(""))) {
            return 2;
        } else if (type.equals(NativeBridge.decode(""))) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A missing relation, and likewise a missing gender, is reported as 0 instead of null, so such
     * conditions still get a value.
     */
    private Integer getRelation() {
        UserSettings.Relation relation = userSettings.getRelation();
        return relation == null ? 0 : relation.getValue();
    }

    private Integer getGender() {
        UserSettings.Gender gender = userSettings.getGender();
        return gender == null ? 0 : gender.getValue();
    }

    private Double getEcpm() {
        return ecpm;
    }

    private Double getEcpmFloor() {
        return ecpmFloor;
    }

    private Boolean getHasEcpm() {
        return hasEcpm;
    }

    /**
     * Total session time divided by session count, then by 60: a total of 7200 over 4 sessions
     * gives 30.0. The division is in double, so zero sessions give Infinity, or NaN when the total
     * is also 0, rather than throwing.
     */
    private Double getAverageSessionHours() {
        SharedPreferences prefs = context.getSharedPreferences(NativeBridge.decode(""), Context.MODE_PRIVATE);
        long sessionCount = SessionUtils.getSessionCount(prefs);
        long totalTime = SessionUtils.getTotalSessionTime(prefs);
        return (double) totalTime / sessionCount / 60.0;
    }

    /**
     * Joins installed application names, each followed by a separator string, skipping names that
     * match a pattern and one specific name. A non-empty result ends with a separator, and string
     * conditions search this text.
     */
    private String getInstalledPackages() {
        StringBuilder sb = new StringBuilder();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        Pattern p = Pattern.compile(NativeBridge.decode(""));
        for (ApplicationInfo pi : packages) {
            String pkgName = pi.packageName;
            Matcher m = p.matcher(pkgName);
            boolean isDefault = m.matches();
            if (!isDefault) {
                if (!pkgName.equals(NativeBridge.decode(""))) {
                    sb.append(pkgName).append(NativeBridge.decode(""));
                }
            }
        }
        return sb.toString();
    }

    /**
     * The rule's value is on the left, so the result is true when item.value exceeds the runtime
     * value: item 5 against runtime 3 gives true. Casts mean a runtime value of another type
     * throws, which findMatch reports, and other types give false.
     */
    @VisibleForTesting
    boolean isGreater(FrequencyItem item, Object value) {
        boolean result;
        if (item.valueType == FrequencyItem.Type.DOUBLE) {
            return (Double) item.value > (Double) value;
        } else if (item.valueType == FrequencyItem.Type.INTEGER) {
            return (Integer) item.value > (Integer) value;
        } else if (item.valueType == FrequencyItem.Type.VERSION) {
            result = ((Version) item.value).compareTo(value) > 0;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Mirror of isGreater: true when item.value is below the runtime value, e.g. item 3 against
     * runtime 5.
     */
    @VisibleForTesting
    boolean isLess(FrequencyItem item, Object value) {
        boolean result;
        if (item.valueType == FrequencyItem.Type.DOUBLE) {
            return (Double) item.value < (Double) value;
        } else if (item.valueType == FrequencyItem.Type.INTEGER) {
            return (Integer) item.value < (Integer) value;
        } else if (item.valueType == FrequencyItem.Type.VERSION) {
            result = ((Version) item.value).compareTo(value) < 0;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Combines isEqual and isLess, so for STRING items, which isLess never matches, only the
     * substring test in isEqual applies.
     */
    @VisibleForTesting
    boolean matchesEqualOrLess(FrequencyItem item, Object value) {
        return isEqual(item, value) || isLess(item, value);
    }

    @VisibleForTesting
    boolean matchesEqualOrGreater(FrequencyItem item, Object value) {
        return isEqual(item, value) || isGreater(item, value);
    }

    /**
     * Numbers and booleans use equals, so the boxed types must agree: Integer 5 does not equal
     * Double 5.0. STRING is a case-sensitive test that the runtime string contains the rule's
     * string, and VERSION defers to Version.compareTo.
     */
    @VisibleForTesting
    boolean isEqual(FrequencyItem item, Object value) {
        boolean result;
        switch (item.valueType) {
            case INTEGER:
            case DOUBLE:
            case BOOLEAN:
                result = value != null && value.equals(item.value);
                break;
            case VERSION:
                result = ((Version) item.value).compareTo(value) == 0;
                break;
            case STRING:
                result = value != null && ((String) value).contains((String) item.value);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * INTEGER_ARRAY checks that the runtime number is in the rule's list. STRING is a
     * case-insensitive substring test, so runtime "Samsung SM" contains rule "samsung".
     * STRING_ARRAY is true when the runtime string contains any entry.
     */
    @VisibleForTesting
    boolean matchesContains(FrequencyItem item, Object value) {
        boolean result;
        switch (item.valueType) {
            case INTEGER_ARRAY:
                result = containsInt((Integer[]) item.value, (Integer) value);
                break;
            case STRING:
                result = ((String)value).toLowerCase().contains(((String)item.value).toLowerCase());
                break;
            case STRING_ARRAY:
                result = containsAny((String[]) item.value, (String) value);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Gives each install a stable value from 1 to 100. The -1 default marks a value not yet
     * stored; the first call draws nextInt(100)+1 and saves it with apply, so later calls and
     * launches read the same number.
     */
    @VisibleForTesting
    int getUserBucket() {
        SharedPreferences prefs = context.getSharedPreferences(NativeBridge.decode(""),
                Context.MODE_PRIVATE);
        int bucket = prefs.getInt(NativeBridge.decode(""), -1);
        if (bucket == -1) {
            Random rand = new Random();
            bucket = rand.nextInt(100) + 1;
            prefs.edit().putInt(NativeBridge.decode(""), bucket).apply();
        }
        return bucket;
    }
}
