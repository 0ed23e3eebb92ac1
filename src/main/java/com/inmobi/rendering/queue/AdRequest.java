/*
 * Holds one queued ping and the state that threads share while it is sent. id is a random
 * non-negative int and is the only field used by equals and hashCode. retriesLeft and
 * lastAttemptTime change as attempts are made. loading and timedOut are atomics because the load
 * task, its timeout and the web view callback read and set them on different threads.
 */
package com.inmobi.rendering.queue;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A tracker ping waiting in the queue: its URL and parameters, and its retries left.
 */
public class AdRequest {
   final int id;
   final String url;
   final Map<String, String> params;
   final boolean isBackground;
   final boolean followRedirects;
   int retriesLeft;
   final long createTime;
   long lastAttemptTime;
   /**
    * Set while a web view load is in progress, and cleared when the page finishes or the load is
    * stopped after a timeout.
    */
   final AtomicBoolean loading = new AtomicBoolean(false);
   /**
    * Once set, a later onPageFinished for this ping is ignored by WebViewLoadTask.
    */
   final AtomicBoolean timedOut = new AtomicBoolean(false);

   AdRequest(String url, boolean followRedirects, boolean isBackground, int retries) {
      this(url, new HashMap<String, String>(), followRedirects, isBackground, retries);
   }

   AdRequest(String url, Map<String, String> params, boolean followRedirects, boolean isBackground, int retries) {
      // Masking with Integer.MAX_VALUE clears the sign bit, so the id is never negative. For
      // example, -5 becomes 2147483643. The full constructor takes isBackground before
      // followRedirects, the reverse of this one, and the arguments are passed in that order.
      this(new Random().nextInt() & Integer.MAX_VALUE, url, params, isBackground, followRedirects, retries,
            System.currentTimeMillis(), 0L);
   }

   AdRequest(int id, String url, Map<String, String> params, boolean isBackground, boolean followRedirects,
             int retriesLeft, long createTime, long lastAttemptTime) {
      this.id = id;
      this.url = url;
      this.params = params;
      this.isBackground = isBackground;
      this.followRedirects = followRedirects;
      this.retriesLeft = retriesLeft;
      this.createTime = createTime;
      this.lastAttemptTime = lastAttemptTime;
   }

   boolean isExpired(long lifetimeSeconds) {
      // lifetimeSeconds is in seconds and createTime in milliseconds. With a lifetime of 300, the
      // request expires once more than 300000 ms have passed since creation.
      return System.currentTimeMillis() - createTime > lifetimeSeconds * 1000;
   }

   @Override
   public boolean equals(Object o) {
      // Two requests with the same id are equal even if their URL or parameters differ.
      return o instanceof AdRequest && ((AdRequest) o).id == id;
   }

   @Override
   public int hashCode() {
      return id;
   }
}
