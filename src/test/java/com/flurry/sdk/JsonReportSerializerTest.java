package com.flurry.sdk;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonReportSerializerTest {

    // Every key is the hidden "", so the last value written under it (the session object) is what the JSON keeps.
    @Test
    public void writesConfigRequestAsJson() throws Exception {
        SessionReport report = new SessionReport();
        report.apiKey = "key";
        // An empty entry list, so the session object is the only value checked.
        report.entries = new ArrayList<>();
        report.sessionInfo = new SessionReport.SessionInfo();
        report.sessionInfo.name = "user-7";
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new JsonReportSerializer().write(out, report);

        // Written as UTF-8, and read back with the same charset.
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        assertEquals("user-7", json.getJSONObject("").getString(""));
    }
}
