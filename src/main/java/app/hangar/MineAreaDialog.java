/*
 * Shows an LTE mine area panel whose body holds one of two prebuilt sections. The build section
 * has the owned-over-price count and a build button; the boost section has a booster row above the
 * per-material rate rows. All tables and buttons are made once in the constructor:
 * showBuildSection and showBoostSection only swap what bodyTable holds, setBoosted swaps the
 * booster row, and setMaterials rebuilds the rate rows. The boosted flag drives the countdown in
 * act and the colour of newly built rate labels. The body stays empty until one of the show
 * methods is called.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.temporary.MaterialPriceData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;

import java.util.Locale;

/**
 * Panel over an LTE mine area. Before the mine is built it shows the build price and the build
 * button; once built it shows the boost row above the per-material mining rates.
 */
public class MineAreaDialog extends ControllerPanel<LTEMineAreaController> {

    /**
     * Set only by setBoosted; act reads it to decide whether to tick the countdown, and
     * setMaterials reads it to pick the colour of new rate labels.
     */
    private boolean boosted;
    /**
     * Rate labels from the latest setMaterials call, recoloured by setBoosted.
     */
    private final Array<AutoFitLabel> rateLabels = new Array<>();

    /**
     * Holds either buildTable, or boosterTable together with statsTable, swapped by the show
     * methods; the child tables are kept and reused.
     */
    private final Table bodyTable;
    private final Table boosterTable;
    private final Table statsTable;
    private final Table buildTable;

    private final Table boostRow;
    private final BoostButton boostButton;
    private final Table boostedRow;
    private final AutoFitLabel boostMultiplierLabel;
    private final AutoFitLabel boostTimeLabel;
    private final NumericConfig boostTimer;

    private final AutoFitLabel priceLabel;
    private final CallbackButton buildButton;

    public MineAreaDialog(final LTEMineAreaController controller) {
        super(controller);

        setPrefSize(550f, 483f);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        contentTable.top();

        Table dividerTable = new Table();
        dividerTable.add(new Image(FontFactory.getFont("ui-divider"))).width(355f);

        // The title is looked up by the mine's configured id, so each mine area shows its own
        // name.
        Label title = LabelFactory.createStyledLabel(LocalizationKey.lookup(KeyPrefix.MINE_DATA, controller.getMineConfigData().getId(), TextVariant.TITLE), LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);

        contentTable.add(title).growX().width(0).padTop(15f).row();
        contentTable.add(dividerTable).width(355f).height(6f).padTop(5f).row();

        bodyTable = new Table();
        contentTable.add(bodyTable).grow();

        boosterTable = new Table();
        boosterTable.top();
        statsTable = new Table();
        statsTable.top();

        // elapsed and total time of the active booster, both 0 without one
        boostTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (controller.hasActiveBooster()) {
                    // Elapsed time is total minus remaining. For a total of 600 with 150
                    // remaining, this returns 450, and act then shows 600 minus 450, which is the
                    // controller's remaining 150 again.
                    return getLongValue() - controller.getActiveBoosterRemainingTime();
                }
                return 0f;
            }

