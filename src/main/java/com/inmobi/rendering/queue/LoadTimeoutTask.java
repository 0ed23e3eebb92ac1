/*
 * Runnable that sleeps for the configured timeout and then checks whether the paired load task
 * finished; if not, it marks the item as timed out, posts a stop-loading task to the load task's
 * handler and reports failure to the dispatcher's listener.
 */
package com.inmobi.rendering.queue;

import android.webkit.WebView;

import bcegp.SXbbk;

import com.inmobi.commons.core.utilities.Logger;

class LoadTimeoutTask implements Runnable {
   final WebViewLoadTask loadTask;
   final WebView webView;

   LoadTimeoutTask(final WebViewLoadTask loadTask, final WebView webView) {
      this.loadTask = loadTask;
      this.webView = webView;
   }

   @Override
   public void run() {
      try {
         // The configured value is in seconds and sleep takes milliseconds, so a value of 30 waits
         // 30000 ms.
         Thread.sleep(AdRequestQueue.config.getTimeoutSeconds() * 1000);
      } catch (InterruptedException e) {
         // not a problem, go ahead and check if there's a timeout
      }
      // If the loader set done during the wait, nothing further happens here.
      if (!loadTask.done.get()) {
         Logger.log(Logger.InternalLogLevel.INTERNAL,
               AdRequestQueue.TAG,
               SXbbk.spu("")
                     + loadTask.item.url +
                     SXbbk.spu(""));
         loadTask.item.timedOut.set(true);
         // Stopping is posted to the load task's handler rather than run on this sleeping thread.
         loadTask.handler.post(new StopLoadingTask(this));
         loadTask.dispatcher.listener.onFailure(loadTask.item, null);
      }
   }
}
