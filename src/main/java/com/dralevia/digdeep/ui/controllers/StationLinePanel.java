/*
 * Shows one station line's delivery contract in one of four layouts (locked, start, waiting and
 * delivered) inside the right-hand column. Every widget for every state is built once in the
 * constructor, and each show method clears the shared tables, re-adds the widgets it needs and
 * queues fresh entry actions. While the contract is in PROGRESS, act() recomputes the remaining
 * time each frame from the controller's timer and derives the crystal cost of finishing now from
 * it. Once a second it refreshes the speed-up button label. Button listeners hand work to the
 * controller, and a watched video ad either cuts adSkipTime off the contract or finishes it for
 * free. Material slots are cached by material id and marked by whether the warehouse holds the
 * required amount.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.c0_2;
import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import progress.ProgressBar3;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.StationLineUserData;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.ui.dialogs.RefreshContractDialog;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.ScaleUtils;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import w2.a_2;
import x2.d_2;

import static app.media.GameResourceManager.FontStyle.BOLD;
import static app.text.StringKey.*;
import static app.ui.MarkupColor.JASMINE;
import static app.ui.NamedColor.PINE_TREE;
import static app.ui.Opacity.OPACITY_80;
import static app.ui.WidgetRegistry.FontSize.SIZE_36;
import static app.ui.WidgetRegistry.FontSize.SIZE_40;
import static app.ui.WidgetRegistry.FontSize.SIZE_60;

/**
 * contentTable comes from the base class: the station header goes in the left column and the
 * state-dependent content in the right column.
 */
public class StationLinePanel extends BaseControllerUI<StationLineController> {
    private Table infoTable;

    /**
     * Caches slots by material id, filled lazily by getMaterialSlot. Nothing here removes entries,
     * so a slot built for one contract is reused whenever the same material appears again.
     */
    private c0_2<String, MaterialSlot> materialSlots = new c0_2<>();

    // 3 paths
    // 1. start state
    // 2. progress state
    // 3. completed state

    // start state
    private IconButton refreshButton;
    /**
     * Start-state buttons: refresh opens the refresh dialog, and send starts the contract once the
     * warehouse covers every material.
     */
    private IconTextButton sendButton;

    // completed state
    private IconTextButton claimButton;

    // progress state
    private CrystalButton getNowButton;
    /**
     * The ad button has two roles, chosen by adSkipAvailable: cut adSkipTime off the contract, or
     * finish it outright.
     */
    private VideoAdButton speedUpButton;
    /**
     * Time one watched ad removes, scaled by station index in the constructor. It is compared
     * directly against remainingTime, so both use the same unit.
     */
    private int adSkipTime;
    /**
     * True when at least adSkipTime remains, set once a second by updateSpeedUpButton. It is read
     * when the ad finishes, not when the button is tapped.
     */
    private boolean adSkipAvailable;


    private Table buttonRow, topRow;
    private Table detailsTable;
    private Table rightColumn;

    //start state

    private Table iconRow;

    private Table materialsRow;
    private WrappedLabel youGetLabel;
    private Label rewardAmountLabel;
    private Label timerLabel;

    // progress state
    private Table rewardTicket;
    private WrappedLabel deliveryTimerLabel;
    private Image markerIcon;
    private Image trainIcon;
    /**
     * Final because it is assigned only in the constructor. It is bound to the controller's timer,
     * the same timer act() reads.
     */
    private final ProgressBar3 progressBar;
    private int crystalCost;
    private Image clockIcon;
    private Image coinsIcon;
    /**
     * Total minus elapsed on the controller's timer, truncated to a long and recomputed only in
     * PROGRESS. It stays 0 until the first PROGRESS frame.
     */
    private long remainingTime;

    /**
     * Starts at 1 so the first PROGRESS frame runs secondlyAct at once: with a delta of 0.016 it
     * becomes 1.016, which clears 1.008.
     */
    private float secondsTimer = 1f;

    // completed state
    private Image deliveredStamp;
    private Table deliveredTicket;
    private Table congratsRow;
    private WrappedLabel claimRewardLabel;
    /**
     * True from the start of showWaitingState until the reward ticket's action sequence runs its
     * Runnable. Meanwhile act() leaves the delivery timer text alone.
     */
    private boolean animating;
    private Table floorTile;
    private Table mineInfoTable;

