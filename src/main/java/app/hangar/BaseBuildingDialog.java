/*
 * Shows the LTE base building panel: a title, the event day, and two bonus rows for mining and
 * production speed, each with an icon, a name and a value. The constructor lays out all labels
 * once and keeps the three value labels as fields. refresh then rewrites only their text from the
 * LTE manager held by GameApp, so the layout is never rebuilt. The constructor ends by calling
 * refresh, so the panel opens with current values.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.lte.kansas.controllers.LTEBaseBuildingController;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;

/**
 * Panel over the LTE base building: the event day and the mining and production speed bonuses
 * that come with it. refresh re-reads them after a day change.
 */
public class BaseBuildingDialog extends ControllerPanel<LTEBaseBuildingController> {

    /**
     * Kept as fields so refresh can rewrite their text; the layout cells that hold them are built
     * once in the constructor.
     */
    private final AutoFitLabel dayLabel;
    private final AutoFitLabel miningSpeedLabel;
    private final AutoFitLabel productionSpeedLabel;

    public BaseBuildingDialog(LTEBaseBuildingController controller) {
        super(controller);

        setPrefSize(550f, 483f);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        contentTable.top();

        Table dividerTable = new Table();
        dividerTable.add(new Image(FontFactory.getFont("ui-divider"))).width(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.LTE_BASE_BUILDING_NAME, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);

        dayLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_DAY_NUMBER, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        dayLabel.setAlignment(Align.center);

        miningSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        productionSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

        // growX with width(0) keeps the wrapped title from sizing the column by its full text
        // width, so it wraps within the panel instead.
        contentTable.add(title).growX().width(0).padTop(15f).row();
        contentTable.add(dividerTable).width(355f).height(6f).padTop(5f).row();
        contentTable.add(dayLabel).growX().padTop(15f).row();
        contentTable.add(createBonusRow("ui-event-mining-speed-icon", LocalizationKey.LTE_MINING_SPEED, miningSpeedLabel, ColorPalette.BISTRE)).growX().height(90f).pad(10f, 15f, 6f, 15f).row();
        contentTable.add(createBonusRow("ui-event-crafting-speed-icon", LocalizationKey.LTE_PRODUCTION_SPEED, productionSpeedLabel, ColorPalette.DARK_JUNGLE_GREEN)).growX().height(90f).pad(0f, 15f, 6f, 15f);

        // Runs only after all three labels exist and are placed; calling it earlier would reach
        // null fields.
        refresh();
    }

    /**
     * Builds one bonus row on a filled background of the given colour: a fitted icon, then a
     * left-aligned localized name that takes the spare width, then the value label on the right.
     * The value label comes from the caller, so the field still points to it and refresh can
     * update it later.
     */
    private Table createBonusRow(String icon, LocalizationKey name, AutoFitLabel valueLabel, ColorPalette background) {
        Table row = new BackgroundTable();
        row.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", background));

        Image iconImage = new Image(FontFactory.getFont(icon));
        iconImage.setScaling(Scaling.fit);

        AutoFitLabel nameLabel = LabelFactory.createFormattedLabel(name, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        nameLabel.setAlignment(Align.left);
        valueLabel.setAlignment(Align.right);

        row.add(iconImage).size(70f).padLeft(13f);
        row.add(nameLabel).growX().padLeft(11f);
        row.add(valueLabel).padRight(20f);
        return row;
    }

    /**
     * The speeds are cut to whole numbers, as the production page shows them: 2.7 reads "x2".
     */
    public void refresh() {
        // Each call reads the day and both speeds from the LTE manager again; the panel caches
        // none of them.
        dayLabel.setKeyedText(LocalizationKey.LTE_DAY_NUMBER, GameApp.getInstance().getLteManager().getDay());
        miningSpeedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + (int) GameApp.getInstance().getLteManager().getMiningAreaSpeed());
        productionSpeedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + (int) GameApp.getInstance().getLteManager().getProductionBuildingSpeed());
    }
}
