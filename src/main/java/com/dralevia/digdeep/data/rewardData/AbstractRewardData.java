/*
 * Base for all rewards. Each subclass sets the protected type and supplies its amount, icon region
 * and text key and arguments. Each subclass also grants itself through reward(). The base derives
 * a display name and localization key from type and defines equality on the type name, amount and
 * text key.
 */
package com.dralevia.digdeep.data.rewardData;

import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import java.util.Objects;

import app.locale.LocalizationKey;

public abstract class AbstractRewardData {

    /**
     * Each constant carries its localization key. The snake_case constant names are also turned
     * into display words by getType.
     */
    public enum Type {
        card_pack(LocalizationKey.REWARD_TYPE_CARD_PACK),
        coins(LocalizationKey.REWARD_TYPE_COINS),
        crystals(LocalizationKey.REWARD_TYPE_CRYSTALS),
        idle_time(LocalizationKey.REWARD_TYPE_IDLE_TIME),
        lte_coin(LocalizationKey.REWARD_TYPE_LTE_COINS),
        time_bender(LocalizationKey.REWARD_TYPE_TIME_WARP),
        token(LocalizationKey.REWARD_TYPE_TOKENS),
        ;

        private final LocalizationKey key;

        Type(LocalizationKey key) {
            this.key = key;
        }
    }

    protected Type type;

    /**
     * Each underscore-separated word gets its first letter uppercased, so "time_bender" gives
     * "Time Bender". charAt(0) needs non-empty segments, which every constant name here has.
     */
    private String snakeCaseToCapitalizedWords(String input) {
        String[] words = input.split("_");
        StringBuilder result = new StringBuilder();

        for (String word : words) {
            result.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1))
                    .append(" ");
        }

        return result.toString().trim();
    }

    /**
     * Calls toString on type, so type must be non-null; the subclass constructors that take
     * arguments set it.
     */
    public String getType() {
        return snakeCaseToCapitalizedWords(type.toString());
    }

    public LocalizationKey getTypeKey() {
        return type.key;
    }

    public abstract void reward(final OriginType source, Origin origin);

    /**
     * number which states the amount of reward to use
     */
    public abstract long getAmount();

    public abstract String getRewardIconRegion();

    public abstract Object[] rewardTextArgs();

    public abstract LocalizationKey rewardTextKey();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Both objects must have the same runtime class. After that, the type name, amount and
        // text key must match; the icon region is not compared.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractRewardData that = (AbstractRewardData) o;
        return    Objects.equals(this.getType(), that.getType()) &&
                  that.getAmount() == this.getAmount()
               && Objects.equals(this.rewardTextKey(), that.rewardTextKey()               );
    }

    @Override
    public int hashCode() {
        // The icon region is part of the hash. For every subclass shown it is a fixed string per
        // class, and equals already requires the same class.
        return Objects.hash(getType(), getAmount(), getRewardIconRegion(), rewardTextKey());
    }
}