    /**
     * Order matters: mineInfoTable has to exist before buildMineHeader fills it, and the buttons
     * have to exist before any show method places them.
     */
    public StationLinePanel(StationLineController controller) {
        super(controller);

        setPrefHeightOnly(450f);

        mineInfoTable = new Table();
        rightColumn = new Table();

        // Header column on the left, with the state-dependent column beside it.
        contentTable.add(mineInfoTable).W(1350).o();
        contentTable.add(rightColumn).m();

        buildMineHeader();

        setupButtons();

        floorTile = new Table();
        infoTable = new Table();

        // The config value grows linearly with the station: a config value of 600 gives 600 at
        // index 0 and 1800 at index 2.
        adSkipTime = GameScreen.getContext().getGameData().getGameConfigData().getStationAdSkipTime() * (controller.getStationIndex() + 1);

        floorTile.setBackground(SpriteCache.get("ui-mining-floor-tile"));
        // Stacking draws infoTable, which each show method rebuilds, on top of the floor tile
        // background.
        rightColumn.stack(floorTile, infoTable).m();

        buttonRow = new Table();
        detailsTable = new Table();
        topRow = new Table();
        topRow.left();
        materialsRow = new Table();
        iconRow = new Table();

        Label sendingItemLabel = WidgetRegistry.newTrackedPlainButton(SENDING_ITEMS, SIZE_36, JASMINE);
        sendingItemLabel.e(Align.left);

        // iconRow holds only this caption and is shown above the material slots in the start
        // state.
        iconRow.add(sendingItemLabel).n();

        youGetLabel = WidgetRegistry.newTrackedArgButton(YOU_GET, SIZE_40, BOLD, JASMINE);
        rewardAmountLabel = WidgetRegistry.newLabel("", SIZE_60, BOLD, JASMINE);
        timerLabel = WidgetRegistry.newLabel("", SIZE_40, BOLD, JASMINE);
        timerLabel.e(Align.center);

        // progress state

        rewardTicket = new Table();
        rewardTicket.top();

        rewardTicket.pad(20, 46,0, 30);
        rewardTicket.setBackground(SpriteCache.get("ui-ticket-background"));

        WrappedLabel label = WidgetRegistry.newTrackedPlainButton(CARGO_SENT_TO_CITY, SIZE_36, JASMINE);

        Image clockSmallIcon = new Image(SpriteCache.get("ui-clock-icon"));
        // The table's width is known only after layout, so the clock icon is re-anchored every
        // frame. Its centre sits on the right edge: with a width of 200 and an icon width of 40, x
        // is 180.
        Table clockTable = new Table() {
            @Override
            public void act(float delta) {
                super.act(delta);
                clockSmallIcon.setPosition(getWidth() - clockSmallIcon.getWidth() / 2f, 0f);
            }
        };
        clockTable.setBackground(SpriteCache.get("ui-resource-slot-left-tile-locked"));
        // Filled every frame by act() with the remaining delivery time, except while the
        // waiting-state entry is animating.
        deliveryTimerLabel = WidgetRegistry.newTrackedPlainButton(EMPTY, SIZE_36, JASMINE);
        clockTable.add(deliveryTimerLabel).n();
        clockTable.addActor(clockSmallIcon);

        markerIcon = new Image(SpriteCache.get("ui-marker-icon"));
        markerIcon.setScaling(Scaling.b);
        trainIcon = new Image(SpriteCache.get("ui-train-icon"));
        trainIcon.setScaling(Scaling.b);

        // Each frame puts the marker centred on the bar's left end and the train at the fill's
        // current end, both resting on top of the bar.
        progressBar = new ProgressBar3(ProgressBar3.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false) {
            @Override
            public void act(float delta) {
                super.act(delta);

                float progressInPixels = getProgress() * getWidth();

                // Calculate position, keeping icons within bounds
                float trainTargetX = progressInPixels;
                // Holds the train back so it never overlaps the marker. With a marker 40 wide and
                // a train 60 wide, the train's centre stays at 50 until the fill passes 50 pixels.
                if (progressInPixels < markerIcon.getWidth() / 2 + trainIcon.getWidth() / 2) {
                    trainTargetX = markerIcon.getWidth() / 2 + trainIcon.getWidth() / 2;
                }

                // Update position of the two icons
                markerIcon.setPosition(-markerIcon.getWidth() / 2, getHeight());
                trainIcon.setPosition(trainTargetX - trainIcon.getWidth() / 2, getHeight());

            }
        };

        progressBar.setFillColor(NamedColor.TIGERS_EYE.getColor());
        progressBar.setFillPadding(5f);

        // The bar reads its progress from the controller's contract timer, so it advances without
        // the panel feeding it values.
        progressBar.setTimer(controller.getTimer());

        progressBar.addActor(markerIcon);
        progressBar.addActor(trainIcon);

        rewardTicket.add(label).z(0, 5, 12, 0).n().K();
        rewardTicket.add(clockTable).p(60).E(35).n().K();

        rewardTicket.add(progressBar).n().p(25).z(100, 20, 0, 50);

        clockIcon = new Image(SpriteCache.get("ui-clock-icon"));
        clockIcon.setScaling(Scaling.b);
        coinsIcon = new Image(SpriteCache.get("ui-coins-icon"));
        coinsIcon.setScaling(Scaling.b);


        // delivered state
        deliveredStamp = new Image(SpriteCache.get("ui-delivered-stamp"));
        deliveredStamp.setScaling(Scaling.b);

        // Pins the stamp to the ticket's top-right corner, 10 in from the right and 20 down from
        // the top. This is recomputed each frame because the ticket's size comes from layout.
        deliveredTicket = new Table() {
            @Override
            public void act(float delta) {
                super.act(delta);
                deliveredStamp.setX(deliveredTicket.getWidth() - deliveredStamp.getWidth() - 10f);
                deliveredStamp.setY(deliveredTicket.getHeight() - deliveredStamp.getHeight() - 20f);
            }
        };

        deliveredTicket.top();

        deliveredTicket.pad(20, 46, 0, 30);
        deliveredTicket.setBackground(SpriteCache.get("ui-ticket-background"));

        WrappedLabel label2 = WidgetRegistry.newTrackedPlainButton(CARGO_DELIVERED, SIZE_36, JASMINE);

        Table trainTable = new Table();
        Image trainSmall = new Image(SpriteCache.get("ui-train-icon"));
        trainSmall.setScaling(Scaling.b);
        trainSmall.setY(20f);

        // Full strip tinted in pine tree, with the small train raised 20 above its bottom, to show
        // the finished journey.
        trainTable.setBackground(SpriteCache.getWithTint("ui-quest-progress-fill", PINE_TREE));

        trainTable.addActor(trainSmall);
        deliveredTicket.add(label2).n().K();


        deliveredTicket.add(trainTable).z(170, 30, 0, 20).p(20).n();

        deliveredTicket.addActor(deliveredStamp);

        congratsRow = new Table();
        Image leftDecor = new Image(SpriteCache.get("ui-warehouse-machine-material-window-decor"));
        // Mirrored about its own centre, so the two decor pieces face each other around the
        // congratulations label.
        leftDecor.setOriginX(leftDecor.getWidth() / 2f);
        leftDecor.setScaleX(-1);
        Image rightDecor = new Image(SpriteCache.get("ui-warehouse-machine-material-window-decor"));
        Label congratsLabel = WidgetRegistry.newTrackedArgButton(CONGRATULATIONS, SIZE_36, BOLD, JASMINE);
        congratsLabel.e(Align.center);

        congratsRow.add(leftDecor).F(10);
        congratsRow.add(congratsLabel);
        congratsRow.add(rightDecor).F(10);

        claimRewardLabel = WidgetRegistry.newTrackedArgButton(CLAIM_REWARD, SIZE_40, BOLD, JASMINE);
        // Built once and shown only in the delivered layout, above the coin amount and the claim
        // button.
        claimRewardLabel.m(true);
        claimRewardLabel.e(Align.center);

    }


