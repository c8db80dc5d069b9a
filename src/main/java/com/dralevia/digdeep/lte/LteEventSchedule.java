package com.dralevia.digdeep.lte;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.context.GameApp;

public class LteEventSchedule {

    /**
     * Only dispose() touches this field; the schedule is computed with Calendar.getInstance(),
     * which uses the default time zone, not this one.
     */
    private static TimeZone timeZone = TimeZone.getTimeZone("America/Los_Angeles");

    /**
     * Time points of the current event cycle and the phase the current time falls in.
     */
    public static class Phase {
        public long startTime;
        public long switchTime;
        public long endTime;

        public boolean isOpen;
        public boolean isCountdown;
        public boolean isEventActive;

        /**
         * Goes negative once endTime has passed. Integer division truncates toward zero, so 1999
         * ms left gives 1.
         */
        public long getSecondsUntilEnd () {
            return (endTime - System.currentTimeMillis()) / 1000;
        }

        public long getSecondsUntilSwitch () {
            return (switchTime - System.currentTimeMillis()) / 1000;
        }
    }

    /**
     * Calculate in what phase the system currently is, when it will start and when end.
     * @return Phase DTO.
     */
    public static Phase computePhase () {
        Phase result = new Phase();
        long eventStartTime = GameApp.getInstance().getPlayerData().getEventAirshipArriveTime();

        long nowTimeMillis = System.currentTimeMillis();
        // Despite the name, this holds seconds, to match seconds6d. It is negative if the arrival
        // time lies in the future, which still counts as active.
        long timeSinceEventArrivalMillis = (nowTimeMillis - eventStartTime) / 1000;

        // 6 days in seconds
        long seconds6d = 518400L;

        if (timeSinceEventArrivalMillis < seconds6d) {
            // The event airship arrived less than 6 days ago, so the event is running
            result.isEventActive = true;
            // Phases count from the airship arrival
            result.startTime = eventStartTime;
            // Switch happens one day after the start
            result.switchTime = result.startTime + 86400000L;
            // End comes two days after the switch
            result.endTime = result.switchTime + 172800000L;
        } else {
            // No running event: the cycle ends at the next weekly reset
            result.isEventActive = false;
            // Weekly reset at Sunday noon
            result.endTime = LteEventSchedule.getWeeklyResetDate(Calendar.getInstance()).getTime();
            // Switch is two days before the end
            result.switchTime = result.endTime - 172800000L;
            // Start is two days before the switch
            result.startTime = result.switchTime - 172800000L;
        }

        if (nowTimeMillis < result.startTime) {
            // Before the cycle starts
            result.isOpen = false;
            result.isCountdown = false;
        } else if (nowTimeMillis >= result.startTime && nowTimeMillis < result.switchTime) {
            // Between start and switch: counting down
            result.isOpen = false;
            result.isCountdown = true;
        } else if (nowTimeMillis >= result.switchTime) {
            // After the switch: open, unless an active event has passed its end
            if (!result.isEventActive || nowTimeMillis <= result.endTime) {
                result.isOpen = true;
            } else {
                result.isOpen = false;
            }

            result.isCountdown = false;
        }

        return result;
    }

    private static Date getWeeklyResetDate (Calendar calendar) {
        long nowTime = calendar.getTime().getTime();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1..7 (1=Sun)
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);

        boolean hasPassedResetTimeToday;
        // DAY_OF_WEEK is 1..7, so this is true every day except Sunday, which is decided by the
        // noon check.
        hasPassedResetTimeToday = !(dayOfWeek < 1); // not less than 1
        if (dayOfWeek == 1) {
            hasPassedResetTimeToday = isAtOrAfterNoon(hour, minute, second, millis);
        }

        int daysFromToday;
        if (!hasPassedResetTimeToday) {
            // Reached only on Sunday before noon, so this is 0 and the reset is today.
            daysFromToday = 1 - dayOfWeek; // this will always be a negative number or zero
        } else {
            // Equals 8 - dayOfWeek: Wednesday (4) gives 4 days to Sunday. Sunday after noon gives
            // 7, the next week.
            daysFromToday = 7 - (dayOfWeek - 1); // this will always be a positive number or zero
        }
        // Mutates the passed calendar. DAY_OF_MONTH rolls over into the next month or year.
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Calendar fields are never negative, so this amounts to hour >= 12. Exactly 12:00:00.000
     * counts as passed.
     */
    private static boolean isAtOrAfterNoon(int hour, int minute, int second, int millis) {
        if (hour < 12) {
            return false;
        }
        if (minute < 0) {
            return false;
        }
        if (second < 0) {
            return false;
        }
        if (millis < 0) {
            return false;
        }
        return true;
    }

    public static void dispose() {
        timeZone = null;
    }
}
