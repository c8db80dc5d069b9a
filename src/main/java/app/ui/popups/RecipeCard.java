/*
 * A card for one recipe that switches between a crafting view and a completed view built on a
 * shared title and material slot. The constructor prepares every widget and fills the ingredient
 * slots, but lays nothing out. showSellButton or showCompleted must be called to put rows on the
 * card, and each rebuilds it through relayout. Clicking craft spends the ingredients from the
 * event warehouse when they are affordable, reports the part as ready and switches to the
 * completed view. onLteWarehouseChange keeps each ingredient slot's stock in step with the
 * warehouse.
 */
package app.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.LTEWarehouse;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.ResourceSlotWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.Opacity;
import app.reward.TextColor;

import java.util.Locale;

public class RecipeCard extends BackgroundTable {
    private final Table slotTable;
    private final Table headerTable;

    private final Table ingredientsTable;
    /**
     * Slots keyed by material ID for the current recipe; rebuilt on each refresh and used to route
     * warehouse change events.
     */
    private final ObjectMap<String, ResourceSlotWidget> ingredientWidgets = new ObjectMap<>();
    /**
     * Cache of slots per MaterialData, so a refresh reuses the same widget for a material instead
     * of creating a new one.
     */
    private final ObjectMap<MaterialData, ResourceSlotWidget> materialWidgets = new ObjectMap<>();
    private final AutoFitLabel titleLabel;
    private final NotificationTextButton craftButton;
    private final Table statusTable;


    public RecipeCard(final RecipeData recipe) {
        setPrefSize(602f, 881f);

        // The title key is looked up under the material prefix using the recipe's ID.
        final LocalizationKey titleKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, recipe.getId());
        titleLabel = LabelFactory.createFormattedLabel(titleKey, FontSize.SIZE_40, FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        titleLabel.applyUpperCase();

        slotTable = new BackgroundTable();
        slotTable.setBackground(FontFactory.getFont("ui-resource-slot"));

        headerTable = new Table();
        ingredientsTable = new Table();
        {
            // Header for the crafting view: a centered recipe title above the ingredients row,
            // which refreshIngredients fills.
            Label title = LabelFactory.createStyledLabel(LocalizationKey.RECIPE, FontSize.SIZE_40, TextColor.BONE);
            title.setAlignment(Align.center);
            headerTable.top();
            headerTable.add(title).growX().row();
            headerTable.add(ingredientsTable).growX().padTop(10f);
        }

        {
            // create done background
            statusTable = new Table();
            // The same decor drawable is loaded into two Image actors because a scene2d actor can
            // have only one parent, and it appears in two rows.
            Image decorOne = new Image(FontFactory.getFont("ui-decor-one"));
            Image decorTwo = new Image(FontFactory.getFont("ui-decor-one"));
            Label readyLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_ROBOT_READY, FontSize.SIZE_40, FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
            readyLabel.setAlignment(Align.center);
            // The fit scaling stored in color is shared by all three images.
            Scaling color = Scaling.fit;
            decorOne.setScaling(color);
            decorTwo.setScaling(color);

            Image decorThree = new Image(FontFactory.getFont("ui-check-icon"));
            decorThree.setScaling(color);

            BackgroundTable progressTile = new BackgroundTable();
            progressTile.setBackground(FontFactory.getFont("ui-quest-progress-tile"));
            progressTile.add(decorThree).size(60f).padLeft(5.0f).padBottom(5);

            statusTable.top();
            statusTable.add(decorOne).growX().row();
            statusTable.add(progressTile).size(50f).padTop(40f).row();

            statusTable.add(decorTwo).padTop(40f).growX().row();
            statusTable.add(readyLabel).growX().padTop(71f).height(35);

            // Wrapping lets the ready text break over lines within the 35-high row instead of
            // running past the panel width.
            readyLabel.setWrap(true);

        }

        // Filling the ingredients here means the slots already hold amounts before either view is
        // first laid out.
        refreshIngredients(recipe);

        craftButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.LTE_ROBOT_CRAFT, FontSize.SIZE_40, TextColor.BONE);
        craftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The recipe is captured by the listener, so each click reads its ingredient map
                // at click time.
                ObjectIntMap<String> ingredientsMap = recipe.getIngredientsMap();

                LTEWarehouse warehouse = GameApp.getInstance().getLteManager().getWarehouse();

