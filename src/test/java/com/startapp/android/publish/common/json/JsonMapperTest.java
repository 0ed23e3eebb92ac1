/*
 * Tests JsonMapper turning JSON into model objects. The mapper takes JSON text in its constructor
 * and a JSONObject in fromJson. With a JSONObject given, the mapping comes from that object. With
 * a null object it parses the text instead, and text that is not JSON gives null.
 */
package com.startapp.android.publish.common.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.model.GetAdResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    @Test
    public void fromJsonMapsListsNestedObjectsAndSuperclassFields() throws Exception {
        JSONObject json = new JSONObject("{\"validResponse\":false,\"errorMessage\":\"x\","
                + "\"adsDetails\":[{\"packageName\":\"p1\"},{\"packageName\":\"p2\"}],\"adInfoOverride\":{}}");

        // Empty constructor text with a JSONObject maps from the object.
        GetAdResponse response = new JsonMapper("").fromJson(GetAdResponse.class, json);

        assertFalse(response.isValidResponse());
        assertEquals("x", response.getErrorMessage());
        // The adsDetails array becomes a list of two, and each element is mapped as its own
        // object.
        assertEquals(2, response.getAdsDetails().size());
        assertEquals("p2", response.getAdsDetails().get(1).getPackageName());
        // An empty JSON object still yields a non-null nested object.
        assertNotNull(response.getAdInfoOverride());
    }

    @Test
    public void nullFieldStaysNullAndBadTextGivesNull() throws Exception {
        MetaData metaData = new JsonMapper("{\"periodicMetaDataEnabled\":true,\"smartRedirectTimeout\":7,"
                + "\"metaDataHost\":null}").fromJson(MetaData.class, null);
        assertTrue(metaData.isPeriodicMetaDataEnabled());
        // An explicit JSON null leaves the field null.
        assertNull(metaData.getMetaDataHost());
        assertNull(new JsonMapper("not json").fromJson(MetaData.class, null));
    }
}
