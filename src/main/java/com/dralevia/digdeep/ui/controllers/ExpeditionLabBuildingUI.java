/*
 * Drives the panel for one expedition lab building. The panel shows a stats row on top and an
 * inner area that holds one view at a time: locked, unlock, start, progress or claim. Each
 * set*View method clears the inner area and refills it, reusing the same labels, buttons and
 * material table. Button clicks call the matching controller method. While a time provider is set,
 * act refreshes the countdown and the finish-now price every frame, and the coin and crystal event
 * handlers refresh which buttons are available.
 */
package com.dralevia.digdeep.ui.controllers;

import b.a.a.a0.a.f;
import b.a.a.a0.a.j.a_2;
import b.a.a.a0.a.k.e;
import b.a.a.a0.a.k.h;
import b.a.a.a0.a.k.q;
import b.a.a.a0.a.l.d;
import b.a.a.a0.a.l.l;

import com.badlogic.gdx.math.n;
import com.badlogic.gdx.utils.a0;
import com.badlogic.gdx.utils.j0;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.components.ButtonFactory;
import com.dralevia.digdeep.components.ExpeditionTimeProvider;
import com.dralevia.digdeep.components.LabelFactory;
import com.dralevia.digdeep.components.LabelFactory.FontSize;
import com.dralevia.digdeep.components.StyledLabel;
import com.dralevia.digdeep.components.TextColor;
import com.dralevia.digdeep.components.buttons.ActionButton;
import com.dralevia.digdeep.components.buttons.ClaimButton;
import com.dralevia.digdeep.components.buttons.FinishNowButton;
import com.dralevia.digdeep.controllers.ExpeditionLabBuildingController;
import com.dralevia.digdeep.utils.DrawableProvider;
import com.dralevia.digdeep.utils.Rarity;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.dralevia.digdeep.utils.PriceCalculator;
import com.dralevia.digdeep.data.gamedata.ExpeditionItemData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.localization.TextKey;
import com.dralevia.digdeep.ui.widgets.progress.ExpeditionProgressBar;

import java.util.Comparator;

public class ExpeditionLabBuildingUI extends BaseUI<ExpeditionLabBuildingController> implements IObserver {

    /**
     * Stored by setStartView and read by onCoinsChange for the start button's availability; it
     * stays 0 until setStartView has run.
     */
    private int expeditionPrice;

    /**
     * Non-null only from setProgressView until setClaimView clears it; act does per-frame
     * countdown work only while it is set.
     */
    private ExpeditionTimeProvider expeditionTimeProvider;

    private q backgroundTable;

    private q mainTable;

    private final q statsTopTable;

    /**
     * Cleared at the start of every set*View method, so only one view's widgets are in it at a
     * time.
     */
    private final q innerContentTable;

    /**
     * Shared by the start, progress and claim views; it holds the "?" label or the claim item
     * image, so every view that uses it clears it first.
     */
    private final q materialTable;

    private final StyledLabel claimableMaterialLabel;
    private final StyledLabel questionCharacterLabel;
    private final StyledLabel levelRequiredLabel;
    /**
     * Shown in both the start and progress views: setStartView gives it localized duration text,
     * and act then overwrites it with the bare remaining time.
     */
    private final StyledLabel durationLabel;

    /**
     * Its drawable is swapped in setClaimView, and the claim click reads its stage position and
     * drawable for the fly effect.
     */
    private e claimItemImage;

    private final ActionButton unlockLabButton;
    private final ActionButton startButton;

    private final ExpeditionProgressBar expeditionProgressBarWidget;
    private final FinishNowButton expeditionFinishNowButton;
    private final ClaimButton claimButton;

    /**
     * Recomputed every frame in act, and read both by the finish-now click and by
     * onCrystalsChange.
     */
    private int finishNowPrice;