                // When the warehouse cannot cover the ingredients nothing is spent and the card
                // stays in the crafting view.
                if (warehouse.canAffordMaterials(ingredientsMap)) {
                    // Materials are spent first, then the part is reported to the robot building
                    // controller, then the card switches to its completed layout, which no longer
                    // contains the craft button.
                    warehouse.spendMaterials(ingredientsMap);

                    GameApp.getInstance().getLteManager().getRobotBuildingController().onPartReady(recipe.getId());

                    showCompleted();
                }
            }
        });

        Image materialImage = new Image(MaterialImageCache.getMaterialDrawable(recipe.getMaterialData()));
        materialImage.setScaling(Scaling.fit);
        slotTable.add(materialImage).grow().pad(5);

        top();
    }

    /**
     * Clears all rows and re-adds the title and material slot that both views share; callers then
     * append their own rows.
     */
    private void relayout() {
        clearChildren();

        add(titleLabel).growX().height(35).padTop(40.0f).row();
        add(slotTable).size(276.0f, 341.0f).padTop(30.0f).row();
    }

    private ResourceSlotWidget getMaterialWidget(MaterialData element) {
        // Creates a slot the first time a material is requested and returns the cached one
        // afterwards. The override formats plain amounts with US grouping, so 12345 becomes
        // 12,345, and sends the separator format to NumberFormatter with a suffix.
        if (!materialWidgets.containsKey(element)) {
            ResourceSlotWidget widget = new ResourceSlotWidget(element) {

                @Override
                protected String formatAmount(long amount) {
                    return String.format(Locale.US, "%,d", amount);
                }

                @Override
                protected String formatWithSeparators(long amount) {
                    return NumberFormatter.formatWithSuffix(amount, 3, false, true);
                }
            };
            materialWidgets.put(element, widget);
        }

        return materialWidgets.get(element);
    }

    public void showCompleted() {
        // Rebuilds the card as the shared rows plus the status panel on a half-opacity completed
        // background; the ingredient header and craft button are not re-added.
        relayout();

        setBackground(FontFactory.getFontWithOpacity("ui-daily-tasks-completed-background", Opacity.OPACITY_50));

        add(statusTable).size(429, 309f).padTop(38.0f);
    }

    /**
     * Restores full alpha and touch input, undoing disableCraftButton.
     */
    public void enableCraftButton() {
        craftButton.getColor().a = 1f;
        craftButton.setTouchable(Touchable.enabled);
    }

    /**
     * Halves the alpha and turns off touch, so the button looks inactive and ignores clicks.
     */
    public void disableCraftButton() {
        craftButton.getColor().a = 0.5f;
        craftButton.setTouchable(Touchable.disabled);
    }

    public void refreshIngredients(RecipeData recipe) {
        // Both the layout row and the ID map are cleared, so slots from an earlier recipe neither
        // stay visible nor receive warehouse updates; the widgets cached in materialWidgets are
        // kept for reuse.
        ingredientsTable.clearChildren();
        ingredientWidgets.clear();

        ObjectIntMap<String> ingredients = recipe.getIngredientsMap();

        for (ObjectIntMap.Entry<String> ingredient : ingredients) {
            MaterialData material = GameApp.getInstance().getGameData().getMaterialById(ingredient.key);
            ResourceSlotWidget slot = getMaterialWidget(material);
            // Each slot gets the recipe's required count as its amount and the current warehouse
            // stock as its max amount.
            slot.setAmount(ingredient.value);
            slot.setMaxAmount(GameApp.getInstance().getLteManager().getWarehouse().getMaterialAmount(ingredient.key));
            ingredientsTable.add(slot).width(120.0f).padLeft(35.0f).padRight(35.0f);

            ingredientWidgets.put(ingredient.key, slot);
        }
    }

    public void showSellButton() {
        // Rebuilds the card as the shared rows plus the ingredient header and the craft button on
        // a half-opacity background.
        relayout();

        setBackground(FontFactory.getFontWithOpacity("ui-warehouse-machine-sell-button-background", Opacity.OPACITY_50));

        add(headerTable).height(212).growX().padTop(17.0f).row();
        add(craftButton).size(449, 148).padTop(18);
    }

    public void onLteWarehouseChange(LTEWarehouseChangeEvent event) {
        String materialID = event.getMaterial();
        int finalAmount = event.getFinalAmount();

        // Events for materials outside this recipe are ignored. For a match, only that slot's max
        // amount changes to the event's final amount, so a change leaving 40 in stock sets the max
        // to 40.
        if (ingredientWidgets.containsKey(materialID)) {
            for (ObjectMap.Entry<String, ResourceSlotWidget> widget : ingredientWidgets) {
                if (widget.key.equals(materialID)) {
                    widget.value.setMaxAmount(finalAmount);
                }
            }
        }
    }

}
