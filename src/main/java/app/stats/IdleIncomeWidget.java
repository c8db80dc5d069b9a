/*
 * Card that shows a stat icon, a level and an idle income per second next to a coin icon. It
 * registers itself with the HUD as a result callback in its constructor. When a game mode result
 * arrives, it replaces the coin icon with the currency registry's icon for that mode. setStats
 * fills in the icon, income and level. The income heading is a fixed label that keeps no field.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;

public class IdleIncomeWidget extends BackgroundTable implements ResultCallback {

    private final AutoFitLabel levelLabel;
    private final AutoFitLabel perSecondLabel;
    private final Image statIcon = new Image();
    private final Image coinIcon;

    public IdleIncomeWidget() {
        GameApp.getInstance().getHud().registerUiChangeable(this);

        coinIcon = new Image(FontFactory.getFont("ui-coins-icon"));

        Scaling scaling = Scaling.fit;
        statIcon.setScaling(scaling);
        coinIcon.setScaling(scaling);


        AutoFitLabel businessIdleIncome = LabelFactory.createFormattedLabel(LocalizationKey.BUSINESS_IDLE_INCOME,
                LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        perSecondLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        Table statTable = new Table();
        Table iconTable = new BackgroundTable();
        Table infoTable = new Table();
        Table speedTable = new Table();

        // The card has two rows: the icon and level on top, and below them the heading with the
        // coin and per-second speed.
        add(statTable).growX().padTop(20f).row();
        add(infoTable).grow().padLeft(20f);

        statTable.add(iconTable).size(80f).padRight(15f).padLeft(20f);
        statTable.add(levelLabel).growX();

        infoTable.add(businessIdleIncome).growX().row();
        infoTable.add(speedTable).growX();

        speedTable.add(coinIcon).size(45f).pad(10f, 0f, 10f, 10f);
        speedTable.add(perSecondLabel).growX().padBottom(10f);

        iconTable.setBackground(FontFactory.getFont("ui-stat-icon-background"));
        iconTable.add(statIcon).grow().pad(5f);
    }

    public void setStats(String icon, float incomePerSecond, int level) {
        statIcon.setDrawable(FontFactory.getFont(icon));
        // The cast drops the fraction, so an income of 12.9 per second is shown as 12.
        perSecondLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatDigits(
                (long) incomePerSecond, 3));

        levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL, level);
    }

    @Override
    public void onResult(GameMode gameMode) {
        // The coin icon follows the currency of whichever mode is reported, so it can change after
        // the stats were set.
        String coinIconName = GameApp.getInstance().getCurrencyRegistry().getIconNameFor(gameMode);
        coinIcon.setDrawable(FontFactory.getFont(coinIconName));
    }
}
