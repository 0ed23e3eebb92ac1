/*
 * Entry point of the analytics agent. Builder gathers log switches (level 5 unless set) and a
 * listener. build applies logging, stores the application context and API key, and starts the
 * module registry. It then sets the listener on the registry's session module and only after that
 * starts the session timer. isSessionActive reads the same registry's session module.
 */
package com.flurry.android;

import android.content.Context;

import com.flurry.sdk.AgentContext;
import com.flurry.sdk.Logger;
import com.flurry.sdk.ModuleRegistry;
import com.flurry.sdk.SessionModule;
import com.flurry.sdk.SessionTimer;

// The analytics agent's public start.
public final class FlurryAgent {
    private FlurryAgent() {}

    public static boolean isSessionActive() {
        SessionModule sessionModule = ModuleRegistry.getInstance().sessionModule;
        // False until the registry has a session module and that module has started.
        return sessionModule != null && sessionModule.started;
    }

    public static class Builder {
        private boolean logEnabled;
        private int logLevel = 5;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            Logger.setLogEnabled(this.logEnabled);
            Logger.setLogLevel(this.logLevel);
            AgentContext.init(context, apiKey);
            ModuleRegistry.getInstance().start();
            ModuleRegistry.getInstance().sessionModule.listener = this.listener;
            SessionTimer.getInstance().startSession(context);
        }
    }
}
