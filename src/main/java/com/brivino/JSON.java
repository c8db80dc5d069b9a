/*
 * Wraps a single Gson instance that turns reply bodies into model objects and back. The
 * constructor builds adapters for four date types and passes each, with its type, to the builder's
 * c method before create(); fromJson and toJson both go through that same Gson. Each adapter
 * writes a null value through the writer's s() and anything else as one string through I(). On
 * reading, a NULL token becomes null and any other token is taken as the string from D().
 */
package com.brivino;

import ad.b_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import f7.a_2;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import qb.c_2;

import yc.e_2;
import yc.j_2;

public class JSON {
    private boolean lenient;
    private DateTypeAdapter dateAdapter;
    private SqlDateTypeAdapter sqlDateAdapter;
    private OffsetDateTimeTypeAdapter offsetDateTimeAdapter;
    private LocalDateTypeAdapter localDateAdapter;
    private Gson gson;

    public JSON() {
        // With lenient false, fromJson goes straight to gson.fromJson; the a_2 reader branch runs
        // only when this field is true.
        lenient = false;

        dateAdapter = new DateTypeAdapter();
        sqlDateAdapter = new SqlDateTypeAdapter();
        offsetDateTimeAdapter = new OffsetDateTimeTypeAdapter();
        localDateAdapter = new LocalDateTypeAdapter();
        gson = newGsonBuilder()
                .c(Date.class, dateAdapter)
                .c(java.sql.Date.class, sqlDateAdapter)
                .c(j_2.class, offsetDateTimeAdapter)
                .c(e_2.class, localDateAdapter)
                .create();
    }

    /**
     * Each GsonBuilder comes from new c_2().a(); the constructor adds the date adapters to the one
     * returned here.
     */
    public static GsonBuilder newGsonBuilder() {
        return new c_2().a();
    }

    public<T> T fromJson(String body, Type returnType) {
        try{
            if( lenient ) {
                a_2 jsonReader = new a_2(new StringReader(body));
                jsonReader.K(true);
                return gson.j(jsonReader, returnType);
            } else {
                return gson.fromJson(body, returnType);
            }

        } catch(com.google.gson.n e) {
            // Fallback processing when failed to parse JSON form response body:
            //
            // Ignore the failure and convert the response body as is to T only if T is String;
            // otherwise throw the exception.
            if(returnType.equals(String.class)){
                return (T) body;
            } else {
                throw e;
            }
        }
    }

    /**
     * Serializes through the same Gson, so the four date adapters apply to output as well as
     * input.
     */
    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /**
     * A JSON serializer for the {@code Date} data type.
     */
    public static class DateTypeAdapter extends TypeAdapter<Date> {
        /**
         * Left null by default; while null, writes use d7.a_2.b(date, true) and reads use d7.a_2.f
         * starting at position 0.
         */
        private DateFormat format;

        @Override
        public void e(f7.c_2 jsonWriter, Date date) throws IOException {
            if(date == null) {
                jsonWriter.s();
            } else {
                String value;
                if(format != null) {
                    value = format.format(date);
                } else {
                    value = d7.a_2.b(date, true);
                }
                jsonWriter.I(value);
            }
        }

        @Override
        public Date c(a_2 jsonReader) throws IOException {
            // A ParseException from a custom format and an IllegalArgumentException raised while
            // reading are both rethrown as com.google.gson.n, the same type fromJson catches for
            // its String fallback.
            try {
                switch(jsonReader.F()) {
                    case NULL:
                        jsonReader.A();
                        return null;
                    default:
                        String date = jsonReader.D();
                        try {
                            if (format != null) {
                                return format.parse(date);
                            }
                            return d7.a_2.f(date, new ParsePosition(0));
                        } catch (ParseException e) {
                            throw new com.google.gson.n(e);
                        }
                }
            } catch (IllegalArgumentException e) {
                throw new com.google.gson.n(e);
            }
        }
    }

    /**
     * A JSON serializer for the {@code java.sql.Date} data type.
     */
    public static class SqlDateTypeAdapter extends TypeAdapter<java.sql.Date> {
        /**
         * While null, writes use java.sql.Date.toString, which gives the yyyy-mm-dd form, and
         * reads go through d7.a_2.f.
         */
        private DateFormat format;

        @Override
        public void e(f7.c_2 jsonWriter, java.sql.Date date) throws IOException {
            if(date == null) {
                jsonWriter.s();
            } else {
                String value;
                if(format != null) {
                    value = format.format(date);
                } else {
                    value = date.toString();
                }
                jsonWriter.I(value);
            }
        }

        @Override
        public java.sql.Date c(a_2 jsonReader) throws IOException {
            switch(jsonReader.F()) {
                case NULL:
                    jsonReader.A();
                    return null;
                default:
                    String date = jsonReader.D();
                    try {
                        if (format != null) {
                            return new java.sql.Date(format.parse(date).getTime());
                        }
                        // The parsed value's getTime milliseconds seed the java.sql.Date, so the
                        // whole millisecond value carries over.
                        return new java.sql.Date(d7.a_2.f(date, new ParsePosition(0)).getTime());
                    } catch (ParseException e) {
                        throw new com.google.gson.n(e);
                    }
            }
        }
    }

    /**
     * A JSON serializer for the {@code j_2} data type.
     */
    public static class OffsetDateTimeTypeAdapter extends TypeAdapter<j_2> {
        private b_2 formatter;

        public OffsetDateTimeTypeAdapter() {
            // The no-argument constructor, which JSON uses, takes the formatter b_2.o.
            this(b_2.o);
        }

        public OffsetDateTimeTypeAdapter(b_2 formatter) {
            this.formatter = formatter;
        }

        @Override
        public void e(f7.c_2 jsonWriter, j_2 date) throws IOException {
            if(date == null) {
                jsonWriter.s();
            } else {
                jsonWriter.I(formatter.b(date));
            }
        }

        @Override
        public j_2 c(a_2 jsonReader) throws IOException {
            switch(jsonReader.F()) {
                case NULL:
                    jsonReader.A();
                    return null;
                default:
                    String date = jsonReader.D();
                    // replace a trailing +0000 offset by Z
                    if (date.endsWith("+0000")) {
                        // Dropping the last five characters removes exactly "+0000", so
                        // "10:15:30+0000" becomes "10:15:30Z"; other offsets reach j_2.s
                        // unchanged.
                        date = date.substring(0, date.length()-5) + "Z";
                    }
                    return j_2.s(date, formatter);
            }
        }
    }

    /**
     * A JSON serializer for the {@code e_2} data type.
     */
    public class LocalDateTypeAdapter extends TypeAdapter<e_2> {
        private b_2 formatter;

        /**
         * Unlike the other three adapters this class is not static, so it can only be created
         * through a JSON instance; the no-argument form takes the formatter b_2.h.
         */
        public LocalDateTypeAdapter() {
            this(b_2.h);
        }

        public LocalDateTypeAdapter(b_2 formatter) {
            this.formatter = formatter;
        }

        @Override
        public void e(f7.c_2 jsonWriter, e_2 date) throws IOException {
            if(date == null) {
                jsonWriter.s();
            } else {
                jsonWriter.I(formatter.b(date));
            }
        }

        @Override
        public e_2 c(a_2 jsonReader) throws IOException {
            switch(jsonReader.F()) {
                case NULL:
                    jsonReader.A();
                    return null;
                default:
                    String date = jsonReader.D();
                    return e_2.V(date, formatter);
            }
        }
    }
}