    /**
     * Each button listener posts the same global event and calls a controller action; the speed-up
     * button instead routes its completion to onSpeedUpClicked. The speed-up label is rewritten
     * later by updateSpeedUpButton and the waiting-state Runnable.
     */
    private void setupButtons() {
        refreshButton = ButtonFactory.newLabelPair("ui-secondary-blue-button", "ui-refresh-icon");
        sendButton = ButtonFactory.newLabeledButton("ui-main-yellow-button", SEND, SIZE_40, JASMINE);
        claimButton = ButtonFactory.newLabeledButton("ui-main-green-button", COMMON_CLAIM, SIZE_40, JASMINE);
        speedUpButton = ButtonFactory.newArgButton(COMMON_TEXT, "- " + TimeFormatCache.formatTimerCompact(adSkipTime, true));

        speedUpButton.setOnComplete(() -> {
            onSpeedUpClicked();
        });


        sendButton.addListener(new d_2() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                // Only reachable when updateSendButton has left the button touchable, that is,
                // when every material is in stock.
                controller.startContract();
                GameScreen.getContext().getEventManager().postGlobalEvent(1584507803L);
            }
        });

        claimButton.addListener(new d_2() {

            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                // The coin effect starts at the coins icon's stage position. It reads the contract
                // reward before claimReward is called.
                GameScreen.getContext().getRewardEffects().playCoinReward(coinsIcon.localToStageCoordinates(new t2.n_2(0, 0)), controller.getStationLineData().contractData.reward);
                controller.claimReward();
                GameScreen.getContext().getEventManager().postGlobalEvent(1584507803L);

            }
        });

        refreshButton.addListener(new d_2() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                GameScreen.getContext().getEventManager().postGlobalEvent(1584507803L);

                // The contract restarts only when the dialog reports a refresh through the
                // callback; the click alone changes nothing.
                GameScreen.getContext().getDialogs().showRefreshContractDialog(new RefreshContractDialog.RefreshCallback() {
                    @Override
                    public void onRefreshed() {
                        controller.restartContract();
                    }
                });
            }
        });

        // Its crystal price and affordability are refreshed every frame by act() while the
        // contract is in progress.
        getNowButton = ButtonFactory.finishButton(GET_NOW);

        getNowButton.addListener(new d_2() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                GameScreen.getContext().getEventManager().postGlobalEvent(1584507803L);
                super.l(event, x, y);
                controller.finishNowWithCrystals();
            }
        });
    }


    /**
     * Fills mineInfoTable, so it must run after that table is created. It shows the station
     * caption, then the station name between two dividers, then a decoration below.
     */
    private void buildMineHeader() {
        Label stationLabel = WidgetRegistry.newTrackedPlainButton(STATION, SIZE_36, JASMINE);
        Label mineNameLabel = WidgetRegistry.newSimpleLabel(controller.getStationName(), SIZE_36, JASMINE);

        Table innerTable = new Table();

        stationLabel.e(Align.center);
        mineNameLabel.e(Align.center);

        Image lt = new Image(SpriteCache.get("ui-mine-left-devider"));
        Image rt = new Image(SpriteCache.get("ui-mine-right-devider"));
        Image dp = new Image(SpriteCache.get("ui-mine-devider-decor"));
        dp.setScaling(Scaling.b);

        mineInfoTable.top();

        mineInfoTable.add(stationLabel).n().F(-70f).K();
        mineInfoTable.add(innerTable).n().p(37f).F(-10f).K();
        innerTable.add(lt).m();
        innerTable.add(mineNameLabel).y(3f);
        innerTable.add(rt).m();
        mineInfoTable.add(dp).n().F(10f);
    }

    /**
     * Worked example with adSkipTime at 1800: at 2000 remaining the label reads "- " and the
     * formatted 1800; at 1500 it reads GET_NOW, because onAdWatched would then finish the
     * contract. An exact tie counts as available.
     */
    private void updateSpeedUpButton() {
        adSkipAvailable = adSkipTime <= remainingTime;

        if (!adSkipAvailable) {
            speedUpButton.setLabelText(GET_NOW);
        } else {
            speedUpButton.setLabelText(COMMON_TEXT, "- " + TimeFormatCache.formatTimerCompact(adSkipTime, true));
        }
    }

    /**
     * Does nothing outside START. It stops at the first material the warehouse lacks; with an
     * empty material map the button stays enabled. The touchable flag is what actually blocks
     * taps.
     */
    private void updateSendButton() {
        if (controller.getStationLineData().state != StationLineUserData.State.START) return;
        boolean available = true;

        for(ObjectIntMap.Entry<String> mat:controller.getStationLineData().contractData.materials) {
            int amount = GameScreen.getContext().getUserData().getWarehouse().getMaterialAmount(mat.key);
            if(amount < mat.value) {
                available = false;
                break;
            }
        }

        if(available) {
            sendButton.setTouchable(Touchable.enabled);
            sendButton.getColor().d = 1f;
        } else {
            sendButton.setTouchable(Touchable.disabled);
            sendButton.getColor().d = 0.5f;
        }
    }

    /**
     * Only PROGRESS does per-frame work here. Other states rely on the show methods and on
     * material change callbacks.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (controller.getStationLineData().state == StationLineUserData.State.PROGRESS) {
            // Truncated toward zero: with a total of 100.7 and 30.2 elapsed, remainingTime is 70.
            remainingTime = (long) (controller.getTimer().getTotalTime() - controller.getTimer().getElapsedTime());

            secondsTimer += delta;
            // The threshold sits half a frame past one second, and the counter resets to 0 rather
            // than subtracting. Leftover time is dropped, so the refresh happens at most once per
            // roughly one second.
            if (secondsTimer >= 1f + (delta / 2f)) {
                secondlyAct();
                secondsTimer = 0f;
            }

            // Recomputed every frame, so the price falls along with the countdown. Affordability
            // is checked against the same cost the button displays.
            crystalCost = ScaleUtils.toScaledIntWithFactor(remainingTime, 0.7f);
            getNowButton.setAvailable(GameScreen.getContext().getUserData().canAffordCrystals(crystalCost));
            getNowButton.setCrystals(crystalCost);

            if(!animating) {
                deliveryTimerLabel.setKeyWithArgs(StringKey.WILL_BE_DELIVERED_IN_TIMER, TimeFormatCache.formatTimerCompact((int) remainingTime, false));
            }
        }
    }

    /**
     * Runs only the speed-up label refresh for now; work that is needed once a second belongs
     * here.
     */
    private void secondlyAct() {
        updateSpeedUpButton();
    }

    /**
     * Creates the slot on first request and returns the cached one afterwards, so showStartState
     * re-adds the same instances after clearing the row.
     */
    private MaterialSlot getMaterialSlot(String materialId) {
        if (!materialSlots.e(materialId)) {
            MaterialSlot slot = new MaterialSlot(materialId);
            materialSlots.u(materialId, slot);
        }
        return materialSlots.j(materialId);
    }

    /**
     * Ignored outside START, for materials the contract does not ask for, and for materials that
     * have no slot yet. The new stock is compared with the required amount stored in the slot by
     * setAmount.
     */
    public void onMaterialAmountChanged(String changed, int newAmount) {
        if (controller.getStationLineData().state != StationLineUserData.State.START) return;

        if (controller.getStationLineData().contractData.materials.containsKey(changed)) {

            if (materialSlots.e(changed)) {
                materialSlots.j(changed).setAvailable(newAmount >= materialSlots.j(changed).getAmount());
                updateSendButton();
            }
        }
    }

    /**
     * The ad is prepared, given its callback, then shown. adSkipAvailable is read when the ad
     * finishes, so a value refreshed during playback decides which branch runs.
     */
    private void onSpeedUpClicked() {
        GameScreen.getContext().getVideoAds().prepare();
        GameScreen.getContext().getVideoAds().setCallback(new VideoAdCallback() {
            @Override
            public void onAdWatched() {
                if(adSkipAvailable) {
                    completeAfterAd();
                } else {
                    controller.finishNowForFree();
                }
                // Forces secondlyAct on the next PROGRESS frame, so the label reflects the new
                // remaining time at once.
                secondsTimer = 1f;
            }
        });

        GameScreen.getContext().getVideoAds().show();
    }



    /**
     * Reuses the shared tables, so every other layout's children are cleared first. Only the claim
     * path is built here: the congratulations row, the delivered ticket and the reward with the
     * claim button.
     */
    public void showDeliveredState() {

        infoTable.clearChildren();
        topRow.clearChildren();
        detailsTable.clearChildren();
        buttonRow.clearChildren();


        infoTable.pad(32, 50, 32, 32);

        topRow.add(congratsRow).n();

        detailsTable.add(topRow).n().C(50f).K();
        detailsTable.add(deliveredTicket).m();

        infoTable.add(detailsTable).m().E(30f);

        rewardAmountLabel.k(NumberFormatter.formatCompact(controller.getStationLineData().contractData.reward));

        buttonRow.add(claimRewardLabel).n().C(10f).K();
        Table row = new Table();
        row.add(coinsIcon).E(20f).W(56f);
        row.add(rewardAmountLabel).C(5f);
        buttonRow.add(row).n().C(30f).K();
        buttonRow.add(claimButton).Q(343, 144);

        infoTable.add(buttonRow).o();

        // Each animated widget has its actions cleared before new ones are queued. Calling this
        // again restarts the entry instead of stacking a second sequence.
        claimButton.getColor().d = 0f;
        claimButton.clearActions();
        claimButton.addAction(a_2.D(
                a_2.e(0.2f),
                a_2.l(0f, -100f, 0f),
                a_2.e(0.55f),
                a_2.q(a_2.m(0f, 100f, 0.2f, t2.f_2.f), a_2.g(0.3f))
        ));

        deliveredTicket.getColor().d = 0f;
        deliveredTicket.clearActions();
        deliveredTicket.addAction(a_2.C(
                a_2.e(0.2f),
                a_2.l(-200f, 0f, 0f),
                a_2.q(a_2.l(200f, 0f, 0.2f), a_2.g(0.3f))
        ));

        deliveredStamp.clearActions();
        deliveredStamp.getColor().d = 0f;
        deliveredStamp.setScale(5);
        // The stamp starts at five times its size before its sequence is queued. The first step
        // posts a global event from the Runnable.
        deliveredStamp.addAction(a_2.r(
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        GameScreen.getContext().getEventManager().postGlobalEvent(2385551555L);
                    }
                }),
                a_2.h(0.3f, t2.f_2.f),
                a_2.z(1f, 1f, 0.3f, t2.f_2.f)));
    }

    /**
     * Sets secondsTimer to 1 so the first PROGRESS frame refreshes the speed-up label. animating
     * stays true until the reward ticket's sequence reaches its Runnable.
     */
    public void showWaitingState() {

        secondsTimer = 1f;
        animating = true;

        infoTable.clearChildren();
        topRow.clearChildren();
        detailsTable.clearChildren();
        buttonRow.clearChildren();


        infoTable.pad(32, 50, 32, 32);

        rewardAmountLabel.k(NumberFormatter.formatCompact(controller.getStationLineData().contractData.reward));

        topRow.add(youGetLabel);
        topRow.add(coinsIcon).W(56f).z(0, 20, 0, 20);
        topRow.add(rewardAmountLabel);

        detailsTable.add(topRow).n().C(0f).K();
        detailsTable.add(rewardTicket).m();

        infoTable.add(detailsTable).m().E(30f);

        buttonRow.bottom();
        buttonRow.add(speedUpButton).C(34).Q(340f, 126f).K();
        buttonRow.add(getNowButton).Q(340f, 140f);

        infoTable.add(buttonRow).o();

        topRow.clearActions();
        topRow.addAction(a_2.C(
                a_2.e(0.2f),
                a_2.q(a_2.i(0f), a_2.l(200f, 0f, 0f)),
                a_2.q(a_2.g(0.2f), a_2.m(-200f, 0f, 0.2f, t2.f_2.f))
        ));

        buttonRow.getColor().d = 0f;
        buttonRow.clearActions();
        buttonRow.addAction(a_2.g(0.7f));

        rewardTicket.getColor().d = 0f;
        rewardTicket.clearActions();
        rewardTicket.addAction(a_2.D(
                a_2.e(0.2f),
                a_2.l(-200f, 0f, 0f),
                a_2.q(a_2.l(200f, 0f, 0.2f), a_2.g(0.3f)),
                a_2.w(new Runnable() {
                    @Override
                    public void run() {
                        // Rewrites only the label, with the same threshold as updateSpeedUpButton:
                        // with adSkipTime at 1800, 1799 left shows GET_NOW and 1800 shows the skip
                        // text. adSkipAvailable itself is still set by updateSpeedUpButton.
                        animating = false;
                        long timeLeft = controller.getTimeLeft2();
                        if(timeLeft < adSkipTime) {
                            speedUpButton.setLabelText(GET_NOW);
                        } else {
                            speedUpButton.setLabelText(COMMON_TEXT, "- " + TimeFormatCache.formatTimerCompact(adSkipTime, true));
                        }
                    }
                })
        ));

        // The event is posted only while navigation is in the station building mode.
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameScreen.getContext().getEventManager().postGlobalEvent(999313631L);
        }
    }


    /**
     * Passes the full adSkipTime; the caller only takes this path when at least that much time
     * remains.
     */
    private void completeAfterAd() {
        controller.reduceContractTime(adSkipTime);
    }

    /**
     * Clears only infoTable. The other shared tables keep their children but are not re-added, and
     * the next show method clears them anyway.
     */
    public void showLockedState(int requiredLevel) {
        infoTable.clearChildren();

        Label lockedLabel = WidgetRegistry.newTrackedArgButton(COMMON_LOCKED, SIZE_60, BOLD, JASMINE);
        lockedLabel.e(Align.center);
        Image lockedIcon = new Image(SpriteCache.get("ui-lock-icon"));
        lockedIcon.setScaling(Scaling.b);


        Table requiredLevelBox = new Table();
        requiredLevelBox.setBackground(SpriteCache.getWithOpacity("ui-required-background", OPACITY_80));
        WrappedLabel requiredLevelLabel = WidgetRegistry.newTrackedArgButton(EMPTY, SIZE_40, BOLD, JASMINE);
        requiredLevelLabel.e(Align.center);
        // requiredLevel is passed as the argument of the required-level text.
        requiredLevelLabel.setKeyWithArgs(COMMON_REQUIRED_LEVEL, requiredLevel);
        requiredLevelBox.add(requiredLevelLabel).n().z(5, 20, 15, 20);

        infoTable.add(lockedLabel).n().K();
        infoTable.add(lockedIcon).W(56f).F(33f).C(33f).K();
        infoTable.add(requiredLevelBox);
    }

    /**
     * updateSendButton reads the saved state itself, so it only takes effect when the data is
     * already in START.
     */
    public void showStartState() {
        updateSendButton();

        infoTable.clearChildren();
        detailsTable.clearChildren();
        topRow.clearChildren();
        buttonRow.clearChildren();
        materialsRow.clearChildren();


        infoTable.pad(32, 50, 32, 32);

        rewardAmountLabel.k(NumberFormatter.formatCompact(controller.getStationLineData().contractData.reward));
        // Shows the contract's full duration before it starts, cast to int for the formatter.
        timerLabel.k(TimeFormatCache.formatTimerCompact((int) controller.getDuration(), false));


        topRow.add(youGetLabel);
        topRow.add(coinsIcon).W(56f).z(0, 20, 0, 20);
        topRow.add(rewardAmountLabel);
        topRow.add(refreshButton).i().J().Q(150f, 90f).F(20f).E(20f);


        detailsTable.add(topRow).n().C(40f).K();
        detailsTable.add(iconRow).n().C(13f).K();
        detailsTable.add(materialsRow).m();

        // Cell defaults apply to cells added afterwards, so they have to be set before the slot
        // loops below.
        materialsRow.defaults().T(20f);

        infoTable.add(detailsTable).m().E(30f);

        buttonRow.add(clockIcon).K();
        buttonRow.add(timerLabel).F(32f).C(32f).n().K();
        buttonRow.add(sendButton).Q(300, 125f);

        infoTable.add(buttonRow).o();

        // counterIndex picks each slot's cell alignment by position: the first, second and third
        // slots each get their own. It keeps counting into the padding loop, and any material past
        // the third still has its slot updated but is not added to the row.
        int counterIndex = 1;
        for (ObjectIntMap.Entry<String> mat : controller.getStationLineData().contractData.materials) {

            MaterialSlot materialSlot = getMaterialSlot(mat.key);
            materialSlot.setAmount(mat.value);
            // The tick and colour come from the warehouse stock against the required amount, the
            // same rule onMaterialAmountChanged applies later.
            materialSlots.j(mat.key).setAvailable((GameScreen.getContext().getUserData().getWarehouse().getMaterialAmount(mat.key)) >= mat.value);

            if (counterIndex == 1) {
                materialsRow.add(materialSlot).r().i();
            } else if (counterIndex == 2) {
                materialsRow.add(materialSlot).c();
            } else if (counterIndex == 3) {
                materialsRow.add(materialSlot).J().i();
            }
            counterIndex++;
        }

        // Pads the row up to three slots with "empty" slots; with 1 material, 2 empty
        // slots follow. A size above 3 makes this negative, so the loop adds nothing.
        int amountLeft = 3 - controller.getStationLineData().contractData.materials.size;

        for (int i = 0; i < amountLeft; i++) {

            // Each padding pass gets its own "empty" slot.
            MaterialSlot materialSlot = new MaterialSlot("empty");

            if (counterIndex == 1) {
                materialsRow.add(materialSlot).r().i();
            } else if (counterIndex == 2) {
                materialsRow.add(materialSlot).c();
            } else if (counterIndex == 3) {
                materialsRow.add(materialSlot).J().i();
            }
            counterIndex++;
        }

        topRow.clearActions();
        topRow.addAction(a_2.C(
                a_2.e(0.2f),
                a_2.q(a_2.i(0f), a_2.l(200f, 0f, 0f)),
                a_2.q(a_2.g(0.2f), a_2.m(-200f, 0f, 0.2f, t2.f_2.f))
        ));

        iconRow.clearActions();
        iconRow.addAction(a_2.C(
                a_2.e(0.2f),
                a_2.q(a_2.i(0f), a_2.l(0f, -50f, 0f)),
                a_2.q(a_2.g(0.2f), a_2.m(0f, 50f, 0.2f, t2.f_2.f))
        ));

        buttonRow.clearActions();
        buttonRow.getColor().d = 0f;
        buttonRow.addAction(a_2.C(
                a_2.e(0.2f),
                a_2.p(a_2.l(0f, 100f, 0f)),
                a_2.q(a_2.m(0f, -100f, 0.2f, t2.f_2.f), a_2.g(0.2f))
        ));
        // Each child gets waveIndex times 0.1 as the argument of its first action: 0.1 for slot 1,
        // 0.2 for slot 2 and 0.3 for slot 3, so the slots enter one after another.
        int waveIndex = 1;
        for (Actor child : materialsRow.getChildren()) {
            child.clearActions();
            child.getColor().d = 0f;
            child.addAction(a_2.B(a_2.e(waveIndex * 0.1f), a_2.g(0.15f)));
            waveIndex++;
        }
    }

    /**
     * One fixed-size cell of 220 by 185. The background, the material icon and the amount are
     * stacked, a check icon sits in the top-right corner, and a tap opens the contract item
     * tooltip.
     */
    class MaterialSlot extends PrefSizeWidget implements ColorPalette {

        private Table slotBackground, slotContent, amountRow;
        private Label amountLabel;
        private Image itemIcon, checkIcon;
        private int amount;

        public MaterialSlot(String materialId) {
            setPrefSize(220f, 185f);
            setTouchable(Touchable.enabled);

            slotBackground = new Table();
            slotBackground.setBackground(SpriteCache.get("ui-resource-slot"));

            slotContent = new Table();
            amountRow = new Table();
            amountRow.bottom();

            MaterialData material = GameScreen.getContext().getGameData().getMaterialById(materialId);

            // The icon and the amount label exist only when the id resolves to material data.
            if (material != null) {
                itemIcon = new Image(MaterialDrawables.getDrawable(material));
                itemIcon.setScaling(Scaling.b);
                slotContent.add(itemIcon).y(25f);

                amountLabel = WidgetRegistry.newSimpleLabel("", SIZE_40, JASMINE);
                amountLabel.e(Align.right);

                amountRow.add(amountLabel).n().z(0, 0, 10, 10);
            }

            stack(slotBackground, slotContent, amountRow).m();

            checkIcon = new Image(SpriteCache.get("ui-check-icon"));
            checkIcon.setScaling(Scaling.b);
            checkIcon.setWidth(50f);
            // Uses the preferred size because the real size is not set yet: x is 220 minus 50,
            // which is 170.
            checkIcon.setPosition(getPrefWidth() - checkIcon.getWidth(), getPrefHeight() - checkIcon.getHeight());
            addActor(checkIcon);

            checkIcon.setVisible(false);


            addListener(new d_2() {
                @Override
                public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                    super.l(event, x, y);
                    GameScreen.getContext().getTooltipManager().showContractItemTooltip(material, MaterialSlot.this);
                    event.a();
                }
            });

        }

        private void setAmount(int amount) {
            this.amount = amount;
            // The amount is kept for comparisons in onMaterialAmountChanged and displayed padded
            // to width 4 by NumberFormatter.
            amountLabel.k(NumberFormatter.formatPadded(amount, 4));
        }

        public int getAmount() {
            return this.amount;
        }

        /**
         * Available shows the tick and bone-coloured text; unavailable hides the tick and uses
         * deep carrot orange.
         */
        public void setAvailable(boolean isAvailable) {
            checkIcon.setVisible(isAvailable);
            if (isAvailable) {
                amountLabel.setColor(boneColor);
            } else {
                amountLabel.setColor(deepCarrotOrangeColor);
            }
        }
    }
}
