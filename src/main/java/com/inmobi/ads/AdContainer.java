package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * An ad that holds views: the container a viewable ad measures.
 */
public interface AdContainer {
    /**
     * May be null when the ad has no video view.
     */
    @Nullable
    View getVideoContainerView();

    /**
     * Told when the ad's full-screen view shows and goes.
     */
    interface FullScreenEventsListener {
        void onAdScreenWillDisplay();

        void onAdScreenDisplayed(@NonNull Object object);

        void onAdScreenDismissed(@NonNull Object object);
    }

    final class RenderingProperties {
        public enum PlacementType {
            PLACEMENT_TYPE_INLINE,
            PLACEMENT_TYPE_FULLSCREEN
        }

        /**
         * Fixed at construction; the placement type of these properties never changes.
         */
        @NonNull
        private final PlacementType placementType;

        public RenderingProperties(@NonNull PlacementType placementType) {
            this.placementType = placementType;
        }

        @NonNull
        public PlacementType getPlacementType() {
            return placementType;
        }
    }
}
