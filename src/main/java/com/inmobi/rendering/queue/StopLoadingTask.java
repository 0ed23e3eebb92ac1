package com.inmobi.rendering.queue;

/**
 * Stops the web view of a ping that timed out, on the thread that owns it.
 */
final class StopLoadingTask implements Runnable {
   private final LoadTimeoutTask task;

   StopLoadingTask(LoadTimeoutTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      // The loading flag is cleared before the web view is destroyed.
      task.loadTask.item.loading.set(false);
      task.webView.stopLoading();
      task.webView.destroy();
   }
}
