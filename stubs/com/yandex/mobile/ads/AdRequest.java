// Stand-in for the Yandex Mobile Ads SDK's AdRequest (outside code, not here): a request; the location is not kept.
package com.yandex.mobile.ads;

import android.location.Location;

public final class AdRequest {
    private AdRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
