package com.appodeal.ads.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ClickHandler {

    // runs the SDK's background work
    public static final Executor executor = Executors.newCachedThreadPool();
}
