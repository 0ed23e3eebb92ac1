/*
 * Builds rows in a fixed order: loaded entries first, then failed ones, then one row per element
 * of networks.a() when networks is not null.
 */
package com.appodeal.ads.utils;

import com.appodeal.ads.az;
import com.appodeal.ads.d.e;
import com.appodeal.ads.d.g;

import java.util.ArrayList;
import java.util.List;

// the entries of a request's debug network list
public class ListItemFactory {

    public static List<ListItem> createItems(int adType, List<?> loaded, List<?> failed, g networks) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < loaded.size(); i++) {
            // Loaded and failed rows show the entry's string form, with az.a(adType) as details.
            // index restarts at 0 in each group, so it is a position within its group only.
            items.add(new ListItem(String.valueOf(loaded.get(i)), az.a(adType), i, true, false));
        }
        for (int i = 0; i < failed.size(); i++) {
            items.add(new ListItem(String.valueOf(failed.get(i)), az.a(adType), i, false, false));
        }
        if (networks != null) {
            List<e> configs = networks.a();
            for (int i = 0; i < configs.size(); i++) {
                items.add(new ListItem(configs.get(i).c(), configs.get(i).e(), i, false, true));
            }
        }
        return items;
    }
}
