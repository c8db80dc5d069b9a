/*
 * Shows a recipe building's production: a title and divider over a body that holds either a repair
 * button or the slots view. The slots view places a booster area above the material icons of the
 * filled recipe slots. slotWidgets caches one icon widget per slot controller, while filledSlots
 * lists the widgets counted as present, which decides whether the empty-production text appears.
 * The booster area shows either the boost button row or, while boosted, the multiplier and a
 * countdown that act refreshes each frame from boostTimer, whose values come from the controller's
 * active booster.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RecipeSlotController;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class RecipeBuildingPanel extends ControllerPanel<LTERecipeBuildingController> {
    /**
     * Set by setBoosted; act refreshes the countdown only while this is true.
     */
    private boolean boosted;
    /**
     * One widget per slot controller, created once in addRecipeSlot and reused across refreshes.
     */
    private ObjectMap<RecipeSlotController, MaterialIconWidget> slotWidgets = new ObjectMap<>();
    /**
     * Holds the widgets added by addRecipeSlot and taken out by removeSlot; when it is empty,
     * refreshSlots shows emptyLabel.
     */
    private Array<MaterialIconWidget> filledSlots = new Array<>();

    private AutoFitLabel emptyLabel;
    private final AutoFitLabel productionLabel;

    private Table bodyTable;
    private Table slotsTable;
    private Table boosterTable;
    private final AutoFitLabel boostTimeLabel;
    private Table boostedTable;
    private AutoFitLabel boostMultiplierLabel;
    private final NumericConfig boostTimer;

    private Table boostRow;
    private BoostButton boostButton;
    private final CallbackButton repairButton;

    public RecipeBuildingPanel(LTERecipeBuildingController controller) {
        super(controller);

        this.setPrefSize(550f, 483f);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        contentTable.top();

        final Table dividerTable = new Table();
        dividerTable.add(new Image(FontFactory.getFont("ui-divider"))).width(355);

        this.emptyLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE_LIGHT);
        this.emptyLabel.setWrap(true);
        this.emptyLabel.setAlignment(Align.center);

        this.productionLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        this.productionLabel.setWrap(true);
        this.productionLabel.setAlignment(Align.center);

        contentTable.add(productionLabel).growX().padTop(15f).row();
        contentTable.add(dividerTable).width(355).height(6).padTop(5).row();
        bodyTable = new Table();
        contentTable.add(bodyTable).grow();

        slotsTable = new Table();

        slotsTable.top();

        slotsTable.add(emptyLabel).growX();

        boosterTable = new Table();

        boosterTable.top();

        boostTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
        boostTimeLabel.setAlignment(Align.center);

        boostedTable = new Table();
        boostedTable.bottom();
        boostMultiplierLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN_LIGHT);
        boostMultiplierLabel.setAlignment(Align.center);

        // Encodes the countdown as total minus remaining, so the difference taken in
        // formatRemainingTime gives back the remaining time. With a duration of 60 and a max
        // multiplier of 2 the total is 120; with 45 left the float value is 75, and the shown time
        // is 120 minus 75, which is 45. Without an active booster both values are 0.
        this.boostTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (controller.hasActiveBooster()) {
                    return getLongValue() - controller.getActiveBoosterRemainingTime();
                }
                return 0f;
            }

            @Override
            public long getLongValue() {
                if (controller.hasActiveBooster()) {
                    // The duration is cast to long before the multiplication.
                    return (long) controller.getActiveBoostDuration() * GameApp.getInstance().getGameData().getGameConfigData().getMaxBoostMultiplier();
                }
                return 0L;
            }
        };

        Table boostInfoRow = new Table();
        boostInfoRow.left();
        // Both info labels share this padding and grow across the row.
        boostInfoRow.defaults().pad(5, 50, 5, 50).growX();
        boostInfoRow.add(boostMultiplierLabel).row();
        boostInfoRow.add(boostTimeLabel).row();

        boostedTable.add(boostInfoRow).grow();


        boostRow = new Table();
        final AutoFitLabel boostLabel = LabelFactory.createStyledLabel(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_36, TextColor.YELLOW_GREEN);
        boostLabel.setAlignment(Align.center);
        boostButton = ButtonFactory.createCloseButton();

        boostRow.add(boostButton).padTop(5F).padBottom(5F).row();
        // Opens the booster chooser with the controller's boosters, and choosing one starts that
        // boost on the controller. The panel's boosted view changes only through setBoosted.
        boostButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                super.clicked(inputEvent, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                GameApp.getInstance().getDialogManager().showChooseBuildingBooster(new ChooseBuildingBoosterDialog.BoosterSelectCallback() {
                    @Override
                    public void onBoosterSelected(String boosterID) {
                        controller.startBoost(boosterID);
                    }
                }, controller.getBoostersData(), VideoAdViewEvent.Goal.boost_lte_recipe_building);
            }
        });

        repairButton = ButtonFactory.createBoostButton(LocalizationKey.MINE_BUILDING_BUILD);
        // Repair is handed to the controller; the panel switches views only when showSlotsView or
        // showRepairView is called.
        repairButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                controller.repair();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(repairButton);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (boosted) {
            if (boostTimer == null) {
                return;
            }
            boostTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, formatRemainingTime(boostTimer));
        }
    }

    /**
     * The widget is created once per slot, but the add to filledSlots runs on every call, so two
     * calls for one slot add the same widget twice.
     */
    public void addRecipeSlot(RecipeSlotController slot) {
        if (!slotWidgets.containsKey(slot)) {
            MaterialData materialData = slot.getRecipe().getMaterialData();
            MaterialIconWidget slotWidget = WidgetFactory.createMaterialIconWidget();
            slotWidget.setMaterial(materialData);
            slotWidgets.put(slot, slotWidget);
        }
        filledSlots.add(slotWidgets.get(slot));
    }

    /**
     * Filled slots are counted first because the layout depends on the total. More than two turns
     * on attention for every widget and uses compact cells; otherwise each widget takes a
     * full-width row of height 90.
     */
    public void refreshSlots(Array<RecipeSlotController> recipeSlots) {
        slotsTable.clearChildren();

        int activeCount = 0;

        for (RecipeSlotController slot : recipeSlots) {
            if (slot.getState() == RecipeSlotController.SlotState.FILLED) {
                activeCount++;
            }
        }

        int i = 0;
        for (RecipeSlotController slot : recipeSlots) {
            if (slot.getState() == RecipeSlotController.SlotState.FILLED) {
                MaterialIconWidget slotWidget = slotWidgets.get(slot);
                if (slotWidget != null) {
                    final boolean showAttention = activeCount > 2;
                    slotWidget.setAttention(showAttention);
                    // The material is re-read from the slot's recipe, the same one set in
                    // addRecipeSlot.
                    final MaterialData materialData = slot.getRecipe().getMaterialData();
                    slotWidget.setMaterial(materialData);

                    // i counts filled slots, including any without a widget, so the backgrounds
                    // alternate between two colours by filled position.
                    if (i % 2 == 0) {
                        slotWidget.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));
                    } else {
                        slotWidget.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.DARK_JUNGLE_GREEN));
                    }

                    // More than two filled slots: compact cells, breaking the row after the fifth one
                    if (slotWidget.isAttention()) {
                        slotsTable.add(slotWidget).pad(10);
                        if (i == 4) {
                            slotsTable.row();
                        }
                    } else {
                        slotsTable.add(slotWidget).height(90).growX().padBottom(11).padLeft(11).row();
                    }
                }
                i++;
            }
        }

        // The empty text depends on filledSlots, not on how many slots in recipeSlots are filled.
        if (filledSlots.size == 0) {
            slotsTable.add(emptyLabel).growX();
        }
    }

    /**
     * Swaps the booster area between the boosted info and the boost button row, and stores the
     * flag that act reads.
     */
    public void setBoosted(boolean boosted) {
        this.boosted = boosted;
        boosterTable.clearChildren();
        if (boosted) {
            boostMultiplierLabel.setKeyedText(LocalizationKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());
            boosterTable.add(boostedTable).grow();
        } else {
            boosterTable.add(boostRow).grow();
        }
    }

    /**
     * Places the booster area above the slots and replaces any repair view.
     */
    public void showSlotsView() {
        bodyTable.clearChildren();
        bodyTable.add(boosterTable).pad(3f, 15f, 3f, 15f).grow().row();
        bodyTable.add(slotsTable).pad(3f, 15f, 3f, 15f).grow();
    }

    /**
     * True hides the attention marker and false shows it; slots without a widget are ignored.
     */
    public void setSlotActive(RecipeSlotController recipeSlotController, boolean slotControllerState) {
        if (slotWidgets.containsKey(recipeSlotController)) {
            if (slotControllerState) {
                slotWidgets.get(recipeSlotController).hideAttention();
            } else {
                slotWidgets.get(recipeSlotController).showAttention();
            }
        }
    }

    /**
     * Replaces the body with the repair button alone.
     */
    public void showRepairView() {
        bodyTable.clearChildren();
        bodyTable.add(repairButton).size(400F, 150f);
    }

    public CallbackButton getRepairButton() {
        return repairButton;
    }

    /**
     * Gives the remaining seconds as total minus elapsed, truncated to int before formatting.
     */
    public String formatRemainingTime(NumericConfig timer) {
        return TimeFormatter.formatTime((int) (timer.getLongValue() - timer.getFloatValue()), true);
    }

    public void hideBoostButton() {
        boostButton.setVisible(false);
    }

    /**
     * removeValue with identity false compares by equals and drops only the first match; a slot
     * with no widget passes null.
     */
    public void removeSlot(RecipeSlotController recipeSlotController) {
        filledSlots.removeValue(slotWidgets.get(recipeSlotController), false);
    }

    public void showBoostButton() {
        boostButton.setVisible(true);
    }
}