            @Override
            public long getLongValue() {
                if (controller.hasActiveBooster()) {
                    // Total is the booster's duration times the game config's max boost
                    // multiplier, so a duration of 100 with a multiplier of 3 returns 300.
                    return (long) controller.getActiveBoostDuration() * GameApp.getInstance().getGameData().getGameConfigData().getMaxBoostMultiplier();
                }
                return 0L;
            }
        };

        boostedRow = new Table();
        boostMultiplierLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN_LIGHT);
        boostTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

        Table boostInfo = new Table();
        boostInfo.left();
        boostInfo.defaults().pad(5, 50, 5, 50).growX();
        boostInfo.add(boostMultiplierLabel).row();
        boostInfo.add(boostTimeLabel).row();

        // Opens the dialog of the running booster.
        Actor boostedButton = new IconStackButton("ui-secondary-green-button", "ui-boost-icon");
        boostedRow.add(boostInfo).grow();
        boostedRow.add(boostedButton).size(108f).padRight(30f);
        // The click opens the booster dialog for the running booster, passing boostTimer so that
        // dialog reads elapsed and total time from this controller.
        boostedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                GameApp.getInstance().getDialogManager().showBoosterDialog(controller.getActiveBoosterData(), boostTimer, controller.getActiveBoosterTimerKey());
            }
        });

        boostRow = new Table();
        boostButton = ButtonFactory.createCloseButton();
        boostRow.add(boostButton).padTop(5f).padBottom(5f);
        // Opens booster selection with the LTE mine area boosters. The chosen booster goes to
        // controller.startBoost, and the LTE mining building video ad goal is attached to that
        // selection.
        boostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                GameApp.getInstance().getDialogManager().showBoosterSelection(controller::startBoost,
                        GameApp.getInstance().getGameData().getLteMineAreaBoosters(), BoosterSelectionDialog.BuildingType.LTE_MINE,
                        VideoAdViewEvent.Goal.boost_lte_mining_building);
            }
        });

        buildTable = new Table();
        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        buildButton = ButtonFactory.createBoostButton(LocalizationKey.MINE_BUILDING_BUILD);
        // The click only asks the controller to build; this panel does not switch sections by
        // itself.
        buildButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                controller.build();
            }
        });

        // The price material is looked up in the LTE materials data to get its icon.
        MaterialPriceData price = controller.getBuildPrice();
        MaterialData priceMaterial = GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(price.material);
        Image priceIcon = new Image(MaterialImageCache.getMaterialDrawable(priceMaterial));
        priceIcon.setScaling(Scaling.fit);

        Table priceRow = new Table();
        priceRow.add(priceIcon).size(80f).padRight(10f);
        priceRow.add(priceLabel);

        buildTable.add(priceRow).padBottom(20f).row();
        buildTable.add(buildButton).size(400f, 150f);
        // Seeds the price label with what the LTE warehouse holds now; later changes arrive
        // through onWarehouseChanged.
        updatePrice(GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount(price.material));

        // Registers the three buttons with the interaction manager once, whichever section is on
        // screen.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostedButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(buildButton);

        // Puts the boost row in the booster cell and sets boosted to false, so act does not tick
        // the countdown until a booster runs.
        setBoosted(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown is refreshed every frame only while boosted.
        if (boosted) {
            // The long value minus the float value gives back the remaining time (see boostTimer),
            // cast to int for the formatter.
            boostTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) (boostTimer.getLongValue() - boostTimer.getFloatValue()), true));
        }
    }

    /**
     * Owned amount over the build price; red while the warehouse holds too little.
     */
    private void updatePrice(int owned) {
        MaterialPriceData price = controller.getBuildPrice();
        priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, owned + "/" + price.amount);
        // Example: owning 3 against a price of 5 shows "3/5" in orange; owning 5 or more turns it
        // back to the light colour.
        priceLabel.setColor(owned >= price.amount ? TextColor.JASMINE_LIGHT.getColor() : TextColor.DEEP_CARROT_ORANGE.getColor());
    }

    public void onWarehouseChanged(String material, int finalAmount) {
        // Only changes to the build price material update the label, and finalAmount is used as
        // the owned total.
        if (controller.getBuildPrice().material.equals(material)) {
            updatePrice(finalAmount);
        }
    }

    public void showBuildSection() {
        // clearChildren removes the boost section's tables from the layout but keeps them, so
        // showBoostSection can put them back unchanged.
        bodyTable.clearChildren();
        bodyTable.add(buildTable).expand();
    }

    public void showBoostSection() {
        bodyTable.clearChildren();
        // The booster row sits on top with at least 150 units of height, then the rate rows fill
        // the rest.
        bodyTable.add(boosterTable).growX().minHeight(150f).pad(5f, 0f, 15f, 0f).row();
        bodyTable.add(statsTable).fill().pad(3f);
    }

    /**
     * Only visibility changes; the button keeps its cell in the boost row.
     */
    public void showBoostButton() {
        boostButton.setVisible(true);
    }

    public void hideBoostButton() {
        boostButton.setVisible(false);
    }

    /**
     * Swaps the booster cell between the boosted info and the boost button row, and recolours the
     * rate labels of the latest setMaterials call.
     */
    public void setBoosted(boolean boosted) {
        this.boosted = boosted;
        boosterTable.clearChildren();
        if (boosted) {
            // The multiplier text is set only here, so a new multiplier on a running booster shows
            // only after setBoosted(true) is called again.
            boostMultiplierLabel.setKeyedText(LocalizationKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            boosterTable.add(boostedRow).grow();
        } else {
            boosterTable.add(boostRow).grow();
        }
        // rateLabels holds only the labels built by the latest setMaterials call, so only those
        // rows are recoloured.
        for (AutoFitLabel label : rateLabels) {
            label.setColor(boosted ? TextColor.YELLOW_GREEN_LIGHT.getColor() : TextColor.JASMINE_LIGHT.getColor());
        }
    }

    /**
     * Rebuilds the rate rows: one row per material with its per-second amount, rows alternating in
     * colour. An empty map shows the no-production text.
     */
    public void setMaterials(OrderedMap<String, Float> materials) {
        statsTable.clearChildren();
        // Clearing the list keeps setBoosted from recolouring labels of rows that are gone.
        rateLabels.clear();

        if (materials.size == 0) {
            Label info = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE);
            info.setAlignment(Align.center);
            // expand with width(0) centres the message across the whole stats table instead of
            // sizing the column by its text.
            statsTable.add(info).expand().width(0);
            return;
        }

        // i counts from 1, so odd rows (first, third) get BISTRE, even rows get DARK_JUNGLE_GREEN,
        // and every second row ends a line.
        int i = 0;
        for (ObjectMap.Entry<String, Float> material : materials) {
            i++;
            final MaterialData materialData = GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(material.key);

            Table row = new BackgroundTable();
            row.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", i % 2 == 1 ? ColorPalette.BISTRE : ColorPalette.DARK_JUNGLE_GREEN));

            BackgroundTable iconContainer = new BackgroundTable();
            iconContainer.setBackground(FontFactory.getFont("ui-stat-icon-background"));
            final Image icon = new Image(MaterialImageCache.getMaterialDrawable(materialData));
            icon.setScaling(Scaling.fit);
            iconContainer.add(icon).fill().pad(5f);
            icon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    GameApp.getInstance().getTooltipManager().showMaterialTooltip(materialData, icon);
                    // Cancelling stops the click from propagating to parent actors, so only the
                    // tooltip reacts.
                    event.cancel();
                }
            });

            // The colour comes from the current boosted flag, so rows built while boosted start in
            // the boosted colour that setBoosted would give them.
            AutoFitLabel rateLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, boosted ? TextColor.YELLOW_GREEN_LIGHT : TextColor.JASMINE_LIGHT);
            // Locale.US keeps a dot as the decimal mark on any device; 1.5 per second prints as
            // 1.50 and 2 as 2.00.
            rateLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", material.value));
            rateLabel.setAlignment(Align.left);
            rateLabels.add(rateLabel);

            row.add(iconContainer).minWidth(80f).padLeft(13f);
            row.add(rateLabel).expand().fill().padLeft(11f);

            // Two rows a line, so five materials give lines of 2, 2 and 1.
            statsTable.add(row).expand().fill().minHeight(90f).padBottom(6f);
            if (i % 2 == 0) {
                statsTable.row();
            }
        }
    }

    /**
     * Returns the single build button made in the constructor, the same one registered with the
     * interaction manager.
     */
    public CallbackButton getBuildButton() {
        return buildButton;
    }
}
