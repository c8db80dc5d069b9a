package app.lte.rewards;

/**
 * Master cards granted on reaching an LTE level.
 */
public class MasterReward extends RewardItem {
    public MasterReward (int level) {
        super(level);
    }

    @Override
    protected String getIconName () {
        return "ui-cards-small-icon";
    }
}
