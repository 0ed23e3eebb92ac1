package com.flurry.sdk;

// Maps an ActivityEvent state to the SessionAgent's switch case.
final class SessionAgentSwitchMap {
    /**
     * Entry i gives case i+1, so a new state needs a new entry here.
     */
    static final int[] activityStates = {1, 2, 3, 4};

    private SessionAgentSwitchMap() {}
}
