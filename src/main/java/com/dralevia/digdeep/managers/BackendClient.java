/*
 * Sends the game's JSON requests to one server through libGDX networking and returns each reply
 * through a ResponseCallback on the render thread. Public methods build a JSONObject of fields,
 * often read from the save manager and player data at call time. They pass it to sendGet, which
 * turns the fields into a URL query, or to sendPost, which sends them as the body. Both end in
 * execute, which adds a platform header, parses the response text with JsonReader and posts one
 * callback call for each listener event.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.GameApp;

public class BackendClient {

	private static final JsonReader cache = new JsonReader();
	/** The game server; the setting digdeep.backend points it elsewhere (tests and runs here: this machine). */
	private static final String SERVER = System.getProperty("digdeep.backend", "http://203.0.113.10:3000");

	/**
	 * The timeout is 5000 ms, a tenth of the POST timeout. With a JSON object, its fields become
	 * the query string; without one, the plain path is used. A JSONException while copying
	 * requestProperties ends the loop, so the keys after the failing one get no header, but the
	 * request is still sent.
	 */
	private void sendGet(final ResponseCallback callback, JSONObject json, JSONObject requestProperties, String path) {
		HttpRequest httpRequest = new HttpRequest("GET");
		httpRequest.setTimeOut(5000);

		if (json != null) {
			httpRequest.setHeader("Content-Type", "application/json");
			httpRequest.setHeader("Cache-Control", "no-cache");
			String fullPath = SERVER + path + buildQuery(json);
			httpRequest.setUrl(fullPath);
		} else {
			httpRequest.setUrl(SERVER + path);
		}

		if (requestProperties != null) {
			Set<String> keys = requestProperties.keySet();
			try {
				for (String key : keys) {
					httpRequest.setHeader(key, requestProperties.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		execute(httpRequest, callback);
	}

	/**
	 * Produces "?k1=v1&k2=v2&", with every pair URL-encoded and followed by '&', so the string
	 * ends in '&', or is just "?" for an empty object. Example: {user_id: "a b"} gives
	 * "?user_id=a+b&". A JSONException ends the loop and returns the pairs built so far.
	 */
	private String buildQuery(final JSONObject jsonObject) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("?");
		Set<String> jsonKeys = jsonObject.keySet();
		try {
			for (String key : jsonKeys) {
				buffer.append(encode(key));
				buffer.append("=");
				buffer.append(encode(String.valueOf(jsonObject.get(key))));
				buffer.append("&");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	/**
	 * Every JVM must support UTF-8, so the catch that returns the raw value should not be reached.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * libGDX calls the listener methods off the render thread, so each outcome reaches the
	 * callback through Gdx.app.postRunnable, and callbacks may then touch game state directly.
	 */
	private void execute(final HttpRequest httpRequest, final ResponseCallback callback) {
		httpRequest.setHeader("platform", Gdx.app.getType().name());
		Gdx.net.sendHttpRequest(httpRequest, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(final HttpResponse r) {
				final String content = r.getResultAsString();
				final JsonValue valueObject;
				try {
					// A body that cannot be parsed is reported through failed, not handle.
					valueObject = lookupCache(content);
				} catch (RuntimeException e) {
					Gdx.app.postRunnable(() -> notifyFailed(callback, e));
					return;
				}
				final int status = r.getStatus().getStatusCode();
				// A null parse result is reported as a failure, so handle always receives a
				// non-null body.
				if (valueObject == null) {
					Gdx.app.postRunnable(() -> notifyFailed(callback, new IllegalStateException("Empty response body")));
					return;
				}
				// The status is not checked here, so an error status with a JSON body still
				// reaches handle, which must look at the code itself.
				Gdx.app.postRunnable(() -> notifyHandled(callback, valueObject, status));
			}

			@Override
			public void failed(final Throwable t) {
				Gdx.app.postRunnable(() -> notifyFailed(callback, t));
			}

			@Override
			public void cancelled() {
				Gdx.app.postRunnable(() -> notifyFailed(callback, new java.util.concurrent.CancellationException()));
			}

			private void notifyHandled(final ResponseCallback callback, final JsonValue valueObject, final int status) {
				callback.handle(valueObject, status);
			}

			private void notifyFailed(final ResponseCallback callback, final Throwable t) {
				callback.failed(t);
			}
		});
	}

	/**
	 * The JSON is sent as the request body, with a 50000 ms timeout. Header values are converted
	 * with toString.
	 */
	private void sendPost(final ResponseCallback callback, final JSONObject json, final JSONObject requestProperties, final String path) {
		HttpRequest r = new HttpRequest("POST");
		r.setUrl(SERVER + path);
		r.setTimeOut(50000);

		if (json != null) {
			r.setHeader("Content-Type", "application/json");
			r.setHeader("Cache-Control", "no-cache");
			r.setContent(json.toString());
		}

		if (requestProperties != null) {
			Set<String> keys = requestProperties.keySet();
			try {
				for (String key : keys) {
					r.setHeader(key, requestProperties.get(key).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		execute(r, callback);
	}

	/**
	 * The user id and email are read at call time. If a put fails, the trace is printed and the
	 * request goes out with whatever fields were already set.
	 */
	public void checkForChanges(ResponseCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", GameApp.getInstance().getSaveManager().getUserId())
					.put("email", GameApp.getInstance().getSaveManager().getSaveData().getUserEmail());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getWithBody(callback, jsonObject, "/save_load/v1/check_for_changes");
	}

	/**
	 * Unlike the other save/load calls, this takes the user id and email from the caller and sends
	 * them as GET query parameters.
	 */
	public void loadData(final String userId, final String email, final ResponseCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId)
					.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getWithBody(callback, jsonObject, "/save_load/v1/load_data");
	}

	public void checkProgression(final ResponseCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", GameApp.getInstance().getSaveManager().getUserId())
					.put("email", GameApp.getInstance().getSaveManager().getSaveData().getUserEmail());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getWithBody(callback, jsonObject, "/save_load/v1/progression_check");
	}

	/**
	 * Every field except the three arguments is read from the save manager and player data at call
	 * time, so the current in-memory level, coins and crystals are sent. saveData and extraData
	 * travel as strings inside the JSON body.
	 */
	public void saveData(boolean force, String saveData, String extraData, final ResponseCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", GameApp.getInstance().getSaveManager().getUserId())
					.put("data_version", GameApp.getInstance().getSaveManager().getSaveData().dataVersion)
					.put("email", GameApp.getInstance().getSaveManager().getSaveData().getUserEmail())
					.put("username", GameApp.getInstance().getSaveManager().getSaveData().getUsername())
					.put("level", GameApp.getInstance().getPlayerData().getLevel())
					.put("coins", GameApp.getInstance().getPlayerData().getCoins())
					.put("crystals", GameApp.getInstance().getPlayerData().getCrystals())
					.put("force", force)
					.put("save_data", saveData)
					.put("extra_save_data", extraData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(callback, jsonObject, "/save_load/v1/save_data");
	}

	public void verifyPurchase(String sku, String platform, String purchaseToken, final ResponseCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sku", sku)
					.put("platform", platform)
					.put("purchaseToken", purchaseToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(callback, jsonObject, "/purchase_verification/v1/verify_purchase");
	}

	private void getSimple(final ResponseCallback callback, String path) {
		getWithBody(callback, null, path);
	}

	private void getWithBody(final ResponseCallback callback, final JSONObject jsonObject, final String path) {
		sendGet(callback, jsonObject, null, path);
	}

	/**
	 * Builds a fresh JsonReader tree from the whole text on each call. A parse error surfaces as a
	 * RuntimeException, which execute turns into a failure.
	 */
	private JsonValue lookupCache(final String content) {
		return new JsonReader().parse(content);
	}

	private void postJson(ResponseCallback callback, JSONObject jsonObject, String path) {
		sendPost(callback, jsonObject, null, path);
	}

	public void requestServerTime(ResponseCallback callback) {
		getSimple(callback, "/api/v1/time");
	}

	public void logEvents(JSONObject jsonObject, JSONObject headers, final ResponseCallback callback) {
		sendPost(callback, jsonObject, headers, "/event_logging/v2/log_global_event_batch");
	}

	public void subscribeNewsletter(JSONObject jsonObject, ResponseCallback callbackWrapper) {
		postJson(callbackWrapper, jsonObject, "/api/v1/newsletter");
	}

	/**
	 * Each request ends in one call to either handle or failed, always on the render thread.
	 */
	public interface ResponseCallback {
		void handle(JsonValue body, int status);
		void failed(Throwable t);
	}
}
