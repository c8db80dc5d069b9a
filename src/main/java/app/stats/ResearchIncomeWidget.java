/*
 * Card for a research entry that shows its small icon, an idle income heading and a per-second
 * speed next to a coin icon. The speed is read from the game data of the matching building, found
 * by the research id with "_building" added. Like the idle income card, it registers with the HUD
 * in its constructor and swaps the coin icon for the currency of each reported game mode.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;

public class ResearchIncomeWidget extends BackgroundTable implements ResultCallback {

    private final AutoFitLabel nameLabel;
    private final AutoFitLabel speedLabel;
    private final Table infoTable;
    private final Table speedRow;
    private final Table iconBox;
    private final Image iconImage;
    private final Image coinIcon;

    public ResearchIncomeWidget() {
        GameApp.getInstance().getHud().registerUiChangeable(this);
        setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.PASTEL_BROWN));

        iconImage = new Image();
        coinIcon = new Image(FontFactory.getFont("ui-coins-icon"));

        Scaling scaling = Scaling.fit;
        iconImage.setScaling(scaling);
        coinIcon.setScaling(scaling);

        nameLabel = LabelFactory.createFormattedLabel(
                LocalizationKey.BUSINESS_IDLE_INCOME,
                LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE
        );
        // Auto fit is switched on so the heading shrinks to fit its cell instead of overflowing
        // it.
        nameLabel.setAutoFit(true);

        speedLabel = LabelFactory.createLabel(
                LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE
        );

        iconBox = new BackgroundTable();
        infoTable = new Table();
        speedRow = new Table();

        add(iconBox).size(80f).padRight(15f).padLeft(20f);

        iconBox.setBackground(FontFactory.getFont("ui-stat-icon-background"));
        iconBox.add(iconImage).grow().pad(5f);

        add(infoTable).grow();

        // A width of 0 combined with growX means the cell's width comes from the row, not from the
        // text, so long text cannot widen the card.
        infoTable.add(nameLabel).growX().width(0f).padRight(20f).row();

        infoTable.add(speedRow).growX();

        speedRow.add(coinIcon).size(45f).pad(10f, 0f, 10f, 10f);
        speedRow.add(speedLabel).growX().width(0f).padBottom(10f);
    }

    public void setResearch(ResearchData buildingData) {
        iconImage.setDrawable(FontFactory.getFont(buildingData.getSmallIcon()));

        // For the id "lab" the lookup key is "lab_building". The speed shown is the building's
        // initial speed, not a value for any later level.
        float initialSpeed = GameApp.getInstance().getGameData().getTelroNorData(buildingData.getId() + "_building").getInitialSpeed();
        // The cast drops the fraction of the speed before it is formatted, as in the idle income
        // card.
        speedLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatDigits((long) initialSpeed, 3));
    }

    @Override
    public void onResult(GameMode gameMode) {
        String coinIconName = GameApp.getInstance().getCurrencyRegistry().getIconNameFor(gameMode);
        coinIcon.setDrawable(FontFactory.getFont(coinIconName));
    }
}
