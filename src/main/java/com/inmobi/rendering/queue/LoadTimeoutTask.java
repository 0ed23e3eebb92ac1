package com.inmobi.rendering.queue;

import android.webkit.WebView;

import bcegp.SXbbk;

import com.inmobi.commons.core.utilities.Logger;

class LoadTimeoutTask implements Runnable {
   final LoadCallback callback;
   final WebView webView;

   LoadTimeoutTask(final LoadCallback callback, final WebView webView) {
      this.callback = callback;
      this.webView = webView;
   }

   @Override
   public void run() {
      try {
         Thread.sleep(AdRequestQueue.config.getTimeoutSeconds() * 1000);
      } catch (InterruptedException e) {
         // not a problem, go ahead and check if there's a timeout
      }
      if (!callback.done.get()) {
         Logger.log(Logger.InternalLogLevel.INTERNAL,
               AdRequestQueue.TAG,
               SXbbk.spu("")
                     + callback.item.url +
                     SXbbk.spu(""));
         callback.item.timedOut.set(true);
         callback.handler.post(new StopLoadingTask(this));
         callback.dispatcher.listener.onFailure(callback.item, null);
      }
   }
}
