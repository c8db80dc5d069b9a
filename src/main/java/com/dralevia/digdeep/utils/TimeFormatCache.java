package com.dralevia.digdeep.utils;

import java.util.HashMap;

import com.badlogic.gdx.utils.r_2;

import math.RandomUtils;

/**
 * TimeFormatCache is a singleton utility class that formats time values into
 * human-readable strings.
 *
 * The class supports multiple time formatting options, including a timer,
 * short, and single-character format. All of the formatting methods first
 * check if the given time value has already been cached, and if so, it returns
 * the cached string instead of computing the formatted time again.
 *
 * A cache is cleared once it exceeds 300 entries.
 */
public class TimeFormatCache {
    private static TimeFormatCache instance;

    private HashMap<String, r_2<String>> caches;

    private TimeFormatCache() {
        caches = new HashMap<>();
        caches.put("tntfs-m", new r_2<>());
        caches.put("tntfs", new r_2<>());
        caches.put("tntfs-m-s", new r_2<>());
        caches.put("tntfs-s", new r_2<>());
        caches.put("short", new r_2<>());
        caches.put("single_char", new r_2<>());
    }

    private static TimeFormatCache getInstance() {
        if(instance == null) {
            instance = new TimeFormatCache();
        }

        return instance;
    }

    /**
     * Formats a given duration in seconds into a short string representation.
     *
     * @param timeInSeconds The duration in seconds to format.
     * @return A formatted string representation of the given duration.
     */
    public static String formatShortDuration(int timeInSeconds) {
        int days = RandomUtils.floor(timeInSeconds / 86400f);
        int totalHours = RandomUtils.floor(timeInSeconds / 3600f);
        int hours = totalHours - days * 24;
        int totalMinutes = RandomUtils.floor(timeInSeconds / 60f);
        int minutes = totalMinutes - 24 * days - hours * 60;
        int seconds = timeInSeconds - 24 * days - hours * 60 - minutes * 60;

        String cachedValue = TimeFormatCache.getInstance().getCached(timeInSeconds, "short");

        //Already have formatted time, return that
        if(cachedValue != null) {
            return cachedValue;
        }

        String sb = "";
        if (days > 0) {
            sb += days + "d" + " " + hours + "h";
        } else {
            if (hours > 0) {
                sb += hours + "h" + " " + minutes + "m";
            } else {
                sb += minutes + "m" + " " + seconds + "s";
            }
        }

        TimeFormatCache.getInstance().putCached(timeInSeconds, "short", sb);

        return sb;
    }

    /**
     * Formats a given time in seconds into a string representation of one of the time units.
     * For example, formatSingleUnit(90000) will return "1d".
     *
     * @param timeInSeconds The duration in seconds to format.
     * @return A formatted string representation of the given duration.
     */
    public static String formatSingleUnit(int timeInSeconds) {
        int days = RandomUtils.floor(timeInSeconds / 86400f);
        int totalHours = RandomUtils.floor(timeInSeconds / 3600f);
        int hours = totalHours - days * 24;
        int totalMinutes = RandomUtils.floor(timeInSeconds / 60f);
        int minutes = totalMinutes - 24 * days - hours * 60;
        int seconds = timeInSeconds - 24 * days - hours * 60 - minutes * 60;

        String cachedValue = TimeFormatCache.getInstance().getCached(timeInSeconds, "single_char");

        //Already have formatted time, return that
        if(cachedValue != null) {
            return cachedValue;
        }

        String sb = "";
        if (timeInSeconds < 60) {
            sb += seconds + "s";
        } else if (timeInSeconds < 3600) {
            sb += minutes + "m";
        } else if (timeInSeconds < 24 * 3600) {
            sb += hours + "h";
        } else {
            sb += days + "d";
        }

        TimeFormatCache.getInstance().putCached(timeInSeconds, "single_char", sb);

        return sb;
    }

    /**
     * Formats a time value in seconds into a string representation.
     *
     * @param time The time value in seconds.
     * @param maxDigits If false, hours and minutes below 10 get a leading zero and empty parts leave a blank
     * @param alwaysShowSeconds Whether to show seconds even when hours are shown
     * @return The formatted time string.
     */
    public static String formatTimer(int time, boolean maxDigits, boolean alwaysShowSeconds) {
        String res = "";
        String cachedValue = null;
        if(maxDigits) {
            cachedValue = TimeFormatCache.getInstance().getCached(time, alwaysShowSeconds ? "tntfs-m-s" : "tntfs-m");
        } else {
            cachedValue = TimeFormatCache.getInstance().getCached(time, alwaysShowSeconds ? "tntfs-s" : "tntfs");
        }

        //Already have formatted time, return that
        if(cachedValue != null) {
            return cachedValue;
        }

        int hours = time / 3600;
        int minutes = (time - hours * 3600) / 60;
        int seconds = (time - hours * 3600 - minutes * 60);
        if (hours > 0) {
            if (hours < 10 && !maxDigits) {
                res += "0" + hours + "h ";
            } else {
                res += hours + "h ";
            }
        }
        if (minutes > 0) {
            if (minutes < 10 && !maxDigits) {
                res += "0" + minutes + "m" + " ";
            } else {
                res += minutes + "m" + " ";
            }
        } else if (!maxDigits) res += " ";

        if (hours == 0 || alwaysShowSeconds) {
            if (seconds > 0) {
                if (seconds < 10) {
                    res += "0" + seconds + "s" + " ";
                } else {
                    res += seconds + "s" + " ";
                }
            } else if (!maxDigits) res += " ";
        }

        if(maxDigits) {
            TimeFormatCache.getInstance().putCached(time, alwaysShowSeconds ? "tntfs-m-s" : "tntfs-m", res);
        } else {
            TimeFormatCache.getInstance().putCached(time, alwaysShowSeconds ? "tntfs-s" : "tntfs", res);
        }

        return res;
    }

    /**
     * Retrieves a cached value from the cache associated with the given name.
     * If the cache exceeds 300 entries, it is cleared.
     * @param value the value to check in the cache
     * @param cacheName the name of the cache to check
     * @return the cached value if it exists, otherwise null
     */
    public String getCached(int value, String cacheName) {
        String cachedValue = null;
        if(caches.get(cacheName).a(value)) {
            cachedValue = caches.get(cacheName).get(value);
        }

        if(caches.get(cacheName).d > 300) {
            caches.get(cacheName).clear();
        }
        return cachedValue;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Formats the given time value like {@link #formatTimer(int, boolean, boolean)}, always showing seconds.
     *
     * @param time the time value in seconds to format
     * @param maxDigits if false, hours and minutes below 10 get a leading zero
     * @return the formatted time string
     */
    public static String formatTimerCompact(int time, boolean maxDigits) {
        return formatTimer(time, maxDigits, true);
    }

    /**
     * Caches a formatted time value in seconds for the given string representation.
     *
     * @param value     Time value in seconds.
     * @param cacheName Key for the cache.
     * @param text      Formatted time string.
     */
    public void putCached(int value, String cacheName, String text) {
        caches.get(cacheName).n(value, text);
    }
}
