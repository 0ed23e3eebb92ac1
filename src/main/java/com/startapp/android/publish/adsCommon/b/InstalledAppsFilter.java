package com.startapp.android.publish.adsCommon.b;

import android.content.Context;
import android.content.pm.PackageManager;

import com.startapp.android.publish.common.model.AdDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Filters received ads.
 */
public class InstalledAppsFilter {

    /**
     * Drops the ads of apps installed on the device, adding their packages to the excluded set; on a retry
     * (retries > 0) all ads are kept.
     */
    public static List<AdDetails> filter(Context context, List<AdDetails> adsDetails, int retries,
            Set<String> excludedPackages) {
        // The input list is left as is, but excludedPackages is changed, so it must be mutable.
        List<AdDetails> kept = new ArrayList<AdDetails>();
        for (AdDetails details : adsDetails) {
            // Example: three ads, one installed, first try: two returned and one package added; on
            // a retry all three return and the set is untouched.
            if (retries == 0 && isInstalled(context, details.getPackageName())) {
                excludedPackages.add(details.getPackageName());
            } else {
                kept.add(details);
            }
        }
        return kept;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a not-found package counts as not installed.
            return false;
        }
    }
}
