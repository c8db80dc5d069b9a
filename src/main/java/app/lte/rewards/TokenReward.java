package app.lte.rewards;

/**
 * Tokens granted on reaching an LTE level.
 */
public class TokenReward extends RewardItem {
    public TokenReward (int level) {
        super(level);
    }

    @Override
    protected String getIconName () {
        return "ui-token-icon";
    }
}