    public ExpeditionLabBuildingUI(ExpeditionLabBuildingController controller, String labName, a0<Rarity, Float> rarityConfig) {
        super(controller);

        // Registers this instance with the event manager so the @EventHandler methods below
        // receive coin and crystal changes.
        EventManager.getInstance().registerObserver(this);

        setPrefSize(1040, 387);
        backgroundTable = new q();
        mainTable = new q();
        backgroundTable.setBackground(DrawableProvider.getDrawable("ui-mining-floor-tile"));
        // The background table is passed first to the stack, so the floor tile lies under the main
        // table's content.
        contentTable.stack(backgroundTable, mainTable).j();

        statsTopTable = new q();
        // Called only after statsTopTable is assigned, because the method adds its widgets to that
        // final field.
        buildStatsTopTable(labName, rarityConfig);

        innerContentTable = new q();
        innerContentTable.bottom();

        materialTable = new q();
        materialTable.setBackground(DrawableProvider.getDrawable("ui-main-button-backgrund"));

        mainTable.add(statsTopTable).k().F();
        mainTable.add(innerContentTable).j();

        claimableMaterialLabel = LabelFactory.createStyledLabel(FontSize.SIZE_36, TextColor.JASMINE);
        claimableMaterialLabel.c(1);

        questionCharacterLabel = LabelFactory.createStyledLabel(FontSize.SIZE_60, TextColor.JASMINE);
        questionCharacterLabel.c(1);
        // The "?" placeholder fills the material slot in the start and progress views, until
        // setClaimView puts the real item image there.
        questionCharacterLabel.setLocalizedText(TextKey.COMMON_TEXT, "?");

        levelRequiredLabel = LabelFactory.createStyledLabel(FontSize.SIZE_60, TextColor.RED);
        levelRequiredLabel.c(1);

        durationLabel = LabelFactory.createStyledLabel(FontSize.SIZE_36, TextColor.JASMINE);
        durationLabel.c(1);

        claimItemImage = new e();
        claimItemImage.d(j0.b);

        unlockLabButton = ButtonFactory.createActionButton(TextKey.EXPEDITION_UNLOCK_LAB);
        // Availability is set once here from the controller's prices and later refreshed by
        // onCoinsChange.
        unlockLabButton.setAvailable(GameContext.get().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        unlockLabButton.addListener(new d() {
            @Override
            public void l(f event, float x, float y) {
                super.l(event, x, y);

                controller.unlockLab();
            }
        });

        startButton = ButtonFactory.createActionButton(TextKey.COMMON_START);
        startButton.setAvailable(GameContext.get().getPlayerData().canAffordCoins(controller.getExpeditionPrice()));
        startButton.addListener(new d() {
            @Override
            public void l(f event, float x, float y) {
                super.l(event, x, y);

                controller.startExpedition();
            }
        });

        expeditionProgressBarWidget = new ExpeditionProgressBar(ExpeditionProgressBar.ProgressBarType.TIME, "ui-card-progress-glass", "ui-card-yellow-progress-fill", false);
        expeditionFinishNowButton = ButtonFactory.createFinishNowButton();
        expeditionFinishNowButton.addListener(new d() {
            @Override
            public void l(f event, float x, float y) {
                super.l(event, x, y);
                // The event carries the lab name and the finishNowPrice from the latest act frame,
                // and it is fired before controller.finishExpedition() runs.
                FinishNowEvent finishNow = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNow.setId(controller.getLabName());
                finishNow.setPrice(finishNowPrice);
                EventManager.getInstance().fireEvent(finishNow);

                controller.finishExpedition();
            }
        });

        claimButton = ButtonFactory.createClaimButton(TextKey.COMMON_CLAIM, FontSize.SIZE_60, TextColor.JASMINE);
        claimButton.addListener(new d() {
            @Override
            public void l(f event, float x, float y) {
                super.l(event, x, y);
                // The image's local origin (0, 0) is turned into stage coordinates so the fly
                // effect starts where the item is drawn; both the position and the drawable are
                // read before controller.claimItem() is called.
                n coords = claimItemImage.localToStageCoordinates(new n(0, 0));
                GameContext.get().getEffectsManager().playItemFlyEffect(coords, claimItemImage.a());

                controller.claimItem();
            }
        });
    }

    /**
     * Puts the lab name at the left of the stats row and a right-aligned strip of rarity icons,
     * each followed by its chance as a whole percentage.
     */
    private void buildStatsTopTable(String labName, a0<Rarity, Float> rarityConfig) {
        h nameLabel = LabelFactory.createLabel(labName, FontSize.SIZE_40, TextColor.JASMINE);

        statsTopTable.add(nameLabel).y(78).A(45);

        q rarityChancesContainer = new q();
        rarityChancesContainer.right();

        com.badlogic.gdx.utils.b_2<Rarity> rarityKeys = rarityConfig.p().k();
        // Sorts ascending by Rarity.getOrder(), so the icons follow that order rather than the
        // map's iteration order.
        rarityKeys.sort(new Comparator<Rarity>() {
            @Override
            public int compare(Rarity o1, Rarity o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });

        for(Rarity key : rarityKeys) {
            e rarityImage = new e(DrawableProvider.getDrawable(key.getIconName()));

            // The cast truncates, so a chance of 0.255 gives 25.5 and is shown as "25%".
            int percentage = (int) (rarityConfig.l(key) * 100);

            h percentageLabel = LabelFactory.createLabel(percentage + "%", FontSize.SIZE_36, TextColor.JASMINE);

            rarityChancesContainer.add(rarityImage).z(5);
            rarityChancesContainer.add(percentageLabel).z(20);
        }

        statsTopTable.add(rarityChancesContainer).k().z(39).A(45);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(expeditionTimeProvider != null) {
            // The cast drops the fraction, so 90.8 seconds remaining is formatted as 90 seconds.
            int remainingSeconds = (int)expeditionTimeProvider.getRemainingTime();

            // finish-now price follows the remaining time
            finishNowPrice = PriceCalculator.getFinishNowPrice((long) expeditionTimeProvider.getRemainingTime());

            expeditionFinishNowButton.updatePrice(finishNowPrice);

            // Replaces the localized duration text from setStartView with the bare formatted
            // countdown.
            durationLabel.i(TimeFormatter.formatTime(remainingSeconds, true, true));
        }
    }

    @EventHandler
    public void onCoinsChange(CoinsChangeEvent event) {
        // The unlock check asks the controller for its price, while the start check uses the
        // expeditionPrice stored by setStartView.
        unlockLabButton.setAvailable(GameContext.get().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        startButton.setAvailable(GameContext.get().getPlayerData().canAffordCoins(expeditionPrice));
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        // This runs on crystal changes and tests the finish-now price with canAffordCrystals. The
        // button's availability is only refreshed here, not when the price changes each frame.
        expeditionFinishNowButton.setAvailable(GameContext.get().getPlayerData().canAffordCrystals(finishNowPrice));
    }

    public void setTopTable() {

    }

    /**
     * Sets only the price shown on the button; its availability still comes from the constructor
     * and onCoinsChange.
     */
    public void setUnlockView(int unlockPrice) {
        innerContentTable.clearChildren();

        unlockLabButton.setPrice(unlockPrice);

        innerContentTable.add(unlockLabButton).x(39).P(400);
    }

    public void setStartView(int durationInSeconds, int expeditionPrice) {
        // Stored so that later coin changes re-check the start button against this price.
        this.expeditionPrice = expeditionPrice;
        innerContentTable.clearChildren();
        // The material table is cleared as well, because a previous claim view may have left the
        // item image in it.
        materialTable.clearChildren();

        materialTable.add(questionCharacterLabel).j();

        // The material slot, duration label and start button are added in that order, which is how
        // they appear from left to right.
        innerContentTable.add(materialTable).x(40).y(66).K(208).a();
        innerContentTable.add(durationLabel).x(97).k().a();
        innerContentTable.add(startButton).x(39).z(40).L(343, 144).a();

        startButton.setPrice(expeditionPrice);
        durationLabel.setLocalizedText(TextKey.EXPEDITION_DURATION, TimeFormatter.formatTime(durationInSeconds, true, true));

        // slide the button and the label into place while fading them in
        startButton.clearActions();
        // One interpolation is shared by the button, label and material table animations, so all
        // three move with the same easing over 0.3 seconds.
        com.badlogic.gdx.math.f.x interpolation = com.badlogic.gdx.math.f.f;
        startButton.addAction(a_2.B(a_2.q(a_2.l(0, -40, 0), a_2.h(0)),
                a_2.q(a_2.m(0, 40, 0.3f, interpolation), a_2.g(0.3f, interpolation))));

        durationLabel.clearActions();
        durationLabel.addAction(a_2.B(a_2.q(a_2.l(0, 70, 0), a_2.h(0)),
                a_2.q(a_2.m(0, -70, 0.3f, interpolation), a_2.g(0.3f, interpolation))));

        materialTable.clearActions();
        materialTable.addAction(a_2.B(a_2.h(0),
                a_2.g(0.3f, interpolation)));
    }

    public void setProgressView(ExpeditionTimeProvider expeditionTimeProvider) {
        // Once stored, act begins updating the countdown and the finish-now price on the next
        // frame.
        this.expeditionTimeProvider = expeditionTimeProvider;

        // The progress bar gets the same provider, so the bar and the countdown label read the
        // same remaining time.
        expeditionProgressBarWidget.setTimeProvider(expeditionTimeProvider);

        innerContentTable.clearChildren();
        materialTable.clearChildren();

        materialTable.add(questionCharacterLabel).j();

        innerContentTable.add(materialTable).x(40).y(66).K(208).a();

        // A new container is built on each call to stack the duration label above the progress bar
        // in the middle slot.
        q durationAndProgressContainer = new q();
        durationAndProgressContainer.bottom();

        innerContentTable.add(durationAndProgressContainer).j();

        durationAndProgressContainer.add(durationLabel).u(0, 30, 11, 30).k().F();
        durationAndProgressContainer.add(expeditionProgressBarWidget).u(0, 30, 55, 30).k();

        // The finish-now button takes the start button's slot with the same padding and 343 by 144
        // size.
        innerContentTable.add(expeditionFinishNowButton).x(39).z(40).L(343, 144).a();
    }

    public void setClaimView(String expeditionItemID) {
        // Clearing the provider stops act from overwriting the duration label and from recomputing
        // finishNowPrice.
        expeditionTimeProvider = null;
        innerContentTable.clearChildren();
        materialTable.clearChildren();

        ExpeditionItemData data = GameContext.get().getGameData().getExpeditionItemByID(expeditionItemID);

        // The image's drawable is made from the atlas region named by the item data.
        claimItemImage.c(new l(GameContext.get().getAtlas().l(data.getRegion())));

        materialTable.add(claimItemImage).j().t(5);

        innerContentTable.add(materialTable).x(40).y(66).K(208).a();

        // The label shows the title of the same item whose region fills the image.
        claimableMaterialLabel.i(GameContext.get().getGameData().getExpeditionItemByID(expeditionItemID).getTitle());

        innerContentTable.add(claimableMaterialLabel).x(97).k().a();
        innerContentTable.add(claimButton).x(39).z(40).L(343, 144).a();
    }

    /**
     * Shows only the red required-level text; the material slot and all buttons are left out.
     */
    public void setLockedView(int reqLevel) {
        innerContentTable.clearChildren();

        levelRequiredLabel.setLocalizedText(TextKey.COMMON_REQ_LEVEL, reqLevel);

        innerContentTable.add(levelRequiredLabel).j();
    }
}
