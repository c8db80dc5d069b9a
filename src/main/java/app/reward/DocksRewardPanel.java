/*
 * Full-screen reward popup for a map of material amounts. show stores the map and controller,
 * fades in a dark dimmer and plays a box animation; midway it swaps to an opened box and calls
 * animateIn, which brings in a claim button and a pulsing ad button. When the claim button's fade
 * ends, the panel becomes claimable and the material cells flip in one by one. The ad callback
 * claims the boosted amount through the controller and rescales the cells. A claim click then
 * hides the panel and spawns icons for each material.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;

public class DocksRewardPanel extends Table {

    private Table dimmer;

    /**
     * One cell per material id, kept across shows and reused by layoutCells; the map is never
     * cleared.
     */
    private ObjectMap<String, MaterialRewardCell> cells = new ObjectMap<>();
    private final com.badlogic.gdx.scenes.scene2d.ui.Image boxImage;
    private final NotificationTextButton claimButton;
    private final TimerButton adButton;

    private Table cellTable;
    /**
     * Holds the map passed to show, not a copy, and hide empties it.
     */
    private ObjectIntMap<String> materials = new ObjectIntMap<>();
    private DocksLineBuildingController controller;
    /**
     * False from show until the claim button finishes fading in; the claim click does nothing
     * while it is false.
     */
    private boolean claimed;

    public DocksRewardPanel(float width, float height) {
        setTransform(false);
        setWidth(width);
        setHeight(height);

        this.dimmer = new Table();
        this.dimmer.getColor().a = 0f;
        this.dimmer.setSize(this.getWidth(), this.getHeight());
        this.dimmer.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));

        this.add(this.dimmer).expand().grow();

        // Because the touchable dimmer covers the whole panel, touches over it stop at the panel
        // instead of reaching actors behind it.
        dimmer.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        this.boxImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(FontFactory.getFont("ui-master-box-closed"));


        claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE_LIGHT);
        claimButton.setSize(405, 135);

        adButton = ButtonFactory.createFreeButton();
        adButton.setSize(405, 135);
        // The callback passed here runs onAdClaimed under the docks income goal; when it fires is
        // decided by the button.
        adButton.configureAdForGoal(() -> {
            this.onAdClaimed();
        }, VideoAdViewEvent.Goal.increase_docks_income);

        claimButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks during the claim button's fade-in are ignored, since claimed only turns
                // true when that fade ends.
                if (claimed) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    DocksRewardPanel.this.hide();
                }
            }
        });

        cellTable = new Table();
        // Each cell gets 50 units of padding; the table is 70% of the panel width and half its
        // height, and layoutCells positions it later.
        cellTable.defaults().pad(50f);

        cellTable.setSize(this.getWidth() * 0.7f, this.getHeight() / 2f);
        this.addActor(cellTable);
    }

    /**
     * Tears down in order: buttons off, panel off the stage, cells out of the table. It then
     * spawns one icon burst per material at the panel centre, shifted horizontally by a random
     * whole number from -400 to 400, and finally empties the material map.
     */
    private void hide() {
        // Each material's offset is applied to its own copy of the centre position.
        com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2(getWidth() / 2f, getHeight() / 2f);
        claimButton.remove();
        adButton.remove();
        remove();
        cellTable.clearChildren();

        for (ObjectIntMap.Entry<String> material : materials) {
            com.badlogic.gdx.math.Vector2 spawnPosition = new com.badlogic.gdx.math.Vector2(position.x + com.badlogic.gdx.math.MathUtils.random(-400, 400), position.y);
            GameApp.getInstance().getEffectsManager().spawnMaterialIcons(spawnPosition, material.key, material.value);
        }
        // This empties the caller's map, since show keeps its reference rather than copying it.
        materials.clear();
    }

    /**
     * Runs the controller's boosted claim first, then freezes the ad button. Clearing its actions
     * stops the endless pulse, and scale 1 with transform off leaves it at rest, half transparent
     * and untouchable until the next show.
     */
    private void onAdClaimed() {
        this.controller.claimIncreasedAmountForAd();
        adButton.clearActions();
        adButton.getColor().a = 0.5f;
        adButton.setTouchable(Touchable.disabled);
        adButton.setScale(1f);
        adButton.setTransform(false);

        // update ui values
        for (ObjectMap.Entry<String, MaterialRewardCell> cell : cells) {
            MaterialData material = GameApp.getInstance().getGameData().getMaterialById(cell.key);
            // Relies on the base amount each cell stored in setData, so the cells must already be
            // laid out; an amount of 120 with a multiplier of 2 shows 240.
            cell.value.setScaledData(material, controller.getAdMultiplier());
        }
    }

    /**
     * Triggered by the end of the claim button's fade, not by an ad; it unlocks the claim click
     * and builds the cells.
     */
    private void onAdWatched() {
        claimed = true;
        layoutCells();
    }

    private void animateIn() {
        addActor(claimButton);
        // Centres the pair of buttons with a 30-unit gap: on a 1080-wide panel with 405-wide
        // buttons, the claim button sits at x 120 and the ad button at 555, so the pair spans 120
        // to 960 around the 540 centre.
        claimButton.setPosition(this.getWidth() / 2f - claimButton.getWidth() / 2f - adButton.getWidth() / 2f - 15, 200);
        addActor(adButton);
        adButton.setPosition(claimButton.getX() + claimButton.getWidth() + 30f, 200);

        claimButton.clearActions();
        claimButton.getColor().a = 0f;
        claimButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::onAdWatched)
        ));

        // Only the extra above the base reward is shown: a reward of 100 with a multiplier of 3
        // gives 200, truncated toward zero by the cast.
        long adReward = (long) (controller.getRewardAmount() * (controller.getAdMultiplier() - 1));
        adButton.clearActions();
        adButton.getColor().a = 0f;
        adButton.setTitleText(LocalizationKey.COMMON_MULTIPLIER, controller.getAdMultiplier(), LocalizationKey.COMMON_ITEMS);
        // Transform is turned on so the endless pulse between scale 1 and 1.1 grows around the
        // centre origin; onAdClaimed turns it back off.
        adButton.setTransform(true);
        adButton.setOrigin(Align.center);
        adButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> showTooltip(adReward)),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.3f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, 0.2f, com.badlogic.gdx.math.Interpolation.pow2)))
        ));
    }

    private void layoutCells() {
        // Centres the cell table horizontally with its bottom 150 above the buttons, so with
        // buttons at y 200 it sits at 350.
        cellTable.setPosition(this.getWidth() / 2f - cellTable.getWidth() / 2f, claimButton.getY() + 150);

        int index = 0;
        for (ObjectIntMap.Entry<String> materialId : materials) {
            // Cells are created once per material id and reused on later shows.
            if (!cells.containsKey(materialId.key)) {
                cells.put(materialId.key, new MaterialRewardCell());
            }

            MaterialRewardCell cell = cells.get(materialId.key);
            cell.setData(GameApp.getInstance().getGameData().getMaterialById(materialId.key), materialId.value);

            cellTable.add(cell);

            cell.clearActions();
            cell.setTransform(true);

            // Laying out the table first gives the new cell its real size, so the origin set next
            // is its true centre.
            cellTable.layout();
            cell.setOrigin(cell.getWidth() / 2f, cell.getHeight() / 2f);
            // Zero X scale collapses the cell to a vertical sliver. Each cell then widens to full
            // size after a stagger of its index times 0.1 s, so the third cell starts at 0.2 s.
            cell.setScale(0f, 1f);

            cell.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(index * 0.1f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(2513786880L);
                    }
                }),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1,1,0.15f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Once back at scale 1, the cell stops drawing with its own transform.
                        cell.setTransform(false);
                    }
                })
            ));

            index++;
        }
    }

    /**
     * animateIn and the cells read the controller and map stored here, so both must be set before
     * the box action reaches animateIn. show also resets claimed and re-enables the ad button that
     * an earlier ad claim left disabled.
     */
    public void show(ObjectIntMap<String> materialList, DocksLineBuildingController controller) {
        this.materials = materialList;

        this.controller = controller;

        GameApp.getInstance().getGameScreen().getUiStage().addActor(this);

        this.dimmer.getColor().a = 0f;

        this.dimmer.clearActions();
        this.dimmer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f));

        claimed = false;

        // Centred using the image's own size and scaled about its centre, so it grows in place
        // from nothing.
        boxImage.setPosition(this.getWidth() / 2f - boxImage.getWidth() / 2f, this.getHeight() / 2f - boxImage.getHeight() / 2f);
        boxImage.setOrigin(Align.center);
        boxImage.setScale(0f);
        boxImage.getColor().a = 0f;

        this.addActor(boxImage);
        boxImage.clearActions();

        adButton.getColor().a = 1f;
        adButton.setTouchable(Touchable.enabled);

        GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-pack-open", dimmer, dimmer.getWidth() / 2f, dimmer.getHeight() / 2f);

        boxImage.setDrawable(FontFactory.getFont("ui-master-box-closed"));
        // Timeline: fade in over 0.15 s while swinging up to twice size over 0.55 s, then hold
        // 0.35 s. At about 0.9 s it swaps to the opened box and starts animateIn, then bursts to
        // seven times size while fading over 0.25 s and detaches.
        boxImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.15f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(2,2,0.55f, com.badlogic.gdx.math.Interpolation.swingOut)
            ),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.35f),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                @Override
                public void run() {
                    boxImage.setDrawable(FontFactory.getFont("ui-master-box-opened"));
                    animateIn();
                }
            }),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(7,7,0.25f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f)),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                @Override
                public void run() {
                    boxImage.remove();
                }
            })
        ));
        GameApp.getInstance().getAudioManager().postGlobalEvent(107670892L);
    }

    private void showTooltip(long amount) {
        GameApp.getInstance().getTooltipManager().showMultipliedItemsAmountTooltip(adButton, NumberFormatter.format(amount));
    }

    /**
     * Fixed-size 286x395 card, aligned to the top, stacking a material name, an icon in a framed
     * holder and an amount.
     */
    static class  MaterialRewardCell extends BackgroundTable {
        private int amount;
        private AutoFitLabel  nameLabel;
        private Table iconHolder;
        private com.badlogic.gdx.scenes.scene2d.ui.Image iconImage;
        protected final AutoFitLabel amountLabel;

        public MaterialRewardCell() {
            this.setPrefSize(270 + 16, 373 + 22);
            this.top();

            this.setBackground(FontFactory.getFont("ui-recipe-background"));

            nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD,
                TextColor.BONE);
            nameLabel.setAlignment(Align.center);
            nameLabel.setEllipsis(true);
            this.add(nameLabel).padTop(25f - 4f).width(250).height(50f).row();

            iconHolder = new BackgroundTable();
            iconHolder.setBackground(FontFactory.getFont("ui-stat-icon-background"));
            this.add(iconHolder).padTop(30f).row();

            iconImage = new com.badlogic.gdx.scenes.scene2d.ui.Image();
            iconImage.setScaling(Scaling.fit);

            iconHolder.add(iconImage).grow().pad(5f);

            amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            amountLabel.setAlignment(Align.center);
            this.add(amountLabel).growX().padTop(10f);
        }

        /**
         * Remembers the base amount for setScaledData and resets the amount color, so a cell
         * reused after a boosted show starts in the plain color again.
         */
        public void setData(MaterialData material, int amount) {
            this.amount = amount;
            nameLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

            iconImage.setDrawable(MaterialImageCache.getMaterialDrawable(material));

            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
            amountLabel.setColor(TextColor.BONE.getColor());
        }

        /**
         * Scales the stored base amount and truncates, so 7 at a scale of 1.5 shows 10; the stored
         * amount itself is left unchanged.
         */
        public void setScaledData(MaterialData material, float scale) {
            nameLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

            iconImage.setDrawable(MaterialImageCache.getMaterialDrawable(material));

            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(((long) (this.amount * scale))));
            amountLabel.setColor(TextColor.MOUNTAIN_MEADOW.getColor());

        }
    }
}
