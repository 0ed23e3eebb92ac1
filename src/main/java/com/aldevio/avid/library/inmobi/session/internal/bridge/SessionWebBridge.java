/*
 * Drives a WebView from a session by building JavaScript strings and evaluating them in the
 * attached view. State is the ready and started flags, a queue of pending events and the current
 * view. refreshState recomputes readiness on onAdReady and whenever a different view is attached;
 * each refresh with a view resends session info. When the view is ready, the refresh injects the
 * start script if startSession was called, flushes queued events in order, then notifies the
 * listener.
 */
package com.aldevio.avid.library.inmobi.session.internal.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import strings.StringDecoder;

import java.util.ArrayList;

import org.json.JSONObject;

public class SessionWebBridge {
	
	private final com.aldevio.avid.library.inmobi.session.internal.SessionInterface sessionInterface;
	private SessionListener listener;
	/**
	 * Set only by attachWebView, which clears it, and by refreshState; dispatchEvent uses it to
	 * choose between running and queueing.
	 */
	private boolean ready;
	private boolean started;
	/**
	 * Holds events in arrival order while the view is not ready.
	 */
	private final ArrayList<QueuedEvent> queuedEvents = new ArrayList<>();
	private com.aldevio.avid.library.inmobi.utils.ObjectHolder<WebView> webViewHolder;
	
	public SessionWebBridge(com.aldevio.avid.library.inmobi.session.internal.SessionInterface sessionInterface) {
		this.sessionInterface = sessionInterface;
		// The holder starts empty, so refreshState does nothing until a view is attached.
		this.webViewHolder = new com.aldevio.avid.library.inmobi.utils.ObjectHolder<>(null);
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void setListener(SessionListener listener) {
		this.listener = listener;
	}
	
	public void onAdReady() {
		refreshState();
	}
	
	public void attachWebView(WebView webView) {
		// Re-attaching the same view is a no-op, which avoids clearing ready and resending session
		// info.
		if (webViewHolder.get() == webView) {
			return;
		}
		
		webViewHolder.set(webView);
		
		// Cleared first so events go to the queue until the new view is judged ready. With a null
		// view, refreshState returns early and ready stays false.
		ready = false;
		
		refreshState();
	}
	
	public void detachWebView() {
		attachWebView((WebView) null);
	}
	
	public void startSession() {
		started = true;
		
		// If already ready, the start script runs now; otherwise it runs at the next refresh that
		// finds the view ready.
		injectStartSession();
	}
	
	public void executeScript(String command) {
		String jsonString = StringDecoder.decode("");
        evaluateScript(jsonString + command + StringDecoder.decode(""));
	}
	
	public void executeQuotedScript(String command) {
		String jsonString1 = StringDecoder.decode("");
        // Quoting embeds the command as a JavaScript string literal, e.g. a"b becomes "a\"b".
        String quoted = JSONObject.quote(command);
        String jsonString2 = StringDecoder.decode("");
        evaluateScript(jsonString1 + quoted + jsonString2);
	}
	
	public void dispatchEvent(String type, JSONObject data) {
		// Events are held back until the web view is ready
		if (isReady()) {
			evaluateEvent(type, data);
		} else {
			queuedEvents.add(new QueuedEvent(1, type, data));
		}
	}
	
	public void runOnWebView(String script) {
        // Unlike the other script paths, the script is passed as given, with no decoded prefix or
        // suffix.
        com.aldevio.avid.library.inmobi.WebViewUtil.runJavascript(webViewHolder.get(), script);
	}
	
	private void refreshState() {
		WebView webView = webViewHolder.get();
		if (webView == null) {
			return;
		}
		ready = com.aldevio.avid.library.inmobi.WebViewUtil.isWebViewReady(webView);
		
		sendSessionInfo();
		
		if(ready) {
			// Start script, then queued events, then listener, so the listener hears of readiness
			// only after the backlog is sent.
			injectStartSession();
			
			flushQueuedEvents();
			
			notifyListener();
		}
	}
	
	private void evaluateScript(String script) {
        com.aldevio.avid.library.inmobi.WebViewUtil.evaluateJavascript(webViewHolder.get(), script);
	}
	
	private void injectStartSession() {
		if ((isReady()) && (started)) {
			String jsonString = StringDecoder.decode("");
            
            evaluateScript(jsonString);
		}
	}
	
	private void evaluateEvent(String type, JSONObject data) {
		String json = null;
		if (data != null) {
			json = data.toString();
		}
		
		// The payload is omitted when data is null or its text is empty; an empty object still
		// prints as {} and is sent.
		if (!TextUtils.isEmpty(json)) {
			String jsonString1 = StringDecoder.decode("");
            String jsonString2 = StringDecoder.decode("");
            String script = jsonString1 + JSONObject.quote(type) + jsonString2 + json + StringDecoder.decode("");
			evaluateScript(script);
		} else {
			String jsonString1 = StringDecoder.decode("");
            String jsonString2 = StringDecoder.decode("");
            evaluateScript(jsonString1 + JSONObject.quote(type) + jsonString2);
		}
	}
	
	private void sendSessionInfo() {
		String jsonString1 = StringDecoder.decode("");
        String obj = sessionInterface.getSessionInfo().toString();
        String jsonString2 = StringDecoder.decode("");
        evaluateScript(jsonString1 + obj + jsonString2);
	}
	
	private void notifyListener() {
		if (listener != null) {
			listener.onSessionReady();
		}
	}
	
	private void flushQueuedEvents() {
		for (QueuedEvent event : queuedEvents) {
			evaluateEvent(event.getType(), event.getData());
		}
		
		// Cleared after the loop, since evaluateEvent never touches the queue, so every queued
		// event is sent exactly once per flush.
		queuedEvents.clear();
	}
	
	public interface SessionListener {
		void onSessionReady();
	}
}
