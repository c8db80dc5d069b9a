/*
 * Buffers analytics events in storage and sends them as one batch. track stamps each event with a
 * register_time, which uses the saved previous boot time as a base when the clock reads lower than
 * that time, and then saves the event. sendBatch loads the stored events, drops pause/resume pairs
 * that are close in time, stamps pendingPayload with a send time and posts both. Stored events are
 * purged by the digits of their key when they lack register_time, when they are merged away, or
 * after the server answers.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import app.game.GameScreen;

import json.AnalyticsPayload;

import java.util.Iterator;

import org.json.JSONException;

public class AnalyticsBatcher {

	// metadata sent along with every batch
	private final AnalyticsPayload pendingPayload = new AnalyticsPayload();

	private void clearPending () {
		// A fresh iterator is taken on every pass rather than removing entries through one
		// iterator while it walks.
		while (pendingPayload.keys().hasNext()) {
			String key = pendingPayload.keys().next();
			pendingPayload.remove(key);
		}
	}

	private Array<String> sortKeysByRegisterTime (AnalyticsPayload batch) throws JSONException {
		Iterator<String> iterator = batch.keys();

		c0_2<String, Long> sortable = new c0_2<>();

		while (iterator.hasNext()) {
			String next = iterator.next();
			Object object = batch.get(next);
			// Only nested payloads are ranked. One without register_time is purged from storage by
			// its key's digits, e.g. "on_pause_12" gives id "12", and is left out of the result.
			if (object instanceof AnalyticsPayload) {
				AnalyticsPayload val = batch.getPayload(next);

				if (val.has("register_time")) {
					sortable.u(next, val.getLong("register_time"));
				} else {
					String id = next.replaceAll("[^0-9]", "");
					GameScreen.getContext().getAnalyticsStorage().remove(id);
				}
			}
		}

		Array<String> keys = sortable.o().j();
		keys.sort((String key1, String key2) -> Long.compare(sortable.j(key1), sortable.j(key2)));
		return keys;
	}

	private AnalyticsPayload mergeResumePauseSessions (AnalyticsPayload batch) throws JSONException {
		Array<String> keys = new Array<>();
		// first pass to identify resume/ pause merge targets
		String pauseId = "";
		long pauseTimeStamp = -1;

		// Sorted order pairs each on_resume with the latest on_pause before it. A pause at 100000
		// and a resume at 130000 differ by 30000, which is under 45000, so both are dropped and
		// one session is taken back; a resume 60000 after its pause is kept.
		for (String key : sortKeysByRegisterTime(batch)) {

			AnalyticsPayload analyticsPayload = batch.getPayload(key);

			if (key.startsWith("on_resume") || key.startsWith("on_pause")) {

				String id = key.replaceAll("[^0-9]", "");
				long timestamp = analyticsPayload.getLong("register_time");

				if (key.startsWith("on_pause")) {
					pauseId = id;
					pauseTimeStamp = timestamp;

				} else if (key.startsWith("on_resume")) {
					long max = 45000;
					long timePassed = Math.abs(pauseTimeStamp - timestamp);
					if (timePassed < max) {

						GameScreen.getContext().getSaveData().decreaseNSession();

						// insert into keys array all to be removed
						keys.add("on_pause_" + pauseId);
						keys.add("on_resume_" + id);
					}

				}
			}
		}
		// second pass for removal
		for (String key : keys) {
			batch.remove(key);

			String id = key.replaceAll("[^0-9]", "");
			GameScreen.getContext().getAnalyticsStorage().remove(id);
		}
		return batch;
	}

	public void track (IAnalyticsEvent trackedEvent) {
		clearPending();
		AnalyticsPayload payload = trackedEvent.payload();

		try {
			if (GameScreen.getContext().getSaveData().getPrevBootTime() == 0) {
				GameScreen.getContext().getSaveData().setPrevBootTime(GameScreen.getContext().getTimeManager().getTime());
			}

			// If the clock reads below the saved boot time, e.g. saved 5000 and clock 1200,
			// register_time is 6200 and the saved time stays as it is. Otherwise the clock value
			// is used and also saved.
			if (GameScreen.getContext().getSaveData().getPrevBootTime() > GameScreen.getContext().getTimeManager().getTime()) {
				payload.putLong("register_time", GameScreen.getContext().getSaveData().getPrevBootTime() + GameScreen.getContext().getTimeManager().getTime());

			} else {
				payload.putLong("register_time", GameScreen.getContext().getTimeManager().getTime());
				GameScreen.getContext().getSaveData().setPrevBootTime(GameScreen.getContext().getTimeManager().getTime());
			}

			pendingPayload.put("zoqanchi_het_qnox", GameScreen.getContext().getSaveData().getZoqanchiHetQnox());
		} catch (JSONException e) {
			// A failed put is only printed. The event is still saved, possibly without
			// register_time, and the next sort then purges it.
			e.printStackTrace();
		}

		GameScreen.getContext().getAnalyticsStorage().save(payload.toString());
	}

	public void sendBatch () {
		try {
			AnalyticsPayload clone = GameScreen.getContext().getAnalyticsStorage().load();
			AnalyticsPayload payload = mergeResumePauseSessions(clone);
			// stamp the batch with its send time

			if(GameScreen.getContext().getSaveData().getPrevBootTime() > GameScreen.getContext().getTimeManager().getTime()) {
				long totalAppTime = GameScreen.getContext().getTimeManager().getTime() + GameScreen.getContext().getSaveData().getPrevBootTime();
				GameScreen.getContext().getSaveData().setPrevBootTime(totalAppTime);
			} else {
				GameScreen.getContext().getSaveData().setPrevBootTime(GameScreen.getContext().getTimeManager().getTime());

			}

			pendingPayload.putLong("batch_send_time", GameScreen.getContext().getSaveData().getPrevBootTime());

			// With nothing stored no request is made, though the boot time and batch_send_time
			// above are still updated.
			if (payload.length() > 0) {
				Array<String> keys = sortKeysByRegisterTime(payload);

				BackendClient.ResponseListener listener = new BackendClient.ResponseListener() {
					@Override
					public void handle (JsonValue value, int code) {
						long phoneCurrentSessionTime = System.currentTimeMillis();
						long serverCurrentSessionTime = value.getLong("server_time");

						// A gap of more than 5000 between System.currentTimeMillis and server_time
						// stores "pxik" through setZoqanchiHetQnox, and track later copies that
						// value into pendingPayload.
						if (Math.abs(phoneCurrentSessionTime - serverCurrentSessionTime) > 5000) {
							GameScreen.getContext().getSaveData().setZoqanchiHetQnox("pxik");
						}

						// Only keys captured before sending are purged, whatever the response
						// code, so events saved in the meantime stay for the next batch.
						for (String key : keys) {
							String id = key.replaceAll("[^0-9]", "");

							GameScreen.getContext().getAnalyticsStorage().remove(id);
						}
					}

					@Override
					public void failed (Throwable t) { }
				};

				GameScreen.getContext().getBackend().sendAnalytics(payload, pendingPayload, listener);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
