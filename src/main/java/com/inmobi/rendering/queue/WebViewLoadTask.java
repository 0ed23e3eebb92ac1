/*
 * Loads the ping's URL in a new WebView and starts a LoadTimeoutTask thread alongside it. The
 * WebViewClient reports success to the dispatcher's listener when the page finishes. The done flag
 * and the item's timedOut flag make sure success is reported at most once, and never after a
 * timeout.
 */
package com.inmobi.rendering.queue;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.commons.a.SdkContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads a background ping in a web view on the main thread and reports the result, or the timeout.
 */
final class WebViewLoadTask implements Runnable {
   /**
    * compareAndSet on this flag lets only the first onPageFinished report success, because a page
    * can finish more than once through redirects or frames.
    */
   final AtomicBoolean done = new AtomicBoolean(false);
   final AdRequestQueue.ResultDispatcher dispatcher;
   final AdRequest item;
   final Handler handler;

   WebViewLoadTask(AdRequestQueue.ResultDispatcher dispatcher, AdRequest item, Handler handler) {
      this.dispatcher = dispatcher;
      this.item = item;
      this.handler = handler;
   }

   @Override
   public void run() {
      // Marked loading before the WebView exists, so the timeout and StopLoadingTask see a load in
      // progress.
      item.loading.set(true);
      WebView webView = new WebView(SdkContext.getContext());
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            if (!item.timedOut.get() && done.compareAndSet(false, true)) {
               item.loading.set(false);
               dispatcher.listener.onSuccess(item);
            }
         }
      });
      // The timeout thread starts before loadUrl, so it is running even if the load stalls at
      // once.
      new Thread(new LoadTimeoutTask(this, webView)).start();
      webView.loadUrl(item.url);
   }
}
