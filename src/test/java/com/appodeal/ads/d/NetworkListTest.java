/*
 * Checks the JSON-driven network classes of this package. It covers a list built from network
 * configs and narrowed by a Criteria rule per ad type, a bid response parsed for one network, a
 * failing fetch that reports a LoadException through a queue, and a stats report that marks which
 * answer won.
 */
package com.appodeal.ads.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appodeal.ads.f.Criteria;
import com.appodeal.ads.request.LoadException;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkListTest {

    // every key is "": a network config holds its sizes, id and URL under the one key
    @Test
    public void parsesConfigsAndDropsTheNetworksTheRuleExcludesForTheAdType() throws Exception {
        // Two configs: one holding a sized entry of 320, and one empty object. The test expects
        // both to be kept.
        g list = new g(new JSONObject("{\"\":[{\"\":[{\"\":320}]}, {}]}"));
        assertEquals(2, list.a().size());
        e sized = list.a().get(0);
        assertEquals(320, (int) sized.j().get(0).first);
        assertEquals("[{\"\":320}]", sized.o());
        assertTrue(sized.h());

        // The rule's nested string is the same text, "[{\"\":320}]", that o() returns for the
        // sized config.
        Criteria rule = new Criteria(new JSONObject("{\"\":{\"\":[\"[{\\\"\\\":320}]\"]}}"));
        // For type 1 the config whose text matches is dropped, leaving the empty one with an empty
        // e(). For type 6 both configs remain.
        List<e> banner = list.a(1, rule);
        assertEquals(1, banner.size());
        assertEquals("", banner.get(0).e());
        assertEquals(2, list.a(6, rule).size());

        // An empty array and an absent key are both expected to make b() return true.
        assertTrue(new g(new JSONObject("{\"\":[]}")).b());
        assertTrue(new g(new JSONObject("{}")).b());
    }

    @Test
    public void parsesABidResponseAndFailsOnAUnitThatCannotHoldBothItsFlagAndItsAds() throws Exception {
        e network = new e(new JSONObject());
        // The network passed in is the one f() returns afterwards.
        c response = new c("{\"\":[]}", network);
        assertEquals("[]", response.a());
        assertTrue(response.b().isEmpty());
        assertEquals(network, response.f());

        try {
            // The constructor must throw JSONException; if it returns, fail() marks the test
            // failed.
            new c("{\"\":[{\"\":[]}]}", network);
            fail();
        } catch (JSONException expected) {
        }
    }

    // the network's URL is "" here: the POST fails and the fetcher hands on the failure
    @Test
    public void fetcherHandsOnTheFailedPost() throws Exception {
        BlockingQueue<Serializable> results = new LinkedBlockingQueue<>();
        // run() is called directly on this thread, so the result is queued by the time take()
        // runs; take() would block forever if nothing had been put.
        new d(results, new JSONObject(), new e(new JSONObject())).run();
        assertTrue(results.take() instanceof LoadException);
    }

    @Test
    public void statsReportListsEachAnswerWithWhetherItWon() throws Exception {
        e network = new e(new JSONObject());
        c lost = new c("{\"\":[]}", network);
        c won = new c("{\"\":[]}", network);
        // Only the second answer is marked as won, so the report's first entry reads false and the
        // second true, in the order they were added.
        won.a(true);
        h stats = new h();
        stats.a(lost);
        stats.a(won);

        JSONObject report = stats.b(RuntimeEnvironment.getApplication());
        assertEquals(false, report.getJSONArray("").getJSONObject(0).get(""));
        assertEquals(true, report.getJSONArray("").getJSONObject(1).get(""));
    }
}
