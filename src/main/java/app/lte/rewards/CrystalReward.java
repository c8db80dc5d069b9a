package app.lte.rewards;

/**
 * Crystals granted on reaching an LTE level.
 */
public class CrystalReward extends RewardItem {
    public CrystalReward (int level) {
        super(level);
    }

    @Override
    protected String getIconName () {
        return "ui-gem-icon";
    }
}
