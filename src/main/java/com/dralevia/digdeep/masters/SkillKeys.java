/*
 * Holds the shared key builders that name the boost totals skills write and read, either fixed
 * keys such as tax_collecting or prefixed keys such as item_sell followed by an id.
 */
package com.dralevia.digdeep.masters;

public class SkillKeys {

    /**
     * A single factory instance serves every building, since the key varies only with the
     * arguments passed to of.
     */
    public static final KeyBuilder.SlotProdKeyFactory buildingSlotProduction = new KeyBuilder.SlotProdKeyFactory();

    public static final KeyBuilder.PrefixKey itemSell = new KeyBuilder.PrefixKey("item_sell");

    public static final KeyBuilder.PrefixKey cardBoost = new KeyBuilder.PrefixKey("card_boost");

    public static final KeyBuilder.PrefixKey underground = new KeyBuilder.PrefixKey("underground");

    public static final KeyBuilder.FixedKey taxCollecting = new KeyBuilder.FixedKey("tax_collecting");

    public static final KeyBuilder.FixedKey shopSell = new KeyBuilder.FixedKey("shop_sell");

    public static final KeyBuilder.FixedKey mafiaCar = new KeyBuilder.FixedKey("mafia_car");

    public static final KeyBuilder.PrefixKey office = new KeyBuilder.PrefixKey("office");

    public static final KeyBuilder.PrefixKey docksCount = new KeyBuilder.PrefixKey("docks_count");



}
