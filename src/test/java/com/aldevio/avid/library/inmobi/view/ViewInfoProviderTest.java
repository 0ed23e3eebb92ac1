/*
 * Checks that ViewInfoProvider.computeBounds writes a bound reaching past the farthest child into
 * the JSON object it is given.
 */
package com.aldevio.avid.library.inmobi.view;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewInfoProviderTest {

    @Test
    public void boundsReachTheFarthestChildEdge() throws Exception {
        JSONObject json = new JSONObject().put("", new JSONArray()
                .put(new JSONObject().put("", 30)).put(new JSONObject().put("", 10)));
        // No view is passed. The result is written back under the object's one key and replaces
        // the children array, so getInt reads 60 where the array used to be.
        new ViewInfoProvider().computeBounds(null, json);
        assertEquals(60, json.getInt(""));
    }
}
