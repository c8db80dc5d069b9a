/*
 * Holds one static string constant naming the starter pack completed key.
 */
package com.dralevia.digdeep.data;

public class BulConfigValues {

    public static String STARTER_PACK_COMPLETED = "starter_pack_completed";
}
