/*
 * Names six item tag strings as public static fields, which any code can reassign.
 */
package com.dralevia.digdeep.utils;

public class ItemTags {

    public static String oreTag = "ore";
    public static String importTag = "import";
    public static String smeltableTag = "smeltable";
    public static String craftableTag = "craftable";
    public static String makeryTag = "makery";
    public static String unvisibleTag = "unvisible";
}
