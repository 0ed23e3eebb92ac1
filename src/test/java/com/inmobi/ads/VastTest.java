/*
 * Exercises VAST handling under Robolectric: the parser's error codes for a broken document and
 * for one without media, the media file picked from a response given a duration and several
 * bitrates, and the companion picked for a video asset's frame. Each test builds its own parser,
 * responses and companions, so the tests share no state.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastTest {

    @Test
    public void parserReportsBadXmlAndDocumentsWithoutAMediaFile() {
        VastParser parser = new VastParser(new AdCacheConfig.AssetConfig());
        // A truncated document fails as XML, so the code reported is XML_PARSING_ERROR and not a
        // media error.
        assertEquals(VastErrorCode.XML_PARSING_ERROR, parser.parse("<VAST").getErrorCode());
        // the tag names are hidden (""), so no element of a well-formed document matches
        VastResponse response = parser.parse("<VAST><Ad><Impression>http://127.0.0.1/i</Impression></Ad></VAST>");
        // This document parses, so the error that remains is NO_SUPPORTED_MEDIA, and no asset
        // hints are collected.
        assertEquals(VastErrorCode.NO_SUPPORTED_MEDIA, response.getErrorCode());
        assertTrue(response.getAssetHints().isEmpty());
    }

    @Test
    public void mediaFileChoiceKeepsTheLargestWithinBaseUsageElseTheSmallestWithinTheLimit() {
        // duration "015" splits by the hidden separator into 0 h, 1 min, 5 s: 65 s; base usage 6, limit 30
        VastResponse response = new VastResponse(new AdCacheConfig.AssetConfig());
        response.setDuration("015");
        response.a(new VastMediaFile("small", 500));
        response.a(new VastMediaFile("fits", 700));
        response.a(new VastMediaFile("big", 2000));
        // Of the bitrates 500, 700 and 2000, the middle one is expected, so the pick is neither
        // simply the smallest nor the largest.
        assertEquals("fits", response.getVastUrl());

        VastResponse large = new VastResponse(new AdCacheConfig.AssetConfig());
        large.setDuration("015");
        large.a(new VastMediaFile("larger", 3000));
        large.a(new VastMediaFile("big", 2000));
        large.a(new VastMediaFile("huge", 9000));
        // Here the expected pick is 2000, the lowest of 3000, 2000 and 9000, even though it was
        // added second, so the order of addition does not decide.
        assertEquals("big", large.getVastUrl());
    }

    @Test
    public void companionChoiceTakesTheLargestFittingStaticCompanion() {
        VastExtension.Resource image = new VastExtension.Resource(VastExtension.Resource.Kind.b, "http://127.0.0.1/c.png");
        VastExtension wide = new VastExtension(300, 250, Collections.singletonList(image));
        VastExtension full = new VastExtension(320, 480, Collections.singletonList(image));
        VastExtension tiny = new VastExtension(50, 50, Collections.singletonList(image));
        VastExtension html = new VastExtension(320, 480, Collections.singletonList(new VastExtension.Resource(VastExtension.Resource.Kind.a, "<p/>")));
        VastResponse response = new VastResponse(new AdCacheConfig.AssetConfig());
        // Companions go in as wide, html, full, tiny, so the full-frame image companion is neither
        // first nor last, and html has the same 320 by 480 size as full.
        for (VastExtension companion : Arrays.asList(wide, html, full, tiny)) {
            response.b(companion);
        }
        NativeStrandAssetStyle frame = new NativeStrandAssetStyle(new Point(320, 480));
        CompanionChooser chooser = new CompanionChooser();
        // The expected result is the very instance full: not html of the same size, and not wide
        // at 300 by 250.
        assertSame(full, chooser.a(new VideoAsset("", frame, response, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1), new NativeV2Asset(frame)));
        assertTrue(chooser.a());

        VastResponse small = new VastResponse(new AdCacheConfig.AssetConfig());
        small.b(tiny);
        // With only the 50 by 50 image companion in the response, null is expected, so having an
        // image resource alone does not get a companion chosen.
        assertNull(new CompanionChooser().a(new VideoAsset("", frame, small, NativeV2Asset.AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1), new NativeV2Asset(frame)));
    }
}
