/*
 * Assembles the JSON bodies of ad requests from device, app, user and display data. The
 * constructor builds one base object in requestJson: first a header from buildHeaderJson, then an
 * app object, a device object with an optional geo block, a user object and a one-flag object,
 * each under its own decoded key. buildPlacementRequest, buildPlacementList and
 * buildPlacementListWithSize each parse a fresh copy of that base from its text and add a
 * placement array to the copy, so every request starts from the same base. Many fields are written
 * only when non-null, and several personal ones are withheld while Config.clearMode is set. The
 * cached screenWidth and screenHeight are refilled from the context's display metrics whenever
 * either one is zero.
 */
package com.appodeal.ads.request;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import strings.StringDecoder;

import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Native;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.DeviceUtils;
import com.appodeal.ads.Config;
import com.appodeal.ads.d.e;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder {
    /**
     * Kept for later display metric lookups and for the device location read in getLocationPair.
     */
    private Context context;
    /**
     * Loaded once in the constructor before the device object is built. buildAppInfoJson reads
     * this field, not a parameter, for the geo block, so the assignment must come before that
     * call.
     */
    private final UserSettings userSettings;
    /**
     * Passed unchanged into the same Double slot of buildCommonJson by every placement builder; a
     * null value leaves that key out.
     */
    private final Double density;

    /**
     * Typed null used for the constructor's Boolean argument to buildRequestPayload, whose null
     * branch puts null and so adds no entry.
     */
    private static final Boolean nullBoolean = null;
    private final int maxAdCount = 16;

    /**
     * The base request. The placement builders copy it by reparsing its text; only the constructor
     * and buildHeaderJson change it.
     */
    private JSONObject requestJson;
    /**
     * Cached screen size in pixels, set by the constructor and refilled by the builders whenever
     * either value is zero.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Does all its work eagerly: it reads UserSettings, display metrics, build properties and the
     * device location (through buildAppInfoJson), and any JSONException from a put aborts
     * construction. apiKey, framework and isTest go to the header, pluginVersion to the app object
     * and sdk to the device object.
     */
    RequestJsonBuilder(final Context context,
                       final Double density,
                       final String apiKey,
                       final String sdk,
                       final String pluginVersion,
                       final Integer framework,
                       final boolean isTest) throws JSONException {
        this.context = context;
        this.density = density;
        userSettings = AdUtils.getUserSettings(context);

        // These same metrics fill the screen cache and, further down, the width, height, density
        // dpi and scale slots of the device object.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        boolean isTablet = DeviceUtils.isTablet(context);
        // The device type code is 5 on a tablet and 4 otherwise. It is boxed into a non-null slot
        // of buildAppInfoJson, so it is always written.
        int devType = isTablet ? 5 : 4;

        // header
        requestJson = buildHeaderJson(apiKey, framework, isTest, Config.apiErrors);

        // Runs after buildHeaderJson has assigned requestJson, because the puts below add to that
        // object; building the header afterwards would replace it and lose these sections. Null
        // arguments leave their keys out, and the plugin object is null, and so omitted, when
        // Config.pluginId is null.
        JSONObject appJson = buildRequestPayload(
                pluginVersion,
                Config.appToken,
                null,
                Config.appInfoArray,
                null,
                null,
                DeviceUtils.getApiVersion(context),
                context.getPackageName(),//packageName
                nullBoolean,
                null,
                Config.appVersionName,
                Config.appVersionCode,
                buildNamedArrayJson(Config.pluginName, Config.pluginId, null, null, null),
                null,
                DeviceUtils.getAppExtras(context));

        requestJson.put(StringDecoder.decode(""), appJson);

        // Arguments bind to slots by position. The first value is parsed as an integer, so
        // DeviceUtils.getStatusCode must give a numeric string or null. In clear mode the
        // manufacturer, model and location mode sit in slots guarded by Config.clearMode and are
        // not written. The geo block is also built inside this call.
        JSONObject sdkJson = buildAppInfoJson(DeviceUtils.getStatusCode(context),
                System.getProperty(StringDecoder.decode("")),
                userSettings.getAgeString(),
                null,
                null,
                null,
                null,
                null,
                null,
                userSettings.getGenderString(),
                DeviceUtils.getOrientation(context),//orientation
                Locale.getDefault().getLanguage(), //locale
                Build.MANUFACTURER, //manufacturer
                Build.MODEL, //model
                Build.HARDWARE, //hardware
                metrics.heightPixels, //height
                metrics.widthPixels, //width
                metrics.densityDpi,
                metrics.density, //scale
                StringDecoder.decode(""),
                Build.VERSION.RELEASE, //osVersion
                true,
                StringDecoder.decode(""),
                DeviceUtils.getLocationMode(context),
                devType,
                sdk,
                DeviceUtils.getDeviceExtras(context)
        );

        requestJson.put(StringDecoder.decode(""), sdkJson);
        // Both sections take Config.clearMode as it stands now. The base is built once, so
        // changing the flag later does not alter what the copies carry.
        JSONObject userJson = buildUserJson(userSettings, Config.clearMode);
        requestJson.put(StringDecoder.decode(""), userJson);
        JSONObject boolJson = buildBoolJson(Config.clearMode);
        requestJson.put(StringDecoder.decode(""), boolJson);
    }

    /**
     * Converts an object array into a JSONArray in element order. API 19 and above use the array
     * constructor; older levels lack it, so the elements are appended one by one. Example: {5, 3}
     * becomes [5,3] on either path.
     */
    private JSONArray toJsonArray(Object[] objects) throws JSONException {
        JSONArray array;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            array = new JSONArray(objects);
        } else {
            array = new JSONArray();
            for (Object object : objects) {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * Adds a one-element array holding a full-screen metrics object to the given placement. The
     * metrics carry width, height, width, height in the first four slots, 7 as carrier, four
     * decoded strings, 0 for the Boolean slot and the arrays [5,3] and [5]; null slots are left
     * out.
     */
    private void addScreenDimensions(JSONObject placement) throws JSONException {
        // Refetches the size when either cached value is zero, so the metrics object gets the
        // current display size instead of a zero.
        if (screenWidth == 0 || screenHeight == 0) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        JSONObject adUnit = buildDeviceMetricsJson(screenWidth,
                screenHeight,
                screenWidth,
                screenHeight,
                null,
                null,
                null,
                7,
                null,
                null,
                new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")},
                false,
                new Integer[]{5, 3},
                new Integer[]{5},
                null);
        JSONArray adUnits = new JSONArray();
        adUnits.put(adUnit);

        placement.put(StringDecoder.decode(""), adUnits);
    }

    /**
     * Offset of the default time zone from UTC in whole minutes, taken at the present instant so
     * daylight saving is included. Example: 19,800,000 ms divided by 60,000 gives 330, and a zone
     * five hours behind gives -300.
     */
    private int getTimezoneOffsetMinutes() {
        return TimeZone.getDefault().getOffset(new Date().getTime()) / (int) DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Picks coordinates and a source code for the geo block. A device location from
     * AdUtils.getLocation wins over user settings. The result nests as ((lat, lon), type) and is a
     * new Pair on every path, so it is never null.
     */
    @NonNull
    private Pair<Pair<Float, Float>, Integer> getLocationPair(UserSettings userSettings) {
        Float lat = null;
        Float lon = null;
        Integer locType = null;
        Location location = AdUtils.getLocation(context);
        // 1: device location, 3: coordinates from the user settings
        if (location != null) {
            locType = 1;
            lat = (float) location.getLatitude();
            lon = (float) location.getLongitude();
        } else {
            locType = 3;
            // In the fallback a coordinate of exactly 0 counts as missing, and each coordinate is
            // checked on its own: a user latitude of 52.5 with a longitude of 0 gives (52.5,
            // null). The type stays 3 even when both end up null.
            lat = userSettings.getLatitude() == null ? null : (userSettings.getLatitude() == 0 ? null : userSettings.getLatitude());
            lon = userSettings.getLongitude() == null ? null : (userSettings.getLongitude() == 0 ? null : userSettings.getLongitude());
        }
        return new Pair<>(new Pair<>(lat, lon), locType);
    }

    /**
     * Returns an empty array in clear mode or when no user id is set. Otherwise it holds one pair
     * object with two fixed decoded strings and the id in the third slot.
     */
    @VisibleForTesting
    JSONArray buildUserIdArray(UserSettings userSettings) throws JSONException {
        JSONArray arrayJson = new JSONArray();
        String idString = userSettings.getUserId();
        if (!Config.clearMode && idString != null) {
            JSONObject json = buildPairJson(
                    StringDecoder.decode(""), StringDecoder.decode(""), idString, null);
            arrayJson.put(json);
        }
        return arrayJson;
    }

    /**
     * Copies the extra data kept in UserSettings into a new JSONObject.
     * @return JSONObject extra data
     * @throws JSONException if an error occurred during json object creation.
     */
    @VisibleForTesting
    JSONObject buildExtraData() throws JSONException {
        JSONObject extraDataJsonObject = new JSONObject();
        // Null static data gives an empty object rather than null, so buildUserJson can pass the
        // result on without checking it.
        if (UserSettings.extraData != null) {
            Iterator iterator = UserSettings.extraData.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                extraDataJsonObject.put(key, UserSettings.extraData.get(key));
            }
        }
        return extraDataJsonObject;
    }

    /**
     * Builds one ad unit entry: the type id and position at the top level, and a nested object
     * with the unit id, an optional index and the device object. An indexInGroup of 0 counts as
     * unset and its key is left out. A null device also leaves its key out, because org.json drops
     * a key that is put with a null value.
     */
    @VisibleForTesting
    JSONObject buildSizeJson(int adTypeId, int position, int adUnitId, int indexInGroup, @Nullable JSONObject device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), adTypeId);
        json.put(StringDecoder.decode(""), position);

        JSONObject adUnits = new JSONObject();
        adUnits.put(StringDecoder.decode(""), adUnitId);
        if (indexInGroup != 0) {
            adUnits.put(StringDecoder.decode(""), indexInGroup);
        }
        adUnits.put(StringDecoder.decode(""), device);
        json.put(StringDecoder.decode(""), adUnits);
        return json;
    }

    /**
     * Same shape as buildSizeJson without the optional index. buildAdRequestJson uses it for the
     * type 0 unit, with extVersion as the unit id and a null device.
     */
    @VisibleForTesting
    JSONObject buildSimpleSizeJson(int adTypeId, int position, int adUnitId, @Nullable JSONObject device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), adTypeId);
        json.put(StringDecoder.decode(""), position);

        JSONObject adUnits = new JSONObject();
        adUnits.put(StringDecoder.decode(""), adUnitId);
        adUnits.put(StringDecoder.decode(""), device);
        json.put(StringDecoder.decode(""), adUnits);
        return json;
    }

    /**
     * Like buildSizeJson, with three more optional integers, each written only when non-zero. The
     * template array is converted with no null or length check, so callers pass a non-null array.
     * Example: a value of 50 in both length slots writes both keys as 50, while 0 in each leaves
     * both out.
     */
    @VisibleForTesting
    JSONObject buildAdFormatJson(int adTypeId, int position, int adUnitId, @Nullable String[] templates,
                                 int indexInGroup,
                                 int captch,
                                 int videoMinLength,
                                 int videoMaxLength,
                                 @Nullable JSONObject device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), adTypeId);
        json.put(StringDecoder.decode(""), position);

        JSONObject adUnits = new JSONObject();
        adUnits.put(StringDecoder.decode(""), adUnitId);
        if (indexInGroup != 0) {
            adUnits.put(StringDecoder.decode(""), indexInGroup);
        }
        if (captch != 0) {
            adUnits.put(StringDecoder.decode(""), captch);
        }
        if (videoMinLength != 0) {
            adUnits.put(StringDecoder.decode(""), videoMinLength);
        }
        if (videoMaxLength != 0) {
            adUnits.put(StringDecoder.decode(""), videoMaxLength);
        }
        adUnits.put(StringDecoder.decode(""), toJsonArray(templates));
        adUnits.put(StringDecoder.decode(""), device);
        json.put(StringDecoder.decode(""), adUnits);
        return json;
    }

    /**
     * Builds one placement for buildPlacementList: a wrapper with a fixed decoded field and, under
     * a second key, the serialized text of an inner placement. The inner object holds a fixed
     * decoded string, the first argument, the constant 6, and an array with one unit for each true
     * flag. Type ids 0 to 4 use the special builders. The remaining twelve flags map to
     * buildSizeJson with type ids 5 to 16 and unit ids 1 to 12. With every flag false the array is
     * empty but still written.
     */
    @VisibleForTesting
    JSONObject buildAdRequestJson(
            int apodealVersion,
            int extVersion,
            @NonNull String[] deviceGroups,
            int sessionId,
            int errorCode,
            int bannerDevice,
            @NonNull String[] nativeTemplates,
            @NonNull Integer bannerMinWidth,
            @NonNull Integer bannerMinHeight,
            @NonNull Integer[] bannerTypes,
            boolean native_,
            boolean video,
            boolean banner3D,
            boolean bannerWithScale,
            boolean bidPlacement,
            boolean bannerTablet_728x90,
            boolean bannerTablet_970x250,
            boolean bannerTablet_970x90,
            boolean bannerPhone_300x250,
            boolean bannerPhone_320x50,
            boolean bannerPhone_320x90,
            boolean bannerPhone_300x50,
            boolean bannerPhone_300x150,
            boolean bannerPhone_320x100,
            boolean bannerPhone_320x480,
            boolean bannerPhone_480x320,
            boolean bannerPhone_570x430,
            JSONObject adUnitObject) throws JSONException {

        JSONObject specificPlacementJson = new JSONObject();
        specificPlacementJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
        JSONObject placement = new JSONObject();
        placement.put(StringDecoder.decode(""), StringDecoder.decode(""));
        placement.put(StringDecoder.decode(""), apodealVersion);
        placement.put(StringDecoder.decode(""), 6);

        // The order of the checks below sets the order of units in the array. With the flags
        // buildPlacementList passes, units with type ids 0, 1, 3, 4, 6, 7, 14 and 16 are added,
        // eight in all.
        JSONArray adUnits = new JSONArray();
        if (native_) {
            adUnits.put(buildSimpleSizeJson(0, 1, extVersion, null));
        }
        if (video) {
            // Position is 1 when Native.imageRequired is set and 0 otherwise. The same int goes
            // into both video length slots, so a non-zero value writes both keys with it.
            boolean isExpcensed = Native.imageRequired;
            adUnits.put(buildAdFormatJson(1, isExpcensed ? 1 : 0, 1, deviceGroups, 0, 0, bannerDevice, bannerDevice, adUnitObject));
        }
        if (banner3D) {
            adUnits.put(buildAdFormatJson(2, 0, 2, deviceGroups, 0, 0, 0, 0, adUnitObject));
        }
        if (bannerWithScale) {
            boolean isExpcensed = Native.iconRequired;
            // sessionId and errorCode fill the two optional length slots here, each written only
            // when non-zero. buildPlacementList passes the first and second values of a size pair
            // into them.
            adUnits.put(buildAdFormatJson(3, isExpcensed ? 1 : 0, 3, deviceGroups, 0, 0, sessionId, errorCode, adUnitObject));
        }
        if (bidPlacement) {
            // Position is 1 only when Native.nativeAdType is Video. The Integer minimums are
            // unboxed into buildNetworkJson's int parameters, so both must be non-null.
            boolean isExpcensed = Native.nativeAdType == Native.NativeAdType.Video;
            adUnits.put(buildNetworkJson(4, isExpcensed ? 1 : 0, nativeTemplates, bannerMinWidth, bannerMinHeight, bannerTypes, adUnitObject));
        }
        if (bannerTablet_728x90) {
            adUnits.put(buildSizeJson(5, 0, 1, 0, adUnitObject));
        }
        // This is the only size entry with position 1.
        if (bannerTablet_970x250) {
            adUnits.put(buildSizeJson(6, 1, 2, 0, adUnitObject));
        }
        if (bannerTablet_970x90) {
            adUnits.put(buildSizeJson(7, 0, 3, 0, adUnitObject));
        }
        if (bannerPhone_300x250) {
            adUnits.put(buildSizeJson(8, 0, 4, 0, adUnitObject));
        }
        if (bannerPhone_320x50) {
            adUnits.put(buildSizeJson(9, 0, 5, 0, adUnitObject));
        }
        if (bannerPhone_320x90) {
            adUnits.put(buildSizeJson(10, 0, 6, 0, adUnitObject));
        }
        if (bannerPhone_300x50) {
            adUnits.put(buildSizeJson(11, 0, 7, 0, adUnitObject));
        }
        if (bannerPhone_300x150) {
            adUnits.put(buildSizeJson(12, 0, 8, 0, adUnitObject));
        }
        if (bannerPhone_320x100) {
            adUnits.put(buildSizeJson(13, 0, 9, 0, adUnitObject));
        }
        if (bannerPhone_320x480) {
            adUnits.put(buildSizeJson(14, 0, 10, 0, adUnitObject));
        }
        if (bannerPhone_480x320) {
            adUnits.put(buildSizeJson(15, 0, 11, 0, adUnitObject));
        }
        if (bannerPhone_570x430) {
            adUnits.put(buildSizeJson(16, 0, 12, 0, adUnitObject));
        }

        placement.put(StringDecoder.decode(""), adUnits);

        // the placement is stored as its serialized string
        specificPlacementJson.put(StringDecoder.decode(""), placement.toString());

        return specificPlacementJson;
    }

    /**
     * Builds the type 4 unit: type and position at the top, and a nested object holding the two
     * converted arrays, both minimum dimensions and the device object. Both minimums are always
     * written, even when 0. networks and sizeType are converted without checks, so both must be
     * non-null. From buildPlacementList it gets one template string, the minimums 1 and the native
     * timeout in seconds, and the array {2, 5}.
     */
    @VisibleForTesting
    JSONObject buildNetworkJson(int adTypeId,
                                int position,
                                String[] networks,
                                int bannerMinWidth,
                                int bannerMinHeight,
                                @NonNull Integer[] sizeType,
                                @Nullable JSONObject device) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), adTypeId);
        json.put(StringDecoder.decode(""), position );

        JSONObject adUnits = new JSONObject();
        adUnits.put(StringDecoder.decode(""), toJsonArray(networks));
        adUnits.put(StringDecoder.decode(""), bannerMinWidth);
        adUnits.put(StringDecoder.decode(""), bannerMinHeight);
        adUnits.put(StringDecoder.decode(""), toJsonArray(sizeType));
        adUnits.put(StringDecoder.decode(""), device);

        json.put(StringDecoder.decode(""), adUnits);
        return json;
    }

    /**
     * Returns a copy of the base with a one-element placement array. The copy is parsed from
     * requestJson's text, so changes to the result never reach the base. The placement joins
     * buildBannerJson, fed with names from getAdTypeArray, the minimum width and the cached screen
     * size, with the metrics array from addScreenDimensions, and is wrapped by buildCommonJson
     * with the shared density.
     */
    JSONObject buildPlacementRequest(int bannerMinWidth, e adRequest, boolean isUseDeprecatedInterface) throws JSONException {
        final JSONObject payloadJson = new JSONObject(requestJson.toString());
        // Refills the cache when either dimension is zero, so the banner object below gets the
        // display size rather than a leftover zero.
        if (screenWidth == 0 || screenHeight == 0) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        // With the deprecated interface the palIds slot stays null and its key is left out;
        // otherwise it holds the single value 16.
        Integer[] captchaTypeSim = null;
        if (!isUseDeprecatedInterface){
            captchaTypeSim = new Integer[]{16};
        }

        // Argument trace: 1 fills the second slot, bannerMinWidth is written only when above 0,
        // the cached width and height fill the sixth and seventh slots, true becomes 1 and the
        // timeout slot gets 0. A bannerMinWidth of 0 therefore leaves that key out.
        JSONObject specificPlacement = buildBannerJson(
                getAdTypeArray(adRequest),
                1,
                bannerMinWidth,
                null,
                new Integer[]{2, 5},
                screenWidth,
                screenHeight,
                null,
                1,
                null,
                captchaTypeSim,
                null,
                null,
                null,
                true,
                new Integer[]{1, 2, 3},
                new Integer[]{1, 2},
                0,
                null,
                null,
                null,
                null
        );

        // Must run after the banner object exists, since it adds the full-screen metrics array to
        // that object.
        addScreenDimensions(specificPlacement);

        // The wrapper gets a decoded label instead of a numeric index, the banner object in its
        // device slot, 1 for the dpadKeyProblem flag and the constructor's density.
        JSONArray placementJsonArray = new JSONArray()
                .put(buildCommonJson(StringDecoder.decode(""),
                        null,
                        specificPlacement,
                        null,
                        null,
                        null,
                        true,
                        StringDecoder.decode(""),
                        density,
                        StringDecoder.decode(""),
                        null,
                        null,
                        null,
                        null
                ));
        payloadJson.put(StringDecoder.decode(""), placementJsonArray);
        return payloadJson;
    }

    /**
     * Builds a copy of the base with one placement per banner size, each made by
     * buildAdRequestJson and wrapped with buildCommonJson under a one-based label. Labels come
     * from indexOf, so equal pairs share the first one's label: [(320,50), (300,250), (320,50)]
     * gives "1", "2", "1".
     */
    JSONObject buildPlacementList(int sessionId, List<Pair<Integer, Integer>> bannersSizes,
                                  int bannerSizeOnly) throws JSONException {
        final JSONObject payloadJson = new JSONObject(requestJson.toString());
        JSONArray placementJsonArray = new JSONArray();
        // The default (1200, 627) is appended to the caller's list, so that list must be mutable
        // and still holds the entry afterwards.
        if (bannersSizes.isEmpty()) {
            bannersSizes.add(new Pair<>(1200, 627));
        }

        // A bannerSizeOnly of 0 means unset and becomes 50. Any other value, including a negative
        // one, is used as given.
        int type = bannerSizeOnly == 0 ? 50 : bannerSizeOnly;

        for (Pair<Integer, Integer> size : bannersSizes) {
            // Argument trace: sessionId becomes the inner placement's first value, 40 the unit id
            // of the type 0 unit, and the four strings the template list. The pair's values go to
            // the optional slots of the type 3 unit, type to both slots of the type 1 unit, and
            // the native timeout in whole seconds to a minimum of the type 4 unit, so 2500 ms
            // gives 2.
            JSONObject specificPlacement = buildAdRequestJson(
                    sessionId,
                    40,
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")},
                    size.first,
                    size.second,
                    type,
                    new String[]{StringDecoder.decode("")},
                    1,
                    Native.timeoutMillis / 1000,
                    new Integer[]{2, 5},
                    true,
                    true,
                    false,
                    true,
                    true,
                    false,
                    true,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false,
                    true,
                    null
            );

            // The specific placement goes into the wrapper's user slot, false becomes 0, and every
            // placement gets the same density.
            JSONObject placement = buildCommonJson(String.valueOf(bannersSizes.indexOf(size) + 1),
                    null,
                    null,
                    specificPlacement,
                    null,
                    null,
                    false,
                    StringDecoder.decode(""),
                    density,
                    StringDecoder.decode(""),
                    null,
                    null,
                    null,
                    null
            );

            placementJsonArray.put(placement);
        }

        payloadJson.put(StringDecoder.decode(""), placementJsonArray);
        return payloadJson;
    }

    /**
     * In clear mode only the user id is passed. Otherwise the formatted user data, birthday, the
     * two-entry user array and the extra data are added. Apart from this argument,
     * buildSdkInfoJson also drops the third and fourth slots while Config.clearMode is set; the
     * constructor passes that same flag, so the two agree there.
     */
    @VisibleForTesting
    JSONObject buildUserJson(UserSettings userSettings, boolean clearMode) throws JSONException {
        JSONObject adDataJson;
        if (clearMode) {
            adDataJson = buildSdkInfoJson(userSettings.getUserId(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        } else {
            adDataJson = buildSdkInfoJson(userSettings.getUserId(),
                    null,
                    DeviceUtils.formatUserData(userSettings),
                    userSettings.getBirthday(),
                    null,
                    null,
                    buildUserArray(userSettings),
                    buildExtraData()
            );
        }
        return adDataJson;
    }

    /**
     * Writes each argument under its own key only when non-null, so an all-null call gives an
     * empty object. From buildAppInfoJson, a device fix gives type 1 with both coordinates, while
     * a user fallback of (0, 0) gives type 3 with no coordinate keys. The time zone offset is
     * always present there.
     */
    @VisibleForTesting
    JSONObject buildGeoJson(@Nullable Float lat,
                            @Nullable Float lon,
                            @Nullable String country,
                            @Nullable String city,
                            @Nullable String name,
                            @Nullable String region,
                            @Nullable String address,
                            @Nullable String zip,
                            @Nullable Integer locationType,
                            @Nullable Integer timeZoneMinutes,
                            @Nullable JSONObject id) throws JSONException {
        JSONObject json = new JSONObject();
        if (lat != null) {
            json.put(StringDecoder.decode(""), lat);
        }
        if (lon != null) {
            json.put(StringDecoder.decode(""), lon);
        }
        if (country != null) {
            json.put(StringDecoder.decode(""), country);
        }
        if (city != null) {
            json.put(StringDecoder.decode(""), city);
        }
        if (name != null) {
            json.put(StringDecoder.decode(""), name);
        }
        if (region != null) {
            json.put(StringDecoder.decode(""), region);
        }
        if (address != null) {
            json.put(StringDecoder.decode(""), address);
        }
        if (zip != null) {
            json.put(StringDecoder.decode(""), zip);
        }
        if (locationType != null) {
            json.put(StringDecoder.decode(""), locationType);
        }
        if (timeZoneMinutes != null) {
            json.put(StringDecoder.decode(""), timeZoneMinutes);
        }
        if  (id != null) {
            json.put(StringDecoder.decode(""), id);
        }
        return json;
    }

    /**
     * The scalar slots and the extra object are put directly, so each null one is left out. Array
     * slots are written only when non-null and non-empty, and the Boolean becomes 1 or 0. Example
     * from addScreenDimensions on a 1080 by 1920 screen: 1080, 1920, 1080, 1920, carrier 7,
     * Boolean 0, and the arrays [5,3] and [5].
     */
    @VisibleForTesting
    JSONObject buildDeviceMetricsJson(@Nullable Integer height,
                                      @Nullable Integer minHeight,
                                      @Nullable Integer width,
                                      @Nullable Integer minWidth,
                                      @Nullable Integer density,
                                      @Nullable Integer javascript,
                                      @Nullable String language,
                                      @Nullable Integer carrier,
                                      @Nullable Integer[] loadTypes,
                                      @Nullable Integer[] personalization,
                                      @Nullable String[] mimes,
                                      @Nullable Boolean use_interstitial3D,
                                      @Nullable Integer[] sizeTypes,
                                      @Nullable Integer[] templates,
                                      @Nullable JSONObject extra) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), height);
        json.put(StringDecoder.decode(""), minHeight);
        json.put(StringDecoder.decode(""), width);
        json.put(StringDecoder.decode(""), minWidth);
        json.put(StringDecoder.decode(""), density);
        json.put(StringDecoder.decode(""), javascript);
        json.put(StringDecoder.decode(""), language);
        json.put(StringDecoder.decode(""), carrier);
        if (loadTypes != null && loadTypes.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(loadTypes));
        }
        if (personalization != null && personalization.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(personalization));
        }
        if (mimes != null && mimes.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(mimes));
        }
        if (use_interstitial3D != null) {
            json.put(StringDecoder.decode(""), use_interstitial3D ? 1 : 0);
        }
        if (sizeTypes != null && sizeTypes.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(sizeTypes));
        }
        if (templates != null && templates.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(templates));
        }
        json.put(StringDecoder.decode(""), extra);
        return json;
    }

    /**
     * Creates a new object and also stores it in requestJson, replacing the base. A call after
     * construction drops the app, device, user and flag sections. isTest becomes 1 or 0, and the
     * error array is added only when present.
     */
    @VisibleForTesting
    JSONObject buildHeaderJson(String apiKey, Integer apiLevel, boolean isTest, JSONArray apiError) throws JSONException {
        requestJson = new JSONObject();
        requestJson.put(StringDecoder.decode(""), apiKey);
        requestJson.put(StringDecoder.decode(""), apiLevel);
        requestJson.put(StringDecoder.decode(""), isTest ? 1 : 0);
        if (apiError != null) {
            requestJson.put(StringDecoder.decode(""), apiError);
        }
        return requestJson;
    }

    /**
     * Fills the device object slot by slot with non-null values. It adds two flags derived from
     * the first argument, the precache flag as 1 or 0, and, outside clear mode, a geo object. The
     * geo step reads the userSettings field and the device location, not any argument. A first
     * argument that is not a number makes Integer.valueOf throw NumberFormatException, which is
     * not a JSONException and so reaches the caller directly.
     */
    @VisibleForTesting
    JSONObject buildAppInfoJson(String pluginVersion,
                                @Nullable String appToken,
                                @Nullable String backendToken,
                                @Nullable String apodealVersion,
                                @Nullable String ip,
                                @Nullable String ua,
                                @Nullable String apodealApiVersion,
                                @Nullable String packageName,
                                @Nullable String sdcard,
                                @Nullable String appName,
                                @Nullable String versionName,
                                @Nullable String versionCode,
                                @Nullable String imeiHash,
                                @Nullable String compaignId,
                                @Nullable String md5magicHash,
                                @Nullable Integer ppi,
                                @Nullable Integer width,
                                @Nullable Integer height,
                                @Nullable Float density,
                                @Nullable String installTime,
                                @Nullable String calulatedHash,
                                boolean isPrecached,
                                @Nullable String installedHash,
                                @Nullable Integer rating,
                                @Nullable Integer userLevel,
                                @Nullable String subId,
                                @Nullable JSONObject drmTypes
    ) throws JSONException {
        JSONObject json = new JSONObject();

        // a numeric value other than 1 sets both flags
        if (  pluginVersion != null
                && (Integer.valueOf(pluginVersion) != 1)
             ) {

            json.put(StringDecoder.decode(""), 1);
            json.put(StringDecoder.decode(""), 1);
        } else {
            // Reached for null as well as for "1"; "01" also parses to 1 and lands here.
            json.put(StringDecoder.decode(""), 0);
            json.put(StringDecoder.decode(""), 0);
        }
        if (appToken != null) {
            json.put(StringDecoder.decode(""), appToken);
        }
        if (backendToken != null) {
            json.put(StringDecoder.decode(""), backendToken);
        }
        if (apodealVersion != null) {
            json.put(StringDecoder.decode(""), apodealVersion);
        }
        if (ip != null) {
            json.put(StringDecoder.decode(""), ip);
        }
        if (ua != null) {
            json.put(StringDecoder.decode(""), ua);
        }
        if (apodealApiVersion != null) {
            json.put(StringDecoder.decode(""), apodealApiVersion);
        }
        if (packageName != null) {
            json.put(StringDecoder.decode(""), packageName);
        }
        if (sdcard != null) {
            json.put(StringDecoder.decode(""), sdcard);
        }
        if (appName != null) {
            json.put(StringDecoder.decode(""), appName);
        }
        if (versionName != null) {
            json.put(StringDecoder.decode(""), versionName);
        }
        if (versionCode != null) {
            json.put(StringDecoder.decode(""), versionCode);
        }
        // These checks read the global Config.clearMode directly. The constructor routes the
        // manufacturer and model through these two slots and the location mode through the rating
        // slot below.
        if (!Config.clearMode &&  imeiHash != null) {
            json.put(StringDecoder.decode(""), imeiHash);
        }
        if (!Config.clearMode &&  compaignId != null) {
            json.put(StringDecoder.decode(""), compaignId);
        }
        if (md5magicHash != null) {
            json.put(StringDecoder.decode(""), md5magicHash);
        }
        if (ppi != null) {
            json.put(StringDecoder.decode(""), ppi);
        }
        if (width != null) {
            json.put(StringDecoder.decode(""), width);
        }
        if (height != null) {
            json.put(StringDecoder.decode(""), height);
        }
        if (density != null) {
            json.put(StringDecoder.decode(""), density);
        }
        if (installTime != null) {
            json.put(StringDecoder.decode(""), installTime);
        }
        if (calulatedHash != null) {
            json.put(StringDecoder.decode(""), calulatedHash);
        }
        // Written unconditionally, so the key is present even when the flag is false.
        json.put(StringDecoder.decode(""), isPrecached ? 1 : 0);
        if (!Config.clearMode && rating != null) {
            json.put(StringDecoder.decode(""), rating);
        }
        if ( userLevel != null) {
            json.put(StringDecoder.decode(""), userLevel);
        }
        if ( subId != null) {
            json.put(StringDecoder.decode(""), subId);
        }
        if ( drmTypes != null) {
            json.put(StringDecoder.decode(""), drmTypes);
        }
        if (installedHash != null) {
            json.put(StringDecoder.decode(""), installedHash);
        }
        // Building the location pair may query the device location through AdUtils, so in clear
        // mode no location is looked up at all.
        if (!Config.clearMode) {
            Pair<Pair<Float, Float>, Integer> locPair = getLocationPair(userSettings);
            JSONObject geoJson = buildGeoJson(
                    locPair.first.first,//latitude
                    locPair.first.second,//longitude
                    userSettings.getCountry(),
                    null,
                    null,
                    null,
                    userSettings.getAddress(),
                    userSettings.getZip(),
                    locPair.second,
                    getTimezoneOffsetMinutes(),
                    null
            );
            json.put(StringDecoder.decode(""), geoJson);
        }
        return json;
    }

    /**
     * Builds the user object from the non-null arguments. userAge, birthday and lon are also
     * withheld while Config.clearMode is set, whatever the caller passes. Example: in clear mode
     * with the id "u1" and the other slots null, only that id is written.
     */
    @VisibleForTesting
    JSONObject buildSdkInfoJson(@Nullable String id,
                                @Nullable String idfaMacro,
                                @Nullable String userAge,
                                @Nullable String birthday,
                                @Nullable String lat,
                                @Nullable JSONObject lon,
                                @Nullable JSONArray optionalParams,
                                @Nullable JSONObject custom

    ) throws JSONException {
        JSONObject json = new JSONObject();
        if (id != null) {
            json.put(StringDecoder.decode(""), id);
        }
        if (idfaMacro != null) {
            json.put(StringDecoder.decode(""), idfaMacro);
        }
        if (!Config.clearMode &&  userAge != null) {
            json.put(StringDecoder.decode(""), userAge);
        }
        if (!Config.clearMode &&  birthday != null) {
            json.put(StringDecoder.decode(""), birthday);
        }
        if (lat != null) {
            json.put(StringDecoder.decode(""), lat);
        }
        if (!Config.clearMode &&  lon != null) {
            json.put(StringDecoder.decode(""), lon);
        }
        if (optionalParams != null) {
            json.put(StringDecoder.decode(""), optionalParams);
        }
        if (custom != null) {
            json.put(StringDecoder.decode(""), custom);
        }
        return json;
    }

    /**
     * Builds the app object. Strings and objects are written only when non-null, string arrays
     * only when non-empty, and the Boolean slot as 1 or 0.
     */
    @VisibleForTesting
    JSONObject buildRequestPayload(String placement,
                                   @Nullable String screen,
                                   @Nullable String req,
                                   @Nullable JSONArray australia,
                                   @Nullable String[] specificPlacements,
                                   @Nullable String[] facebook,
                                   @Nullable String bidon,
                                   @Nullable String packageName,
                                   @Nullable Boolean sdcard,
                                   @Nullable String appName,
                                   @Nullable String versionName,
                                   @Nullable Integer versionCode,
                                   @Nullable JSONObject plugin,
                                   @Nullable JSONObject extra,
                                   @Nullable JSONObject appExtras
    ) throws JSONException {
        JSONObject json = new JSONObject();
        if (placement != null) {
            json.put(StringDecoder.decode(""), placement);
        }
        if (screen != null) {
            json.put(StringDecoder.decode(""), screen);
        }
        if (req != null) {
            json.put(StringDecoder.decode(""), req);
        }
        if (australia != null) {
            json.put(StringDecoder.decode(""), australia);
        }
        if (specificPlacements != null && specificPlacements.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(specificPlacements));
        }
        if (facebook != null && facebook.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(facebook));
        }
        if (bidon != null) {
            json.put(StringDecoder.decode(""), bidon);
        }
        if (packageName != null) {
            json.put(StringDecoder.decode(""), packageName);
        }
        // When the Boolean is null, the else branch puts null, which org.json treats as removing
        // the key, so the constructor's nullBoolean adds no entry.
        if (sdcard != null) {
            json.put(StringDecoder.decode(""), sdcard ? 1 : 0);
        } else
            json.put(StringDecoder.decode(""), null);

        if (appName != null) {
            json.put(StringDecoder.decode(""), appName);
        }
        if (versionName != null) {
            json.put(StringDecoder.decode(""), versionName);
        }
        if (appExtras != null) {
            json.put(StringDecoder.decode(""), appExtras);
        }
        if (versionCode != null) {
            json.put(StringDecoder.decode(""), versionCode);
        }
        if (plugin != null) {
            json.put(StringDecoder.decode(""), plugin);
        }
        if (extra != null) {
            json.put(StringDecoder.decode(""), extra);
        }
        return json;
    }


    /**
     * Chains four puts on a fresh object, and any null argument leaves its key out.
     * buildUserIdArray and buildDemographicsArray pass null last, so their pairs carry three keys.
     */
    @VisibleForTesting
    JSONObject buildPairJson(@Nullable String device, @Nullable String versionName, @Nullable String osVersion, @Nullable JSONObject extra) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(""), device)
                .put(StringDecoder.decode(""), versionName)
                .put(StringDecoder.decode(""), osVersion)
                .put(StringDecoder.decode(""), extra);
    }

    /**
     * Each argument is written only when non-null. buildUserArray passes an array that is never
     * null but may be empty, so the array key is present even with no entries.
     */
    @VisibleForTesting
    JSONObject buildNamedJson(@Nullable String name, @Nullable String version, @Nullable JSONArray pairs, @Nullable JSONObject section) throws JSONException {
        JSONObject json = new JSONObject();
        if (name != null) {
            json.put(StringDecoder.decode(""), name);
        }
        if (version != null ) {
            json.put(StringDecoder.decode(""), version);
        }
        if (pairs != null) {
            json.put(StringDecoder.decode(""), pairs);
        }
        if (section != null) {
            json.put(StringDecoder.decode(""), section);
        }
        return json;
    }

    /**
     * Returns null, not an empty object, when id is null, whatever the other arguments are. In the
     * constructor that null makes buildRequestPayload leave the plugin key out.
     */
    @VisibleForTesting
    JSONObject buildNamedArrayJson(@Nullable String name, @Nullable String id, @Nullable String[] iso, @Nullable String idfa, @Nullable JSONObject platform) throws JSONException {
        JSONObject json = null;
        // With an id present, name, idfa and platform are added when non-null, and iso only when
        // it is non-empty.
        if (id != null) {
            json = new JSONObject();
            json.put(StringDecoder.decode(""), id);
            if (name != null) {
                json.put(StringDecoder.decode(""), name);
            }
            if (iso != null && iso.length > 0) {
                json.put(StringDecoder.decode(""), toJsonArray(iso));
            }
            if (idfa != null ) {
                json.put(StringDecoder.decode(""), idfa);
            }
            if (platform != null) {
                json.put(StringDecoder.decode(""), platform);
            }
        }
        return json;
    }

    /**
     * Wraps one placement. The label is always written. Every other scalar or object slot is put
     * directly and so left out when null, the two Boolean slots become 1 or 0 when present, and
     * the string array is added only when non-empty. The three placement builders each put their
     * specific object into a different slot: app, device or user.
     */
    @VisibleForTesting
    JSONObject buildCommonJson(@NonNull String accept,
                               @Nullable JSONObject app,
                               @Nullable JSONObject device,
                               @Nullable JSONObject user,
                               @Nullable String orient,
                               @Nullable String focus,
                               @Nullable Boolean dpadKeyProblem,
                               @Nullable String key,
                               @Nullable Double errorCode,
                               @Nullable String search,
                               @Nullable Boolean deviceName,
                               @Nullable String[] skippableItems,
                               @Nullable JSONObject adUnits,
                               @Nullable JSONObject setting) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), accept);
        json.put(StringDecoder.decode(""), app);
        json.put(StringDecoder.decode(""), device);
        json.put(StringDecoder.decode(""), user);
        json.put(StringDecoder.decode(""), orient);
        json.put(StringDecoder.decode(""), focus);
        if (dpadKeyProblem != null) {
            json.put(StringDecoder.decode(""), dpadKeyProblem ? 1 : 0);
        }
        json.put(StringDecoder.decode(""), key);
        json.put(StringDecoder.decode(""), errorCode);
        json.put(StringDecoder.decode(""), search);
        if (deviceName != null) {
            json.put(StringDecoder.decode(""), deviceName ? 1 : 0);
        }
        if (skippableItems != null && skippableItems.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(skippableItems));
        }
        json.put(StringDecoder.decode(""), adUnits);
        json.put(StringDecoder.decode(""), setting);
        return json;
    }

    /**
     * Builds a copy of the base with one placement per size, each a metrics object placed in
     * buildCommonJson's app slot. Labels follow the same indexOf rule as in buildPlacementList.
     */
    JSONObject buildPlacementListWithSize(List<Pair<Integer, Integer>> bannersSizes,
                                          int bannerHeight,
                                          int bannerWidth,
                                          boolean isSmartBanner) throws JSONException {
        final JSONObject payloadJson = new JSONObject(requestJson.toString());
        if (screenWidth == 0 || screenHeight == 0) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        JSONArray placementJsonArray = new JSONArray();
        // An empty list gets (bannerHeight, bannerWidth) appended, so the list must be mutable and
        // keeps the entry afterwards.
        if (bannersSizes.isEmpty()) {
            bannersSizes.add(new Pair<>(bannerHeight, bannerWidth));
        }
        for (Pair<Integer, Integer> size: bannersSizes) {
            // The pair's first and second values fill the first two slots. A smart banner also
            // gets the cached screen width and height and carrier 7. Otherwise those two slots are
            // null and left out, and carrier is 0, which is still written. Example: (50, 320) as a
            // smart banner on a 1080 by 1920 screen gives 50, 320, 1080, 1920.
            JSONObject specificPlacement = buildDeviceMetricsJson(
                    size.first,
                    size.second,
                    isSmartBanner ? screenWidth : null,
                    isSmartBanner ? screenHeight : null,
                    null,
                    null,
                    null,
                    isSmartBanner ? 7 : 0,
                    null,
                    null,
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")},
                    false,
                    new Integer[]{5, 3},
                    new Integer[]{5},
                    null
            );


            // isSmartBanner goes to the dpadKeyProblem slot, so the wrapper records it as 1 or 0.
            JSONObject placement = buildCommonJson(String.valueOf(bannersSizes.indexOf(size) + 1),
                    specificPlacement,
                    null,
                    null,
                    null,
                    null,
                    isSmartBanner,
                    StringDecoder.decode(""),
                    density,
                    StringDecoder.decode(""),
                    null,
                    null,
                    null,
                    null
            );

            placementJsonArray.put(placement);
        }
        payloadJson.put(StringDecoder.decode(""), placementJsonArray);
        return payloadJson;
    }


    /**
     * A single key holding 1 or 0; the constructor passes Config.clearMode.
     */
    @VisibleForTesting
    JSONObject buildBoolJson(boolean bool) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), bool ? 1 : 0);
        return json;
    }

    /**
     * Builds the banner object for buildPlacementRequest. networks is always converted and
     * written, so it must be non-null, and an empty array still gives an empty list. Scalar and
     * object slots are put directly and left out when null, array slots are written only when
     * non-empty, and vast becomes 1 or 0.
     */
    @VisibleForTesting
    JSONObject buildBannerJson(@NonNull String[] networks,
                               @NonNull Integer bannerMinHeight,
                               @NonNull Integer bannerMinWidth,
                               @Nullable Integer use_interstitialVideo,
                               @Nullable Integer[] contentTypesArray,
                               @Nullable Integer lasDpadKeyProblemt,
                               @Nullable Integer focus,
                               @Nullable Integer error,
                               @Nullable Integer imp_fingerprint,
                               @Nullable Integer complete_status,
                               @Nullable Integer[] palIds,
                               @Nullable Integer autoclose_timer,
                               @Nullable Integer current_session_time,
                               @Nullable Integer session_live_minutes,
                               @Nullable Boolean vast,
                               @Nullable Integer[] interstitial_screen_sizes,
                               @Nullable Integer[] bannerTypes,
                               @Nullable Integer timeoutSeconds,
                               @Nullable JSONArray jsonArray,
                               @Nullable Integer[] full_network_list_rewarded,
                               @Nullable Integer[] full_network_list_non_rewarded,
                               @Nullable JSONObject jsonObject) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), toJsonArray(networks));
        json.put(StringDecoder.decode(""), bannerMinHeight);
        // Unboxes bannerMinWidth for the test, so it must be non-null. A value of 0 or less leaves
        // the key out.
        if (bannerMinWidth > 0) {
            json.put(StringDecoder.decode(""), bannerMinWidth);
        }
        json.put(StringDecoder.decode(""), use_interstitialVideo);
        if (contentTypesArray != null && contentTypesArray.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(contentTypesArray));
        }
        json.put(StringDecoder.decode(""), lasDpadKeyProblemt);
        json.put(StringDecoder.decode(""), focus);
        json.put(StringDecoder.decode(""), error);
        json.put(StringDecoder.decode(""), imp_fingerprint);
        json.put(StringDecoder.decode(""), complete_status);
        if (palIds != null && palIds.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(palIds));
        }
        json.put(StringDecoder.decode(""), autoclose_timer);
        json.put(StringDecoder.decode(""), current_session_time);
        json.put(StringDecoder.decode(""), session_live_minutes);
        if (vast != null) {
            json.put(StringDecoder.decode(""), vast ? 1 : 0);
        }
        if (interstitial_screen_sizes != null && interstitial_screen_sizes.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(interstitial_screen_sizes));
        }
        if (bannerTypes != null && bannerTypes.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(bannerTypes));
        }
        json.put(StringDecoder.decode(""), timeoutSeconds);
        json.put(StringDecoder.decode(""), jsonArray);
        if (full_network_list_rewarded != null && full_network_list_rewarded.length > 0) {
            json.put(StringDecoder.decode(""),
                    toJsonArray(full_network_list_rewarded));
        }
        if (full_network_list_non_rewarded != null && full_network_list_non_rewarded.length > 0) {
            json.put(StringDecoder.decode(""), toJsonArray(full_network_list_non_rewarded));
        }
        json.put(StringDecoder.decode(""), jsonObject);
        return json;
    }

    /**
     * Multiplies numeric fields in a placement's array by scale, in place. For each element, one
     * double field is scaled first. Then each entry of a nested object's array that has a given
     * key gets that key scaled too. Example: a scale of 2 turns 1.5 into 3.0.
     */
    void addScaledValues(Float scale, JSONObject placement) {
        JSONArray paramsJsonArray = placement.optJSONArray(StringDecoder.decode(""));
        // Both conditions must hold. A missing array, a null scale or a scale below 1 leaves the
        // placement unchanged, while a scale of exactly 1 still runs the loop.
        if (paramsJsonArray != null)
        if (scale != null && !(scale < 1f)) {
            for (int i = 0; i < paramsJsonArray.length(); i++) {
                // A JSONException from a missing or non-numeric field is caught with no action.
                // That element keeps any changes made before the failure, and the loop moves on to
                // the next one.
                try {
                    JSONObject value = paramsJsonArray.getJSONObject(i);
                    value.put(StringDecoder.decode(""), value.getDouble(StringDecoder.decode("")) * scale);

                    // Runs after the outer field is scaled, so a failure here leaves the outer
                    // field already scaled while later inner entries stay unchanged.
                    JSONArray dp = value.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode(""));
                    for (int byId = 0; byId < dp.length(); byId++) {
                        JSONObject specificValue = dp.getJSONObject(byId);
                        if (specificValue.has(StringDecoder.decode("") )) {
                            specificValue.put(StringDecoder.decode(""), specificValue.getDouble(StringDecoder.decode("")) * scale);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * Collects up to two decoded names and returns them as an array. When adRequest.h() is true,
     * each name is added only if its own check passes, and the second also needs API 17 or higher,
     * so the result can be empty. Otherwise the first name is always present and the second is
     * added on API 17 or higher.
     */
    @VisibleForTesting
    String[] getAdTypeArray(e adRequest) {
        List<String> formatNames = new ArrayList<>();
        String[] formatArray;
        if (adRequest.h()) {
            if (adRequest.f()) {
                formatNames.add(StringDecoder.decode(""));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && adRequest.g()) {
                formatNames.add(StringDecoder.decode(""));
            }
            formatArray = new String[formatNames.size()];
        } else {
            formatNames.add(StringDecoder.decode(""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                formatNames.add(StringDecoder.decode(""));
            }
            formatArray = new String[formatNames.size()];
        }
        // toArray fills the pre-sized array in list order, so the first name, when present, comes
        // first.
        formatNames.toArray(formatArray);
        return formatArray;
    }

    /**
     * Holds up to two pair objects, relation first and then age. Each is added only outside clear
     * mode and when present. Numbers are turned into strings, so an age of 25 is written as "25".
     */
    @VisibleForTesting
    JSONArray buildDemographicsArray(UserSettings userSettings) throws JSONException {
        JSONArray demographicsArray = new JSONArray();
        UserSettings.Relation relation = userSettings.getRelation();
        if (!Config.clearMode && relation != null) {
            JSONObject relationJson = buildPairJson(StringDecoder.decode(""), StringDecoder.decode(""), String.valueOf(relation.getValue()), null);
            demographicsArray.put(relationJson);
        }
        Integer age = userSettings.getAge();
        if (!Config.clearMode && age != null) {
            JSONObject ageJson = buildPairJson(StringDecoder.decode(""), StringDecoder.decode(""),String.valueOf(age), null);
            demographicsArray.put(ageJson);
        }
        return demographicsArray;
    }

    /**
     * Always returns two entries in fixed order: identifiers, then demographics. Each holds its
     * own array, which is empty in clear mode or when the settings hold no values.
     */
    @VisibleForTesting
    JSONArray buildUserArray(UserSettings userSettings) throws JSONException {
        JSONArray userArray = new JSONArray();
        JSONObject userIdentifiers = buildNamedJson(StringDecoder.decode(""),StringDecoder.decode(""), buildUserIdArray(userSettings), null);
        userArray.put(userIdentifiers);
        JSONObject userDemographics = buildNamedJson(StringDecoder.decode(""),StringDecoder.decode(""), buildDemographicsArray(userSettings), null);
        userArray.put(userDemographics);
        return userArray;
    }

}
