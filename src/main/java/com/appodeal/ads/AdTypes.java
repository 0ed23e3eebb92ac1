package com.appodeal.ads;

// the kinds of full-screen ad that a player is asked to play
public class AdTypes {
    /**
     * Rewarded video is the only kind listed.
     */
    public enum Kind {
        REWARDED_VIDEO
    }
}
