// Stand-in for the Appnext SDK's AppnextAd (outside code, not here): a loaded native ad, built from the placement id and its position in the load: texts, image and video URLs and a store rating (1 to 5) computed from them.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    private final String placementId;
    private final int position;

    AppnextAd(String placementId, int position) {
        this.placementId = placementId;
        this.position = position;
    }

    public String getAdTitle() {
        return "App " + (position + 1) + " of " + placementId;
    }

    public String getAdDescription() {
        return "The app at position " + (position + 1) + " of placement " + placementId;
    }

    public String getButtonText() {
        return "Install app " + (position + 1);
    }

    public String getStoreRating() {
        return String.valueOf(1 + (placementId.length() + position) % 5);
    }

    public String getImageURL() {
        return url("image.png");
    }

    public String getImageURLWide() {
        return url("wide.png");
    }

    public String getVideoUrl() {
        return url("video.mp4");
    }

    public String getVideoUrl30Sec() {
        return url("video30.mp4");
    }

    private String url(String file) {
        return "https://ads.example/" + placementId + "/" + position + "/" + file;
    }
}
