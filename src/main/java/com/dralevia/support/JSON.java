/*
 * Wraps a Gson instance with its own adapters for Date, java.sql.Date, OffsetDateTime and
 * LocalDate, registered on the builder returned by createGson. fromJson and toJson both go through
 * that instance, and the lenient flag switches fromJson to a lenient JsonReader. Each adapter
 * writes JSON null for a null value and reads JSON null back as null; any other value is converted
 * through a string.
 */
package com.dralevia.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class JSON {

    private Gson gson;
    /**
     * When true, fromJson reads through a lenient JsonReader, which accepts input that strict
     * parsing refuses, such as unquoted names or single-quoted strings.
     */
    private boolean lenient = false;
    private DateTypeAdapter dateAdapter = new DateTypeAdapter();
    private SqlDateTypeAdapter sqlDateAdapter = new SqlDateTypeAdapter();
    private OffsetDateTimeTypeAdapter offsetDateTimeAdapter = new OffsetDateTimeTypeAdapter();
    private LocalDateTypeAdapter localDateAdapter = new LocalDateTypeAdapter();


    public static GsonBuilder createGson() {
        return new la.c_2().a();
    }

    /**
     * Each JSON instance builds its own Gson, which uses this instance's adapter objects for the
     * four date and time types.
     */
    public JSON() {
        gson = createGson()
                .registerTypeAdapter(Date.class, dateAdapter)
                .registerTypeAdapter(java.sql.Date.class, sqlDateAdapter)
                .registerTypeAdapter(OffsetDateTime.class, offsetDateTimeAdapter)
                .registerTypeAdapter(LocalDate.class, localDateAdapter)
                .create();
    }

    /**
     * Deserialize the given JSON string to an object of the given type.
     */
    public <T> T fromJson(String json, Type type) {
        try {
            if (lenient) {
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                jsonReader.setLenient(true); // set JsonReader to be lenient
                return gson.fromJson(jsonReader, type);
            } else {
                return gson.fromJson(json, type);
            }
        } catch (JsonParseException e) {
            // A String target gets the input text back unchanged, so a body that is not valid JSON
            // still reaches the caller; any other target type rethrows the exception.
            if (type.equals(String.class)) {
                return (T) json;
            } else {
                throw e;
            }
        }
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }


    /**
     * Converts java.util.Date to and from a string, using dateFormat when it is set and ISO 8601
     * otherwise.
     */
    public static class DateTypeAdapter extends TypeAdapter<Date> {
        private DateFormat dateFormat;

        @Override
        public Date read(JsonReader in) throws IOException {
            try {
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        String date = in.nextString();
                        try {
                            if (dateFormat != null) {
                                return dateFormat.parse(date);
                            }
                            // Parsing starts at position 0. A ParseException for bad text, and any
                            // IllegalArgumentException raised while reading, are both rethrown as
                            // JsonParseException, so Gson callers see one failure type.
                            return ISO8601Utils.parse(date, new ParsePosition(0));
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                }
            } catch (IllegalArgumentException e) {
                throw new JsonParseException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                String datePattern;
                if (dateFormat != null) {
                    datePattern = dateFormat.format(value);
                } else {
                    // True flag makes the ISO 8601 text include milliseconds; the time is written
                    // in UTC.
                    datePattern = ISO8601Utils.format(value, true);
                }
                out.value(datePattern);
            }
        }
    }

    /**
     * Same scheme for java.sql.Date: the parsed instant's milliseconds are wrapped in a new
     * java.sql.Date.
     */
    public static class SqlDateTypeAdapter extends TypeAdapter<java.sql.Date> {
        private DateFormat dateFormat;

        @Override
        public java.sql.Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    try {
                        if (dateFormat != null) {
                            return new java.sql.Date(dateFormat.parse(date).getTime());
                        }
                        return new java.sql.Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }

        @Override
        public void write(JsonWriter out, java.sql.Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                String datePattern;
                if (dateFormat != null) {
                    datePattern = dateFormat.format(value);
                } else {
                    // java.sql.Date.toString gives the yyyy-mm-dd form, so without dateFormat the
                    // time of day is not written.
                    datePattern = value.toString();
                }
                out.value(datePattern);
            }
        }
    }

    /**
     * Converts LocalDate through one DateTimeFormatter, either the default chosen by the
     * no-argument constructor or the one passed in.
     */
    public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

        private DateTimeFormatter formatter;

        public LocalDateTypeAdapter() {
            this(DateTimeFormatter.h);
        }

        public LocalDateTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.format(date));
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // Text that the formatter rejects makes LocalDate.parse throw
                    // DateTimeParseException, which passes through without wrapping.
                    return LocalDate.parse(date, formatter);
            }
        }
    }

    /**
     * Same read and write pattern as LocalDateTypeAdapter, applied to OffsetDateTime.
     */
    public static class OffsetDateTimeTypeAdapter extends TypeAdapter<OffsetDateTime> {

        private DateTimeFormatter formatter;

        public OffsetDateTimeTypeAdapter() {
            this(DateTimeFormatter.o);
        }

        public OffsetDateTimeTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, OffsetDateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(formatter.format(date));
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // A trailing +0000 is replaced by Z before parsing, so text ending in
                    // 10:15:30+0000 is parsed as text ending in 10:15:30Z; other offsets reach the
                    // formatter unchanged.
                    if (date.endsWith("+0000")) {
                        date = date.substring(0, date.length()-5) + "Z";
                    }
                    return OffsetDateTime.parse(date, formatter);
            }
        }
    }
}
