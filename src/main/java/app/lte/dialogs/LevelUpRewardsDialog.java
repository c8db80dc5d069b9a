/*
 * Adapts the base level-up dialog to the Lte manager, which supplies the current level, each
 * level's reward data and unlockables, and receives the coins when a reward is collected.
 */
package app.lte.dialogs;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.ui.dialogs.custom.LevelUpDialog;

import app.context.GameApp;

public class LevelUpRewardsDialog extends LevelUpDialog {
	@Override
	protected int getCurrentLevel () {
		return GameApp.getInstance().getLteManager().getLevel();
	}

	@Override
	protected LevelUpRewardsData loadRewardsData (int level) {
		return GameApp.getInstance().getLteManager().getLteLevelUpRewardDataByLevel(level);
	}

	@Override
	protected Array<IUnlockable> getUnlockables (int level) {
		return GameApp.getInstance().getLteManager().getUnlockablesByLevel(level);
	}

	@Override
	protected Runnable createCollectAction (long coins) {
		// The lambda only captures the amount; coins are added when the returned action runs, not
		// when it is built.
		return () -> grantDoubleCoins(coins);
	}

	/**
	 * Grants double the coin reward for this level-up.
	 */
	private static void grantDoubleCoins (long coins) {
		GameApp.getInstance().getLteManager().addCoins(coins * 2);
	}
}
