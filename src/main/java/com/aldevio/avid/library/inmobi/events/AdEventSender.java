/*
 * Turns each ad listener callback into a named event that is pushed through the session's web
 * bridge. Most callbacks send the name alone with a null payload. sendIntegerEvent and
 * sendStringEvent wrap their value in a one-key JSON object. Every send goes through sendEvent,
 * which calls ensureSessionActive and then checkSessionActive before handing the event to the
 * bridge's dispatchEvent. The bridge then either runs the event at once or queues it.
 */
package com.aldevio.avid.library.inmobi.events;

import strings.StringDecoder;

import com.aldevio.avid.library.inmobi.session.AbstractSessionHolder;
import com.aldevio.avid.library.inmobi.session.internal.bridge.SessionWebBridge;
import com.aldevio.avid.library.inmobi.session.internal.InternalSession;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventSender extends AbstractSessionHolder implements AdEventListener {
	
	/**
	 * The session and bridge are handed to the base holder; this class keeps no state of its own
	 * and reads them back through getSession and getWebBridge on every send.
	 */
	public AdEventSender(InternalSession internalSession, SessionWebBridge sessionWebBridge) {
		super(internalSession, sessionWebBridge);
	}

	@Override
	public void sendImpressionEvent() {
		// The event name is decoded on each call rather than stored. A null payload makes the
		// bridge emit the event without a data argument.
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void c_() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void d_() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void e_() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void e() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void f() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendClickThroughEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendFirstQuartileEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendSecondQuartileEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendThirdQuartileEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendPausedEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendResumedEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void m() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void n() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendClosedEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void sendSkippedEvent() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	/**
	 * A null value leaves the object empty, yet it is still sent as {}, because the bridge only
	 * drops a payload whose text is empty.
	 */
	@Override
	public void sendIntegerEvent(Integer value) {
		JSONObject data = new JSONObject();
		
		try {
			String jsonString = StringDecoder.decode("");
            data.put(jsonString, value);
		} catch (JSONException e) {
			// The failure is only printed; the event is still sent with whatever the object holds,
			// possibly {}.
			e.printStackTrace();
		}
		
		String jsonString = StringDecoder.decode("");
        sendEvent(jsonString, data);
	}

	@Override
	public void q() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	@Override
	public void r() {
		String jsonString = StringDecoder.decode("");
        
        sendEvent(jsonString, null);
	}

	/**
	 * Built the same way as sendIntegerEvent: one decoded key, with the string as its value.
	 */
	@Override
	public void sendStringEvent(String value) {
		JSONObject data = new JSONObject();
		
		try {
			String jsonString = StringDecoder.decode("");
            data.put(jsonString, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String jsonString = StringDecoder.decode("");
        sendEvent(jsonString, data);
	}
	
	/**
	 * The readiness check runs before dispatch, so an event for a session that is not ready throws
	 * here and is never queued. The bridge's own readiness is a separate flag that decides only
	 * between running and queueing.
	 */
	private void sendEvent(String event, JSONObject data) {
		ensureSessionActive();
		checkSessionActive();
		
		getWebBridge().dispatchEvent(event, data);
	}
	
	private void checkSessionActive() {
		if (!getSession().isReady()) {
			// The exception is not caught in this class, so it reaches the caller of whichever
			// send method was invoked.
			throw new IllegalStateException(StringDecoder.decode(""));
		}
	}
}
