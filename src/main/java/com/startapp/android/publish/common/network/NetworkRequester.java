/*
 * Sends SDK requests to a server with a bounded number of attempts and returns either the raw
 * response text or an object deserialized from it. The public entry points fill in a retry count
 * and a pause, then hand off to one of two loops. The GET loop appends the request's serialized
 * string to the host and collects the body in a StringBuilder. The POST loop sends the request's
 * JSON, gzip-compressed when MetaData enables compression. Both loops first merge default headers
 * through addDefaultParams and repeat an attempt only for exceptions marked retryable.
 */
package com.startapp.android.publish.common.network;

import android.content.Context;
import android.util.Log;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.BaseRequest;
import com.startapp.android.publish.common.BaseResponse;
import com.startapp.android.publish.common.Constants;
import com.startapp.android.publish.common.NetworkException;
import com.startapp.android.publish.common.commonUtils.ClientInfo;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.commonUtils.HttpTransport;
import com.startapp.android.publish.common.commonUtils.JsonParams;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.metaData.MetaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class NetworkRequester {
	
	public static <T extends BaseResponse> T sendRequest(Context context, String host, BaseRequest request, 
			Map<String, String> additionalHeaders, Class<T> resClass) throws NetworkException {
		StringBuilder responseSb = new StringBuilder();
		int retries = 3; // send request will try up to 3 times to send a request
		// A waiting time of zero means a failed attempt is followed at once by the next one.
		long waitingFor = 0;
		
		sendStringWithRetry(context, host, request, additionalHeaders, responseSb, retries, waitingFor);
		
		// Deserialization happens only after a send succeeds, because any failure throws before
		// this point.
		return FlagUtils.deserialize(responseSb.toString(), resClass);
	}
	
	public static String sendRequestForString(Context context, String host, BaseRequest request, 
			Map<String, String> additionalHeaders) throws NetworkException {
		StringBuilder responseSb = new StringBuilder();
		int retries = 3; // send request will try up to 3 times to send a request
		long waitingFor = 0;
		
		sendStringWithRetry(context, host, request, additionalHeaders, responseSb, retries, waitingFor);
		
		return responseSb.toString();
	}
	
	public static boolean sendSimpleRequest(Context context, String host, Map<String, String> additionalHeaders) throws NetworkException {
		int retries = 3; // send request will try up to 3 times to send a request
		long waitingFor = 0;
		
		// With null for both the request and the response buffer, the bare host is fetched and no
		// body is kept. The result is always true, because failures end in an exception instead.
		sendStringWithRetry(context, host, null, additionalHeaders, null, retries, waitingFor);
		
		return true;
	}
	
	public static boolean sendWithRetry(Context context, String host, BaseRequest request,
			Map<String, String> additionalHeaders, int retries, long waitingFor) throws NetworkException {

		// Unlike the other entry points, the caller chooses the retry count and the pause, and the
		// request goes out as a POST body rather than in the URL.
		sendJsonWithRetry(context, host, request, additionalHeaders, retries, waitingFor);
		
		return true;
	}

	private static void sendStringWithRetry(Context context, String host, BaseRequest request, 
			Map<String, String> additionalHeaders, StringBuilder response, int retries, long waitingFor) throws NetworkException {
		String serializedRequest = null;
		if (request != null) {
			serializedRequest = request.getRequestString();
			// The request string is appended to the host exactly as returned. With a null request,
			// the host is sent unchanged.
			host += serializedRequest;
		}
		
		Logger.log(NativeBridge.spu(""), Log.DEBUG, NativeBridge.spu("") + host);

		// The caller's own map may be changed, since addDefaultParams reuses it when it is not
		// null.
		additionalHeaders = addDefaultParams(context, additionalHeaders);
		boolean success = false;
		// Attempt i is repeated only while i < retries. With retries = 3, attempts 1 and 2 may
		// fail retryably and attempt 3 rethrows any failure. A non-retryable failure is rethrown
		// at once, and retries of 1 or less allow a single attempt.
		for (int i = 1; !success; i++) {
			try {
				HttpTransport.sendGetRequest(context, host, additionalHeaders, response);
				success = true;
			} catch (NetworkException e) {
				if (e.isRetryable() && i < retries) {
					if (waitingFor > 0) {
						try {
							// An interrupt during the pause is swallowed and the loop goes on to
							// the next attempt.
							Thread.sleep(waitingFor);
						} catch (InterruptedException e1) {
							// Ignore interruption
						}
					}
				} else {
					throw e;
				}
			}
		}
	}
	
	private static void sendJsonWithRetry(Context context, String host, BaseRequest request,
			Map<String, String> additionalHeaders, int retries, long waitingFor) throws NetworkException {
		JsonParams params = null;
		if (request != null) {
			params = request.getNameValueJson();
		}
		
		Logger.log(NativeBridge.spu(""), Log.DEBUG, NativeBridge.spu("") + host);

		additionalHeaders = addDefaultParams(context, additionalHeaders);
		boolean success = false;
		for (int i = 1; !success; i++) {
            try {
				// The body is rebuilt on every attempt, and a null request sends a POST with no
				// body.
				byte[] entity = null;
				if (params != null) {
					entity = params.toString().getBytes(NativeBridge.spu(""));
					if (MetaData.getInstance().isCompressionEnabled()) {
						// Whether to compress is read from MetaData again on each attempt.
						entity = gzipCompress(entity);
					}
				}
                HttpTransport.sendPostRequest(context, host, entity, additionalHeaders);
                success = true;
			} catch (NetworkException e) {
				if (e.isRetryable() && i < retries) {
					if (waitingFor > 0) {
						try {
							Thread.sleep(waitingFor);
						} catch (InterruptedException e1) {
							// Ignore interruption
						}
					}
				} else {
					throw e;
				}
			} catch (UnsupportedEncodingException e) {
				throw new NetworkException(NativeBridge.spu(""),
						e);
			} catch (IOException e) {
				throw new NetworkException(NativeBridge.spu(""),
						e);
			}
		}
	}

	private static byte[] gzipCompress(byte[] data) throws IOException {
		GZIPOutputStream gzipCompress = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			gzipCompress = new GZIPOutputStream(os);
			gzipCompress.write(data);
			gzipCompress.flush();
			// Closing writes the gzip trailer, so it must come before the bytes are read. The
			// second close in the finally block then has nothing left to write.
			gzipCompress.close();
			return os.toByteArray();
		} finally {
			if (gzipCompress != null) {
				try {
					gzipCompress.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
	}
	
	/**
	 * Returns the caller's map with the defaults written into it, or a new HashMap when the map is
	 * null. Entries already held under the same keys are overwritten.
	 */
	private static Map<String, String> addDefaultParams(Context context,
			Map<String, String> additionalHeaders) {
		Map<String, String> headers = additionalHeaders;
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		if (!Constants.SKIP_USER_AGENT) {
			String userAgent = ClientInfo.getInstance().getInfo(context).getUserAgent();
			try {
				// The user agent is URL-encoded before it becomes a header value. If the encoding
				// is unsupported, the raw string is kept.
				userAgent = URLEncoder.encode(userAgent, NativeBridge.spu(""));
			} catch (UnsupportedEncodingException e) {
				// Do nothing.
			}
			headers.put(NativeBridge.spu(""), userAgent);
		}

		// Sends the default locale in its toString form, for example en_US.
		headers.put(NativeBridge.spu(""),
				Locale.getDefault().toString());
		return headers;
	}
}
