/*
 * Groups public string constants naming auth flags, two timestamps and starter pack completion; as
 * compile-time constants, their values are inlined wherever referenced.
 */
package com.dralevia.digdeep.data;

public class BulkConfigValues {
    public static final String ASK_FOR_AUTH = "askForAuth";
    public static final String AUTHENTICATED = "authenticated";
    public static final String ASKED_FOR_AUTH = "askedForAuth";
    public static final String FIRST_ON_CREATE_TIMESTAMP = "firstOnCreateTimestamp";
    public static final String LAST_SAVE_TO_SERVER_TIME = "lastSaveToServerTime";
    /**
     * Unlike the camelCase values above, this one uses underscores, so anything matching it by
     * text must use exactly this spelling.
     */
    public static final String STARTER_PACK_COMPLETED = "starter_pack_completed";
}
