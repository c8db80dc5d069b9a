/*
 * Keeps countdown timers keyed by string, each holding an absolute end time in whole seconds since
 * the epoch, and mirrors them in player data. On construction it loads saved timers: those already
 * past are set aside and announced as finished offline when the game-start event arrives, and the
 * rest are tracked. update() must be called repeatedly, because it refreshes the cached current
 * time that addTimer, getTimeLeft and rescheduleTimer rely on. It also fires a TimerFinishedEvent
 * for each timer that has passed and drops that timer from both maps. Timer objects are taken from
 * a pool and returned to it.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;

import app.context.GameApp;

import java.util.HashMap;
import java.util.Iterator;

public class TimerManager implements IObserver {

    private ObjectMap<String, TimerEvent2> timerEventsMap = new ObjectMap<>();
    /**
     * Holds timers that were already expired at load, keyed to their end times, until
     * onGameStarted announces them.
     */
    private ObjectMap<String, Long> offlineFinishedEvetsMap = new ObjectMap<>();
    private ObjectMap.Keys<String> timerEventsIterator;
    private TimerEventPool eventPool;
    /**
     * Cached current time in seconds. Only the constructor and update() refresh it, so new end
     * times and remaining times are measured from the last refresh.
     */
    private long timeForNow;

    public TimerManager() {
        EventManager.getInstance().registerObserver(this);
        eventPool = new TimerEventPool();
        // Integer division floors to whole seconds, e.g. 1000999 ms becomes 1000.
        timeForNow = System.currentTimeMillis() / 1000L;

        ObjectMap.Entries<String, Long> iterator = GameApp.getInstance().getPlayerData().getTimers().iterator();

        while (iterator.hasNext()) {
            ObjectMap.Entry<String, Long> entry = iterator.next();
            TimerEvent2 timerEvent = eventPool.obtain();

            if(entry == null){
                Exception exception = new Exception("TimerNullException");
                GameApp.getInstance().getCrashReporter().logCustomException(exception, "timer", "null");
                continue;
            }

            // Entries with a null key or a null stored value are reported to the crash reporter
            // and skipped, so they are neither tracked nor announced.
            if(entry.key == null){
                Exception exception = new Exception("TimerKEYNullException");
                GameApp.getInstance().getCrashReporter().logCustomException(exception, "key", "null");
                continue;
            }

            if(GameApp.getInstance().getPlayerData().getTimers().get(entry.key) == null){
                Exception exception = new Exception("TimerValueNullException");
                GameApp.getInstance().getCrashReporter().logCustomException(exception, "timerKey", entry.key);
                continue;
            }


            // timers that expired while the game was closed are fired on game start
            if (entry.value < timeForNow) {
                offlineFinishedEvetsMap.put(entry.key, entry.value);
                // Removing through the iterator deletes the entry from the map returned by
                // getTimers(). The timer lives on only in offlineFinishedEvetsMap.
                iterator.remove();
            } else {
                // A timer ending exactly in the current second is kept. update() fires it one
                // second later, because that check is strict.
                timerEvent.setKeyAndTime(entry.key, entry.value);
                timerEventsMap.put(entry.key, timerEvent);
            }
        }

    }

    /**
     * A key that is already tracked is ignored and its end time is kept. Otherwise the end time is
     * the cached time plus timeFromNow seconds, e.g. 1000 + 60 = 1060. That end time is stored in
     * player data and then saved.
     */
    public void addTimer(String timerEvetKey, long timeFromNow) {
        if (timerEventsMap.containsKey(timerEvetKey)) return;
        TimerEvent2 timerEvent = eventPool.obtain();
        timerEvent.setKeyAndTime(timerEvetKey, timeForNow + timeFromNow);

        timerEventsMap.put(timerEvetKey, timerEvent);
        GameApp.getInstance().getPlayerData().addTimer(timerEvetKey, timerEvent.endTime);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave(false);
    }

    /**
     * Returns the seconds left, clamped at 0, or -1 when the key is not tracked. For example, an
     * end time of 1060 at a cached time of 1000 gives 60.
     */
    public long getTimeLeft(String timerEventKey) {
        TimerEvent2 timerEvent = timerEventsMap.get(timerEventKey);
        if (timerEvent != null) {

            long curTimeLeft = timerEvent.endTime - timeForNow;

            if (curTimeLeft < 0) {
                return 0;
            } else {
                return curTimeLeft;
            }
        } else {
            return -1;
        }
    }

    @EventHandler
    public void onGameStarted(GameStartEvent event) {
        // Each offline-finished timer is fired once with the finishedOffline flag set. The map is
        // then cleared, so a later GameStartEvent fires nothing.
        Iterator<ObjectMap.Entry<String, Long>> iterator = offlineFinishedEvetsMap.iterator();

        while (iterator.hasNext()) {

            ObjectMap.Entry<String, Long> entry = iterator.next();

            TimerFinishedEvent timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
            timerFinishedEvent.setFinishedOffline(true);
            timerFinishedEvent.setTimerKey(entry.key);

            EventManager.getInstance().fireEvent(timerFinishedEvent);
        }

        offlineFinishedEvetsMap.clear();
    }

    /**
     * The key must be tracked. For an unknown key the lookup yields null, which libGDX Pool.free
     * rejects with an exception. A TimerFinishedEvent is fired even though the timer ended early,
     * and the finishedOffline flag is not set on it.
     */
    public void removeTimer(String timerEventKey) {

        eventPool.free(timerEventsMap.get(timerEventKey));
        timerEventsMap.remove(timerEventKey);
        GameApp.getInstance().getPlayerData().removeTimer(timerEventKey);

        TimerFinishedEvent timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
        timerFinishedEvent.setTimerKey(timerEventKey);
        EventManager.getInstance().fireEvent(timerFinishedEvent);
    }

    /**
     * Sets the remaining time to the given number of seconds by shifting the end time. For
     * example, with 60 seconds left and time 20, the difference is -40 and the end time moves from
     * 1060 to 1020. Negative times are clamped to 0, and the fraction is dropped after
     * subtraction. An untracked key changes nothing, and only player data is updated, with no
     * save.
     */
    public void rescheduleTimer(String timerEventKey, float time) {

        if (time < 0){
            time = 0;
        }

        long differenceTime = (long) (time - getTimeLeft(timerEventKey));

        if(timerEventsMap.containsKey(timerEventKey)) {
            timerEventsMap.get(timerEventKey).endTime = timerEventsMap.get(timerEventKey).endTime + differenceTime;

            GameApp.getInstance().getPlayerData().addTimer(timerEventKey, timerEventsMap.get(timerEventKey).endTime);
        }

    }

    public void update() {
        timeForNow = System.currentTimeMillis() / 1000L;
        // Removal goes through this same keys iterator so the map can be changed during the walk.
        timerEventsIterator = timerEventsMap.keys().iterator();

        while (timerEventsIterator.hasNext()) {

            String key = timerEventsIterator.next();
            TimerEvent2 timerEvent = timerEventsMap.get(key);

            if(timerEvent == null){
                Exception exception = new Exception("OnTimerEventException " + key);
                HashMap<String, String> exceptionMap = new HashMap<>();
                exceptionMap.put("timerKey", key);
                GameApp.getInstance().getCrashReporter().logCustomException(exception, exceptionMap);
            }

            // Fires when the current second is strictly past the end time. An end time of 1060
            // fires once the time reaches 1061.
            if (timeForNow > timerEvent.endTime) {

                // Freeing calls reset(), so any TimerEvent2 reference held elsewhere, for example
                // one taken from getTimerEventsMap, then reads an empty key and a zero end time.
                eventPool.free(timerEvent);

                timerEventsIterator.remove();
                GameApp.getInstance().getPlayerData().removeTimer(key);

                TimerFinishedEvent timerFinishedEvent = EventManager.getInstance().obtainEvent(TimerFinishedEvent.class);
                timerFinishedEvent.setTimerKey(key);
                EventManager.getInstance().fireEvent(timerFinishedEvent);
            }

        }

    }

    public boolean contains(String timerKey){
        return timerEventsMap.containsKey(timerKey);
    }

    /**
     * Returns the live map. rescheduleTimer and update change its entries in place.
     */
    public ObjectMap<String, TimerEvent2> getTimerEventsMap() {
        return timerEventsMap;
    }

    /**
     * Pooled timer record. rescheduleTimer changes its public endTime field directly.
     */
    public class TimerEvent2 implements Pool.Poolable {
        public String key;
        public long endTime;

        public void setKeyAndTime (String key, long endTime) {
            this.key = key;
            this.endTime = endTime;
        }

        @Override
        public void reset () {
            key = "";
            endTime = 0;
        }
    }

    private class TimerEventPool extends Pool<TimerEvent2> {
        @Override
        protected TimerEvent2 newObject() {
            return new TimerEvent2();
        }
    }
}
