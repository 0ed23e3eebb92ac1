/*
 * Holds one VAST response: candidate media files, tracking hints, extensions, duration,
 * description and an error code that starts as NO_ERROR. The constructors chain from the
 * config-only form up to the full form. The full form seeds one media file and sets the chosen URL
 * directly. Otherwise getVastUrl picks a media file by estimated size against the asset config
 * limits, then caches the result in b and j. The package-private adders fill the lists while a
 * response is being built, and they must run before getVastUrl, because the choice is made only
 * once.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.d.ExceptionEvent;
import com.inmobi.commons.core.storage.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

public class VastResponse implements VastModel {
    /**
     * Supplies the min and max sizes that getVastUrl turns into its two size bands.
     */
    private AdCacheConfig.AssetConfig h;

    /**
     * Chosen media URL. Once it is non-null, getVastUrl returns it without looking at the list
     * again.
     */
    private String b;

    private String c_3;

    private String d;

    private VastErrorCode i;

    private VastMediaFile j = null;

    /**
     * Candidate media files that getVastUrl scores.
     */
    private List<VastMediaFile> a = new ArrayList<>();

    private VastExtension g;

    @Override
    public void a(VastExtension extension) {
        this.g = extension;
    }

    private List<AssetHint> e = new ArrayList<>();

    private List<VastExtension> f = new ArrayList<>();

    public VastResponse(AdCacheConfig.AssetConfig adConfig) {
        this.h = adConfig;
        this.i = VastErrorCode.NO_ERROR;
    }

    public VastResponse(List<AssetHint> trackingEvents, AdCacheConfig.AssetConfig adConfig) {
        this(adConfig);
        // Copying a non-empty list means later addTrackingEvent calls never change the caller's
        // list.
        if (trackingEvents.size() != 0) {
            this.e = new ArrayList<>(trackingEvents);
        }
    }

    public VastResponse(String mediaUrl, String duration, String description,
              List<AssetHint> trackingEvents,
              List<VastExtension> viewTrackers, AdCacheConfig.AssetConfig adConfig) {

        this(trackingEvents, adConfig);
        if (viewTrackers.size() != 0) {
            this.f = new ArrayList<>(viewTrackers);
        }
        this.b = mediaUrl;
        // Because b is set here, getVastUrl returns mediaUrl at once and never scores this seeded
        // file.
        a.add(new VastMediaFile(mediaUrl, 1000));
        this.c_3 = duration;
        this.d = description;
    }

    @Override
    public String getTrackingId() {
        return d;
    }

    @Override
    public String getVastUrl() {
        if (b != null) {
            return b;
        }

        VastMediaFile mediaFileWithClosestPpi = null;
        VastMediaFile mediaFileWithClosestPpiForUsersInesticity = null;

        // Both limits are in units of 1024*1024, and the lower one is doubled: for example, a 3 MB
        // min size gives 6 and a 10 MB max size gives 10.
        double perSecondVideoDataUsage = (2 * (h.getMinSize()
                / (1024 * 1024)));

        double maxInelasticVideoDataUsage = (h.getMaxSize()
                / (1024 * 1024));

        for (VastMediaFile mf : a) {
            // Only parts 1 and 2 (minutes and seconds) are read, so with m=1 and s=30 the duration
            // is 90 seconds.
            String durationParts[] = c_3.split(NativeBridge.spu(""));

            /*
             * String[] durationParts will contain h at 0th index m at 1st index
             * and s at 2nd index
             */
            int durationInSeconds = 0;
            try {
                durationInSeconds += Integer.parseInt(durationParts[1]) * 60;
                durationInSeconds += Integer.parseInt(durationParts[2]);
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsE) {
                durationInSeconds = 0;
                EventDispatcher.getInstance().postEvent(
                        new ExceptionEvent(arrayIndexOutOfBoundsE));
            }
            // ppi is bitrate times seconds divided by 8192: for example, a bitrate of 500 over 90
            // seconds gives 5.49, which is inside the first band when the limits are 6 and 10.
            double ppi = 1.0 * mf.getBitrate() * durationInSeconds;
            ppi = ppi / (8 * 1024);

            mf.setPpi(ppi);
            // Keep the largest file that fits within the base data usage
            if (ppi > 0 && ppi <= perSecondVideoDataUsage) {
                if (mediaFileWithClosestPpi == null) {
                    mediaFileWithClosestPpi = mf;
                } else if (ppi > mediaFileWithClosestPpi.getPpi()) {
                    mediaFileWithClosestPpi = mf;
                }
            }
            // Otherwise keep the smallest file that fits within the inelastic limit
            else if (ppi > perSecondVideoDataUsage && ppi <= maxInelasticVideoDataUsage) {
                if (mediaFileWithClosestPpiForUsersInesticity == null
                        || ppi < (mediaFileWithClosestPpiForUsersInesticity.getPpi())) {
                    mediaFileWithClosestPpiForUsersInesticity = mf;
                }
            }
        }

        // A lower-band file is preferred. If neither band has a file, b stays null and null is
        // returned.
        if (mediaFileWithClosestPpi != null) {
            j = mediaFileWithClosestPpi;
            b = j.getUrl();
        } else if (mediaFileWithClosestPpiForUsersInesticity != null) {
            j = mediaFileWithClosestPpiForUsersInesticity;
            b = j.getUrl();
        }
        return b;
    }

    @Override
    public void a(String url) {
        // Only replaces a URL that is already chosen, so when none is set the call changes
        // nothing.
        if (b != null) {
            b = url;
        }
    }

    public VastErrorCode getErrorCode() {
        return i;
    }

    @Override
    public List<VastMediaFile> d() {
        return a;
    }

    @Override
    public List<AssetHint> getAssetHints() {
        return e;
    }

    @Override
    public List<VastExtension> getExtensions() {
        return f;
    }

    @Override
    public VastExtension getVastExtension() {
        return g;
    }

    void a(VastMediaFile mediaFile) {
        a.add(mediaFile);
    }

    void addTrackingEvent(AssetHint assetHint) {
        e.add(assetHint);
    }

    void b(VastExtension vastExtension) {
        f.add(vastExtension);
    }

    void b(String description) {
        this.d = description;
    }

    void a(VastErrorCode errorCode) {
        this.i = errorCode;
    }

    public String getDuration() {
        return c_3;
    }

    public void setDuration(String durationText) {
        this.c_3 = durationText;
    }
}
