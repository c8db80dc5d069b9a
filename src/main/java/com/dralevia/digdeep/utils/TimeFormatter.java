/*
 * Turns second counts into short localized duration strings, either with unit letters or as clock
 * text. A lazily created singleton holds one small cache per format, keyed by the second count,
 * and the localized unit letters live in static fields filled when the instance is built. Each
 * static format method gets the instance, checks its cache, builds the string on a miss and stores
 * it. loadUnitLabels reloads the units and empties every cache, and resetInstance drops the
 * singleton so the next call builds a fresh one.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.IntMap;
import app.locale.LocalizationKey;
import app.locale.Localizer;

import java.util.HashMap;

public class TimeFormatter {
    private static TimeFormatter instance;

    /**
     * One IntMap per format name; the constructor creates all five, and getCached or putCached
     * with any other name throws NullPointerException.
     */
    private final HashMap<String, IntMap<String>> cache = new HashMap<>();

    /**
     * Static, but set by the instance's loadUnitLabels, so they hold values only once an instance
     * has been built.
     */
    private static String secondUnit;
    private static String minuteUnit;
    private static String hourUnit;
    private static String dayUnit;

    private TimeFormatter() {
        cache.put("tntfs-m", new IntMap<>());
        cache.put("tntfs", new IntMap<>());
        cache.put("short", new IntMap<>());
        cache.put("single_char", new IntMap<>());
        cache.put("sign", new IntMap<>());

        loadUnitLabels();
    }

    public static TimeFormatter getInstance() {
        if (instance == null) {
            instance = new TimeFormatter();
        }
        return instance;
    }


    /**
     * Shows the two largest units starting from the first nonzero one; for example 3725 seconds
     * gives 1 with the hour unit, a space, then 2 with the minute unit.
     */
    public static String formatShort(int timeInSeconds) {
        int rmainder = timeInSeconds;
        int days = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (24 * 60 * 60));
        int hours = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (60 * 60)) - days * 24;
        int minutes = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / 60) - days * 24 - hours * 60;
        int seconds = rmainder - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;


        // The fields above are computed before this lookup, but a hit returns the stored string
        // without using them.
        String time = getInstance().getCached(timeInSeconds, "short");
        if (time != null) {
            return time;
        }

        if (days > 0) {
            time = days + dayUnit + " " + hours + hourUnit;
        } else if (hours > 0) {
            time = hours + hourUnit + " " + minutes + minuteUnit;
        } else if (minutes > 0) {
            time = minutes + minuteUnit + " " + seconds + secondUnit;
        } else {
            time = seconds + secondUnit;
        }

        getInstance().putCached(timeInSeconds, "short", time);
        return time;
    }



    /**
     * Shows only the largest unit, truncated: 3725 gives 1 with the hour unit, and 59 gives 59
     * with the second unit.
     */
    public static String formatSingleChar(int timeInSeconds) {
        int rmainder = timeInSeconds;
        int days = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (24 * 60 * 60));
        int hours = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (60 * 60)) - days * 24;
        int minutes = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / 60) - days * 24 - hours * 60;
        int seconds = rmainder - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String time = getInstance().getCached(timeInSeconds, "single_char");
        if (time != null) {
            return time;
        }
        if (timeInSeconds < 60) {
            time = seconds + secondUnit;
        } else if (timeInSeconds < 60 * 60) {
            time = minutes + minuteUnit;
        } else if (timeInSeconds < 24 * 60 * 60) {
            time = hours + hourUnit;
        } else {
            time = days + dayUnit;
        }

        getInstance().putCached(timeInSeconds, "single_char", time);

        return time;
    }



    /**
     * The days and hours forms join fields with colons and no padding; below an hour minutes and
     * seconds are padded to two digits, so 65 gives 01:05.
     */
    public static String formatClock(int timeInSeconds) {
        int rmainder = timeInSeconds;
        int days = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (24 * 60 * 60));
        int hours = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / (60 * 60)) - days * 24;
        int minutes = com.badlogic.gdx.math.MathUtils.floor((float) rmainder / 60) - days * 24 * 60 - hours * 60;
        int seconds = rmainder - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String time = getInstance().getCached(timeInSeconds, "sign");
        if (time != null) {
            return time;
        }
        if (days > 0) {
            time = days + ":" + hours + ":" + minutes + ":" + seconds;
            getInstance().putCached(timeInSeconds, "sign", time);
            return time;
        } else if (hours > 0) {
            time = hours + ":" + minutes + ":" + seconds;
            getInstance().putCached(timeInSeconds, "sign", time);
            return time;
        } else {
            String temp;
            if (minutes >= 10) {
                temp = String.valueOf(minutes);
            } else {
                temp = "0" + minutes;
            }
            if (seconds >= 10) {
                temp += ":" + seconds;
            } else {
                temp += ":0" + seconds;
            }

            time = temp;
            getInstance().putCached(timeInSeconds, "sign", time);
            return time;
        }

    }



    /**
     * Splits with integer division. For example, 3725 gives 1 hour, 2 minutes, 5 seconds. Without
     * monospace, hours and minutes are padded to two digits and a zero field becomes a space.
     * Seconds are always padded. Seconds appear only when there are no hours or creditHour is
     * true. Only creditHour calls use a cache, chosen by the monospace flag.
     */
    public static String formatTimeDetailed(int timeInSeconds, boolean useMonospaceFont, boolean creditHour) {
        int rmainder = timeInSeconds;

        // Each unit carries a trailing space as a separator, so results can end with a space.
        String symbolh = hourUnit + " ";
        String symboli = minuteUnit + " ";
        String symbolM = secondUnit + " ";

        String time = null;
        if (creditHour && useMonospaceFont) {
            time = getInstance().getCached(timeInSeconds, "tntfs-m");
        } else if (creditHour) {
            time = getInstance().getCached(timeInSeconds, "tntfs");
        }
        if (time != null) {
            return time;
        }

        // Example: 3725 without monospace and with creditHour gives 01, the hour unit and a space,
        // then 02 and the minute unit, then 05 and the second unit.
        int hours = rmainder / 3600;
        rmainder -= hours * 3600;
        int minutes = rmainder / 60;
        rmainder -= minutes * 60;
        int seconds = rmainder;

        if (hours > 0) {
            if (hours < 10 && !useMonospaceFont) {
                time = "0" + hours + symbolh;
            } else {
                time = (hours + symbolh);
            }
        } else {
            time = "";
        }

        if(minutes > 0) {
            if (minutes < 10 && !useMonospaceFont) {
                time += "0" + minutes + symboli;
            } else {
                time += minutes + symboli;
            }
        } else {
            if (!useMonospaceFont) {
                time += " ";
            }
        }

        if (hours == 0 || creditHour) {
            if(seconds > 0) {
                if (seconds < 10) {
                    time += "0" + seconds + symbolM;
                } else {
                    time += seconds + symbolM;
                }
            } else {
                if (!useMonospaceFont) {
                    time += " ";
                }
            }
        }

        if (creditHour && useMonospaceFont) {
            getInstance().putCached(timeInSeconds, "tntfs-m", time);
        } else if (creditHour) {
            getInstance().putCached(timeInSeconds, "tntfs", time);
        }
        return time;
    }


    /**
     * Passes creditHour as true every time, so results include seconds and go through the cache
     * chosen by the monospace flag.
     */
    public static String formatTime(int timeInSeconds, boolean useMonospaceFont) {
        return formatTimeDetailed(timeInSeconds, useMonospaceFont, true);
    }




    /**
     * Returns null on a miss. Once a cache holds more than 300 entries it is emptied after the
     * lookup, which bounds memory; a value found is still returned.
     */
    public String getCached(int key, String cacheKey) {
        final IntMap<String> cache = this.cache.get(cacheKey);

        String result = null;
        if (cache.containsKey(key)) {
            result = cache.get(key);
        }
        if (cache.size > 300) {
            cache.clear();
        }

        return result;

    }

    /**
     * No size check here; a cache that grows too large is emptied by the next getCached on that
     * format.
     */
    public void putCached(int key, String cacheKey, String value) {
        final IntMap<String> cache = this.cache.get(cacheKey);
        cache.put(key, value);


    }

    /**
     * The caches are cleared after the units are reloaded because cached strings contain the
     * previous units.
     */
    public void loadUnitLabels() {
        secondUnit = Localizer.format(LocalizationKey.TIME_SINGLE_CHAR_SECOND);
        minuteUnit = Localizer.format(LocalizationKey.TIME_SINGLE_CHAR_MINUTE);
        hourUnit = Localizer.format(LocalizationKey.TIME_SINGLE_CHAR_HOUR);
        dayUnit = Localizer.format(LocalizationKey.TIME_SINGLE_CHAR_DAY);

        cache.get("tntfs-m").clear();
        cache.get("tntfs").clear();
        cache.get("short").clear();
        cache.get("single_char").clear();
        cache.get("sign").clear();

    }

    /**
     * The next getInstance builds a new instance, which reloads the units and starts with empty
     * caches; the static unit fields keep their old values until then.
     */
    public static void resetInstance() {
        instance = null;
    }
}
