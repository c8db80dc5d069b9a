/*
 * Queues analytics events in the event storage and later sends them to the backend in one batch.
 * track builds each event's payload, stamps it with a register_time derived from the saved
 * previous boot time, and stores its text. flush reads the whole stored state back, drops short
 * pause/resume pairs, stamps a send time and posts the events with the shared batchData object as
 * batch metadata. batchData is reused across calls: track clears it and sets the saved flag value,
 * and flush adds batch_send_time. Events are removed from storage in the success callback; on
 * failure they stay stored.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.GameApp;

public class AnalyticsBatchSender {
  
  /**
   * Batch metadata shared by track and flush; keys are removed or replaced in place and the object
   * itself is never recreated.
   */
  private final JSONObject batchData;
  
  public AnalyticsBatchSender() {
    this.batchData = new JSONObject();
  }
  
  private void clearBatch() {
    // A fresh iterator is taken on each pass and its first key removed, so the loop ends only when
    // no key is left.
    while (batchData.keys().hasNext()) {
      batchData.remove(batchData.keys().next());
    }
  }
  
  /**
   * Returns the keys of nested event objects ordered by ascending register_time. Nested objects
   * that lack register_time are left out and deleted from event storage by the digits of their
   * key, so "on_pause_12" removes event "12". Values that are not objects are skipped.
   */
  private Array<String> collectRegisterKeys(JSONObject data) throws JSONException {
    Iterator<String> it = data.keys();
    ObjectMap<String, Long> timestamps = new ObjectMap<>();

    while (it.hasNext()) {
      String key = it.next();
      Object value = data.get(key);
      if (value instanceof JSONObject) {
        JSONObject nested = data.getJSONObject(key);
        if (nested.has("register_time")) {
          timestamps.put(key, nested.getLong("register_time"));
        } else {
          String numericId = key.replaceAll("[^0-9]", "");
          GameApp.getInstance().getEventStorage().removeEvent(numericId);
        }
      }
    }

    Array<String> keys = timestamps.keys().toArray();

    // The sort needs every key to have a timestamp, which holds because the array is built from
    // the same map.
    keys.sort((a, b) -> compareRegisterTime(timestamps, a, b));

    return keys;
  }
  
  // Drops pause/resume pairs that lie less than 45 seconds apart
  private JSONObject processSessionPairs(JSONObject data) throws JSONException {
    Array<String> keysToRemove = new Array<>();
    // Only the latest pause is remembered, so each resume is compared with the pause that came
    // just before it in time order.
    long lastPauseTime = -1;
    String lastPauseSuffix = "";
    
    // Keys come back sorted by register_time, which the pause-before-resume walk below depends on;
    // this call also purges entries that have no register_time.
    Array<String> keys = collectRegisterKeys(data);
    
    for (String key : keys) {
      JSONObject nested = data.getJSONObject(key);
      
      if (!key.startsWith("on_resume") && !key.startsWith("on_pause")) {
        continue;
      }

      String suffix = key.replaceAll("[^0-9]", "");
      long registerTime = nested.getLong("register_time");

      if (key.startsWith("on_pause")) {
        lastPauseSuffix = suffix;
        lastPauseTime = registerTime;
        
      } else if (key.startsWith("on_resume")) {
        // Example: a pause at 100000 ms and a resume at 130000 ms differ by 30000, which is under
        // 45000, so one session is taken off the count and both keys are queued for removal.
        if (Math.abs(lastPauseTime - registerTime) < 45000) {
          GameApp.getInstance().getSaveManager().decreaseNSession();
          keysToRemove.add("on_pause_" + lastPauseSuffix);
          keysToRemove.add("on_resume_" + suffix);
        }
        
      }
    }

    // Removal waits until after the walk so the sorted keys are not disturbed mid-loop; each key
    // is dropped from the returned object and from storage by its digits.
    for (String key : keysToRemove) {
      data.remove(key);
      String suffix = key.replaceAll("[^0-9]", "");
      GameApp.getInstance().getEventStorage().removeEvent(suffix);
    }

    return data;
  }
  
  public void track(final IAnalyticsEvent event) {
    // The metadata is emptied first, so a later flush carries only the flag set below plus its own
    // send time.
    clearBatch();
    JSONObject eventData;
    try {
      eventData = event.payload();
    } catch (Exception e) {
      // Retry once the payload can be built
      Timer.instance().scheduleTask(new Timer.Task() {
        @Override
        public void run() {
          track(event);
        }
      }, 3f);
      return;
    }

    try {
      // A zero saved time means none was stored yet. It is set to now, so the check below takes
      // the else branch and register_time becomes the current time.
      if (GameApp.getInstance().getSaveManager().getPrevBootTime() == 0L) {
        GameApp.getInstance().getSaveManager().setPrevBootTime(GameApp.getInstance().getTimeProvider().getCurrentTime());
      }
      
      // When the saved time is ahead of now, register_time is the sum of both values and the saved
      // time is kept; otherwise register_time is now, and the saved time is moved up to now and
      // saved.
      if (GameApp.getInstance().getSaveManager().getPrevBootTime() > GameApp.getInstance().getTimeProvider().getCurrentTime()) {
        eventData.put("register_time", GameApp.getInstance().getSaveManager().getPrevBootTime() + GameApp.getInstance().getTimeProvider().getCurrentTime());
      } else {
        eventData.put("register_time", GameApp.getInstance().getTimeProvider().getCurrentTime());
        GameApp.getInstance().getSaveManager().setPrevBootTime(GameApp.getInstance().getTimeProvider().getCurrentTime());
        GameApp.getInstance().getSaveManager().save();
      }
      
      // iToken is computed after register_time has been added, using Objects.hash over the event
      // object.
      eventData.put("iToken", Objects.hash(eventData));
      batchData.put("zoqanchi_het_qnox", GameApp.getInstance().getSaveManager().getZoqanchiHetQnox());
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // This runs even after a caught JSONException, so the payload is stored with whatever fields
    // were added before the failure.
    GameApp.getInstance().getEventStorage().setUserToken(eventData.toString());
  }
  
  public void flush() {
    try {
      JSONObject rawData = GameApp.getInstance().getEventStorage().getJsonState();
      // processSessionPairs edits its argument in place and returns it, so rawData and data are
      // the same instance.
      JSONObject data = processSessionPairs(rawData);
      
      // Same rule as in track: a saved time ahead of now is advanced by the current time,
      // otherwise it is replaced by now; the result becomes batch_send_time.
      if (GameApp.getInstance().getSaveManager().getPrevBootTime() > GameApp.getInstance().getTimeProvider().getCurrentTime()) {
        GameApp.getInstance().getSaveManager().setPrevBootTime(GameApp.getInstance().getSaveManager().getPrevBootTime() + GameApp.getInstance().getTimeProvider().getCurrentTime());
      } else {
        GameApp.getInstance().getSaveManager().setPrevBootTime(GameApp.getInstance().getTimeProvider().getCurrentTime());
      }
      GameApp.getInstance().getSaveManager().save();
      
      batchData.put("batch_send_time", GameApp.getInstance().getSaveManager().getPrevBootTime());
      
      // Nothing is sent when no events remain; batchData still keeps batch_send_time until the
      // next track clears it.
      if (data.length() > 0) {
        // The keys are captured before the request, so the callback deletes exactly the events
        // that were sent.
        Array<String> registerKeys = collectRegisterKeys(data);
        GameApp.getInstance().getBackendClient().logEvents(data, batchData, new BackendClient.ResponseCallback() {
          @Override
          public void handle(JsonValue resp, int points) {
            // Flags the save when the local clock is more than ten minutes off the returned server time
            long serverTime = System.currentTimeMillis();
            // A missing server_time falls back to the local time, which gives a difference of 0.
            // Example: local 1000000 and returned 300000 differ by 700000, which is above 600000.
            long returnedTime = resp.getLong("server_time", serverTime);
            long diff = Math.abs(serverTime - returnedTime);
            if (diff > 600000) {
              GameApp.getInstance().getSaveManager().setZoqanchiHetQnox("pxik");
            }
            
            // Duplicate ids reported by the backend are removed from storage by their digits.
            if (resp.has("duplicates")) {
              String[] duplicates = resp.get("duplicates").asStringArray();
              for (String id : duplicates) {
                String suffix = id.replaceAll("[^0-9]", "");
                GameApp.getInstance().getEventStorage().removeEvent(suffix);
              }
            }
            
            // Every sent event is then removed, so a successful response clears the batch from
            // storage.
            for (String key : registerKeys) {
              String suffix = key.replaceAll("[^0-9]", "");
              GameApp.getInstance().getEventStorage().removeEvent(suffix);
            }
          }
          
          @Override
          public void failed(Throwable t) {}
        });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Compares the unboxed register_time values; both keys must be present in the map.
   */
  private static int compareRegisterTime(ObjectMap<String, Long> timestamps, String a, String b) {
    Long ta = timestamps.get(a);
    Long tb = timestamps.get(b);
    return Long.compare(ta, tb);
  }
}
