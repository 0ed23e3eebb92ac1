package com.appnext.appnextsdk.API;

// an Appnext ad whose store rating is given, as the SDK gives ratings: a decimal number
public class RatedAppnextAd extends AppnextAd {
    private final String rating;

    /**
     * The rating is given as text, for example "4.5".
     */
    public RatedAppnextAd(String rating) {
        super("", 0);
        this.rating = rating;
    }

    @Override
    public String getStoreRating() {
        return rating;
    }
}
