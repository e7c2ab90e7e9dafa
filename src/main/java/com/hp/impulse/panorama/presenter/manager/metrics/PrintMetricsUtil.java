/*
 * Builds form POST requests to the metrics server and queues them through the app's
 * RequestHandler. Each request carries a Basic Authorization header built from credentials
 * decrypted with AESHelper. Its parameters come from getParams, which Volley calls when it writes
 * the body, not when the request is built, so data objects and maps are read at send time. Event
 * metrics go to the print metrics path, while connection, privacy, MAUI and firmware counter data
 * use their own paths on the same server.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.model.PrintMetricsData;
import com.hp.impulse.panorama.model.metrics.MetricsData;
import com.hp.impulse.panorama.model.metrics.PrivacyMetricsData;
import com.hp.impulse.panorama.model.metrics.SharedClientMetricsData;
import com.hp.impulse.panorama.util.AESHelper;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.RequestHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrintMetricsUtil {

	private static final String PRINT_METRICS_PRODUCTION_SERVER = "REDACTED";
	private static final String PRINT_METRICS_PATH = "REDACTED";
	private static final String MOBILE_APP_METRICS_PATH = "REDACTED";
	private static final String PRINT_METRICS_MAUI_PATH = "REDACTED";
	private static final String FIRMWARE_COUNTERS_PATH = "REDACTED";
	private static final String PRIVACY_METRICS_PATH = "REDACTED";
	private static final String PRINT_METRICS_USER_NAME = "REDACTED";
	private static final String PRINT_METRICS_PASSWORD = "REDACTED";

	/**
	 * Logs only errors that carry a network response; errors without one are not logged here. The
	 * status code is logged with the response body decoded as UTF-8, or with a fixed text if that
	 * charset is unsupported.
	 */
	public static void onPostMetricsError(VolleyError error) {
		if(error != null && error.networkResponse != null) {
			String message = String.valueOf(error.networkResponse.statusCode);
			try {
				message = new String(error.networkResponse.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				message = "UnsupportedEncodingException";
			}
			Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:87:[" + error.networkResponse.statusCode + "] " + message);
		}
	}

	/**
	 * Joins user and password with a colon and Base64-encodes them with NO_WRAP, so no line break
	 * ends up inside the header value. Decryption runs again every time Volley asks for headers,
	 * and getBytes uses the platform default charset.
	 */
	private static Map<String, String> createHeaders() {
		String credentials = AESHelper.decrypt(PRINT_METRICS_USER_NAME) + ":" + AESHelper.decrypt(PRINT_METRICS_PASSWORD);
		String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", auth);
		return headers;
	}

	/**
	 * Concatenates server and path with no separator, so the two constants must form a full URL as
	 * they stand.
	 */
	private static String getMetricsURL(String actionPath) {
		return String.format("%s%s", getMetricsServer(), actionPath);
	}

	private static String getPrintMetricsURL() {
		String postPrintMetricsURL = getMetricsURL(PRINT_METRICS_PATH);
        Log.d("SPROCKET_LOG", "PrintMetricsUtil:getPrintMetricsURL:85 " + postPrintMetricsURL);
		return postPrintMetricsURL;
	}

	/**
	 * Starts from the client data map and overlays the rest in order, so a later source replaces
	 * an earlier key. Print data is added only for print action types and embellishments only when
	 * non-empty; then each other metrics object writes into the map. clientMetricsData must not be
	 * null.
	 */
	private static Map<String, String> addMetricsParams(Context context,
													MetricsManager.MetricsActionType metricsActionType,
													ClientMetricsData clientMetricsData,
													PrintMetricsData printMetricsData,
													EmbellishmentsMetricsData embellishmentsMetricsData,
													List<MetricsData> otherMetricsData) {
		Map<String, String> params = clientMetricsData.toMap();

		if(metricsActionType.isPrintMetric() && printMetricsData != null) {
			params.putAll(printMetricsData.toMap());
		}

		if(embellishmentsMetricsData != null && !embellishmentsMetricsData.isEmpty()) {
			params.putAll(embellishmentsMetricsData.toMap());
		}

		if(otherMetricsData != null) {
			for(MetricsData metricsData : otherMetricsData) {
				metricsData.writeToMap(params);
			}
		}

		return params;
	}

	public static void postMetrics(final Context context,
								   final MetricsManager.MetricsActionType metricsActionType,
								   final ClientMetricsData clientMetricsData,
								   final PrintMetricsData printMetricsData,
								   final EmbellishmentsMetricsData embellishmentsMetricsData,
								   final List<MetricsData> otherMetricsData) {
		// A null context sends nothing and gives the caller no sign of it.
		if(context == null) {
			return;
		}

		StringRequest request = new StringRequest(
				Request.Method.POST,
				getPrintMetricsURL(),
				response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:56 " + response),
				PrintMetricsUtil::onPostMetricsError) {
			@Override
			protected Map<String, String> getParams() {
				return addMetricsParams(
						context,
						metricsActionType,
						clientMetricsData,
						printMetricsData,
						embellishmentsMetricsData,
						otherMetricsData);
			}

			@Override
			public Map<String, String> getHeaders() {
				return createHeaders();
			}
		};

		RequestHandler requestHandler = RequestHandler.getInstance(context.getApplicationContext());
		requestHandler.addToRequestQueue(request);
	}

	/**
	 * Shared by connection and privacy metrics. The metrics object writes its fields first, then
	 * client fields are added and replace any with the same key. Errors are logged by message
	 * only, without the response body that onPostMetricsError shows.
	 */
	private static void postMetrics(final Context context,
									final SharedClientMetricsData clientMetricsData,
									final MetricsData metricsData,
									final String actionPath) {
		if(context == null) {
			return;
		}

		StringRequest request = new StringRequest(
				Request.Method.POST,
				getMetricsURL(actionPath),
				response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:126 " + response),
				error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMetrics:127 " + error.getMessage())) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				metricsData.writeToMap(params);

				if(clientMetricsData != null) {
					params.putAll(clientMetricsData.toMap());
				}

				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return createHeaders();
			}
		};

		RequestHandler requestHandler = RequestHandler.getInstance(context.getApplicationContext());
		requestHandler.addToRequestQueue(request);
	}

	public static void postConnectionMetrics(Context context, ConnectionMetricsData connectionMetricsData) {
		postMetrics(context, new SharedClientMetricsData(context), connectionMetricsData, MOBILE_APP_METRICS_PATH);
	}

	public static void postPrivacyMetrics(Context context, PrivacyMetricsData privacyMetricsData) {
		postMetrics(context, new SharedClientMetricsData(context), privacyMetricsData, PRIVACY_METRICS_PATH);
	}

	/**
	 * Sends the caller's map as the form body unchanged; because getParams returns that same map
	 * at send time, changes made to it before sending are included.
	 */
	public static void postMauiMetrics(final Context context, final Map<String, String> params) {
		if(context == null) {
			return;
		}

		StringRequest request = new StringRequest(
				Request.Method.POST,
				getMetricsURL(PRINT_METRICS_MAUI_PATH),
				response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postMauiMetrics:163 " + response),
				error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postMauiMetrics:164 " + error.getMessage())) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return createHeaders();
			}
		};

		RequestHandler requestHandler = RequestHandler.getInstance(context.getApplicationContext());
		requestHandler.addToRequestQueue(request);
	}

	/**
	 * Works like postMauiMetrics but posts to the firmware counters path; DeviceMetricsHelper
	 * routes every non-MAUI device type here.
	 */
	public static void postFirmwareCounters(final Context context, final Map<String, String> params) {
		if(context == null) {
			return;
		}

		StringRequest request = new StringRequest(
				Request.Method.POST,
				getMetricsURL(FIRMWARE_COUNTERS_PATH),
				response -> Log.d("SPROCKET_LOG", "PrintMetricsUtil:postFirmwareCounters:204 " + response),
				error -> Log.e("SPROCKET_LOG", "PrintMetricsUtil:postFirmwareCounters:205 " + error.getMessage())) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() {
				return createHeaders();
			}
		};

		RequestHandler requestHandler = RequestHandler.getInstance(context.getApplicationContext());
		requestHandler.addToRequestQueue(request);
	}

    /**
     * Always returns the production server constant, which every URL built in this class starts
     * with.
     */
    private static String getMetricsServer() {
        return PRINT_METRICS_PRODUCTION_SERVER;
    }
}
