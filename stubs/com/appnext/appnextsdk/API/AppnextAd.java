// Stand-in for the Appnext SDK's AppnextAd (outside code, not here): a loaded native ad; no creatives here: empty texts, no images/video/rating.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    AppnextAd() {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public String getStoreRating() {
        return null;
    }

    public String getImageURL() {
        return null;
    }

    public String getImageURLWide() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getVideoUrl30Sec() {
        return null;
    }
}
