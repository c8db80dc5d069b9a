/*
 * Displays one station's transport contract panel and switches its body between a locked view, a
 * contract-to-send view, an in-transit view and a delivered view. All four views are rebuilt
 * inside the shared progressFill table. The constructor builds the reusable rows, labels, tickets
 * and buttons once, and showRequiredLevel, showActiveContract, playShowAnimation and showDelivered
 * then clear and refill progressFill from those pieces. Buttons pass player actions to the
 * StationLineController. While the contract is in PROGRESS, act polls the controller each frame to
 * refresh the timer, the crystal price and the skip label, and material slots are cached per key
 * and updated through onMaterialAmountChanged.
 */
package com.dralevia.digdeep.ui.controllers;

import app.assets.GameResourceManager;
import app.ads3.AdListener;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;

import java.util.Iterator;

/**
 * The type parameter gives the inherited controller field its StationLineController methods; as a
 * ResultCallback, onResult swaps the coin icon for the game mode it is given.
 */
public class TransportContractWidget extends ControllerPanel<StationLineController> implements ResultCallback {


    private NotificationTextButton sendButton;
    private NotificationTextButton claimButton;
    /**
     * Crystal-priced finish button; act recalculates its cost and whether it is available on every
     * PROGRESS frame.
     */
    private CrystalButton getNowButton;
    /**
     * Ad-driven skip button; its title switches between a "- time" cut label and GET_NOW depending
     * on canSkipTime.
     */
    private TimerButton countdownButton;

    /**
     * Crystal price for finishing at once, recomputed from remainingTime on every PROGRESS frame.
     */
    private int crystalCost;

    /**
     * True while playShowAnimation runs; act leaves timerLabel alone until the ticket animation's
     * final run step sets this back to false.
     */
    private boolean isAnimating;

    /**
     * True when remainingTime is at least skipTimeCost; onFinishNow uses it to choose between
     * cutting time and finishing for free.
     */
    private boolean canSkipTime;
    /**
     * Time left in transit: the cargo time provider's long value minus its float value, truncated
     * to a long in act.
     */
    private long remainingTime;

    private IconStackButton refreshButton;

    /**
     * One slot per material key, created lazily by getSlot and reused by later showActiveContract
     * calls; padding slots are never stored here.
     */
    private ObjectMap<String , MaterialSlot> slots = new ObjectMap<>();

    /**
     * Starts at 1 so that the first PROGRESS frame refreshes the skip label at once, not a second
     * later.
     */
    private float tickTimer = 1;
    private Table headerTable;
    private Table barContainer;
    /**
     * Static tile background; progressFill is stacked over it, and progressFill is the only table
     * that the view methods rebuild.
     */
    private Table progressBackground;
    private Table progressFill;
    /**
     * Amount of time cut per ad; it is set in the constructor before createButtons formats it into
     * the countdown label.
     */
    private int skipTimeCost;
    private Table actionRow;
    private Table detailsRow;
    private Table itemRow;
    private Table materialsRow;
    private Table statusRow;
    private AutoFitLabel youGetLabel;
    private AutoFitLabel rewardLabel;
    private AutoFitLabel durationLabel;
    private Table ticketTable;
    private AutoFitLabel timerLabel;
    private Image markerImage;
    private Image trainImage;
    /**
     * Time-based progress bar for the cargo trip; its act override also positions the marker and
     * train icons above the bar.
     */
    private final QuestProgress progressBar;
    private Image clockImage;
    private Image coinsImage;
    private Image stampImage;
    /**
     * Ticket shown after delivery; it holds a static full bar and the animated stamp.
     */
    private Table deliveredTicket;
    private Table congratsTable;
    private AutoFitLabel claimLabel;

    public TransportContractWidget(StationLineController controller) {
        super(controller);

        GameApp.getInstance().getHud().registerUiChangeable(this);

        setPrefHeightOnly(450);
        headerTable = new Table();
        barContainer = new Table();
        // The header gets a fixed width of 1350, and barContainer grows into the remaining space.
        contentTable.add(headerTable).width(1350).growY();
        contentTable.add(barContainer).grow();

        buildHeader();


        // Each higher station index adds one more unit of the configured skip time: with a
        // configured value of 300, index 0 skips 300 and index 2 skips 900.
        skipTimeCost = GameApp.getInstance().getGameData().getGameConfigData().getStationAdSkipTime() * (controller.getIndex() + 1);

        // createButtons must run after skipTimeCost is assigned, because the countdown button's
        // initial label is formatted from it.
        createButtons();
        progressBackground = new Table();
        progressFill = new Table();

        progressBackground.setBackground(FontFactory.getFont("ui-mining-floor-tile"));

        // Stacking puts progressFill on top of the tiled background so both share the same bounds.
        barContainer.stack(progressBackground, progressFill).grow();

        actionRow = new Table();
        detailsRow = new Table();
        itemRow = new Table();
        // Left alignment keeps the reward row packed to the left when it holds fewer or narrower
        // cells.
        itemRow.left();
        materialsRow = new Table();
        statusRow = new Table();

        Label submittingWarehouseLabel = LabelFactory.createStyledLabel(LocalizationKey.SENDING_ITEMS, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        submittingWarehouseLabel.setAlignment(Align.left);
        statusRow.add(submittingWarehouseLabel).growX();

        youGetLabel = LabelFactory.createFormattedLabel(LocalizationKey.YOU_GET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        rewardLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        durationLabel.setAlignment(Align.center);


        ticketTable = new Table();
        ticketTable.top();
        ticketTable.pad(20, 46, 0, 30);
        ticketTable.setBackground(FontFactory.getFont("ui-ticket-background"));

        AutoFitLabel cargoSentLabel = LabelFactory.createStyledLabel(LocalizationKey.CARGO_SENT_TO_CITY, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);


        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));

        // On each frame the clock icon is moved so that its centre sits on the slot's right edge
        // at the bottom, following whatever width the layout gives the slot.
        Table clockSlot = new Table() {
            @Override
            public void act(float delta) {
                super.act(delta);
                clockIcon.setPosition(getWidth() - clockIcon.getWidth() / 2, 0);
            }
        };
        clockSlot.setBackground(FontFactory.getFont("ui-resource-slot-left-tile-locked"));

        timerLabel = LabelFactory.createStyledLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        clockSlot.add(timerLabel).growX();
        clockSlot.addActor(clockIcon);


        markerImage = new Image(FontFactory.getFont("ui-marker-icon"));
        markerImage.setScaling(Scaling.fit);
        trainImage = new Image(FontFactory.getFont("ui-train-icon"));
        trainImage.setScaling(Scaling.fit);


        progressBar = new QuestProgress(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false) {

            @Override
            public void act(float delta) {
                super.act(delta);

                // The clamp sets a floor of half the train width plus half the marker width. For
                // example, a 400-wide bar at 10% gives 40, but with an 80-wide train and a 40-wide
                // marker it is raised to 60, so the train's left edge lands at 20 while the marker
                // spans -20 to 20.
                float width = getPercent() * getWidth();

                // keep the train icon from overlapping the start marker
                if (width < trainImage.getWidth() / 2 + markerImage.getWidth() / 2) {
                    width = (trainImage.getWidth() / 2 + markerImage.getWidth() / 2);
                }

                // Both icons sit on top of the bar at y equal to its height, and the marker is
                // centred on the bar's left end.
                markerImage.setPosition(-markerImage.getWidth() / 2, getHeight());
                trainImage.setPosition(width - trainImage.getWidth() / 2, getHeight());
            }
        };
        progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
        progressBar.setPadding(5);
        // The bar reads its percent from the controller's cargo time provider, the same provider
        // act uses to compute remainingTime.
        progressBar.setSource(controller.getCargoTimeProvider());

        progressBar.addActor(markerImage);
        progressBar.addActor(trainImage);

        ticketTable.add(cargoSentLabel).pad(0,5,12,0).growX().row();
        ticketTable.add(clockSlot).height(60).padRight(35).growX().row();
        ticketTable.add(progressBar).growX().height(25).pad(100, 20, 0,50);


        clockImage = new Image(FontFactory.getFont("ui-clock-icon"));
        clockImage.setScaling(Scaling.fit);


        coinsImage = new Image(FontFactory.getFont("ui-coins-icon"));
        coinsImage.setScaling(Scaling.fit);

        stampImage = new Image(FontFactory.getFont("ui-delivered-stamp"));
        stampImage.setScaling(Scaling.fit);

        // The stamp is pinned 10 from the right edge and 20 from the top on every frame, so it
        // follows the ticket's laid-out size.
        deliveredTicket = new Table() {
            @Override
            public void act(float delta) {
                super.act(delta);
                stampImage.setX(deliveredTicket.getWidth() - stampImage.getWidth() - 10);
                stampImage.setY(deliveredTicket.getHeight() - stampImage.getHeight() - 20);
            }
        };

        deliveredTicket.top();
        deliveredTicket.pad(20, 46, 0, 30);
        deliveredTicket.setBackground(FontFactory.getFont("ui-ticket-background"));

        Label cargoDeliveredLabel = LabelFactory.createStyledLabel(LocalizationKey.CARGO_DELIVERED, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);

        deliveredTicket.add(cargoDeliveredLabel).growX().row();

        Table trainImageBackground = new Table();

        // This local train icon is separate from the field used by progressBar; it rests on the
        // delivered ticket's static filled strip.
        Image trainImage = new Image(FontFactory.getFont("ui-train-icon"));
        trainImage.setScaling(Scaling.fit);
        trainImage.setY(20);


        // A filled, tinted strip shows the finished trip, and the local train icon is added to it
        // as a free child at y 20.
        trainImageBackground.setBackground(FontFactory.getFontWithColor("ui-quest-progress-fill", ColorPalette.PINE_TREE));

        trainImageBackground.addActor(trainImage);
        deliveredTicket.add(trainImageBackground).pad(170,30,0,20).height(20).growX();

        deliveredTicket.addActor(stampImage);


        congratsTable = new Table();
        Actor leftDecor = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));
        // Putting the origin at the centre before the -1 x scale makes the mirror flip in place
        // instead of moving the image left by its own width.
        leftDecor.setOriginX(leftDecor.getWidth() / 2);
        leftDecor.setScaleX(-1);
        Image rightDecor = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));

        Label congratulationsLabel = LabelFactory.createFormattedLabel(LocalizationKey.CONGRATULATIONS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        congratulationsLabel.setAlignment(Align.center);

        congratsTable.add(leftDecor).padTop(10);
        congratsTable.add(congratulationsLabel);
        congratsTable.add(rightDecor).padTop(10);

        claimLabel = LabelFactory.createFormattedLabel(LocalizationKey.CLAIM_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        claimLabel.setWrap(true);
        claimLabel.setAlignment(Align.center);
    }

    private void createButtons() {
        refreshButton = ButtonFactory.createSquareButton("ui-secondary-blue-button", "ui-refresh-icon");


        // Players with the no-ads offer see the badge on the refresh button from the start;
        // refreshRefillBadge can also be called later to apply it.
        if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
            refreshRefillBadge();
        }

        sendButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.SEND,
                LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40,
                TextColor.JASMINE);

        // The initial title is built from skipTimeCost, for example "- " followed by the formatted
        // time; updateTimeState and the show animation can later replace it with GET_NOW.
        countdownButton = ButtonFactory.createSkipTimeButton("- " + TimeFormatter.formatTime(skipTimeCost, true));

        // onFinishNow runs after the ad. At construction canSkipTime still holds its default
        // false, so finish_now is the reward type passed here.
        countdownButton.configureAd(
                this::onFinishNow,
                VideoAdViewEvent.Goal.reduce_contract_time,
                canSkipTime ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now,
                0L
        );


        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Sending hands the contract to the controller through setProgress; the button
                // only accepts touches while updateSendButton finds every required material in the
                // warehouse.
                controller.setProgress();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Coins fly from the coin icon's stage position, and the reward amount is read
                // before claimReward is called.
                GameApp.getInstance().getEffectsManager().flyCoins(coinsImage.localToStageCoordinates(new Vector2(0, 0)), controller.getUserData().contractData.reward);

                controller.claimReward();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });


        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // Refresh is immediate for no-ads players. Others must watch an ad, and only
                // onAdRewarded starts a new contract, because the load, display and click
                // callbacks are empty.
                if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
                    controller.setStart();
                } else {
                    // A new listener is set on the ads manager on each click, before showAd, so
                    // the reward callback acts on this widget's controller.
                    GameApp.getInstance().getAdsManager().setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdLoadFailed(int errorCode, String network) {
                        }

                        @Override
                        public void onAdDisplayFailed(int errorCode, String network) {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdRewarded() {
                            startTransport();

                        }

                        @Override
                        public void onRevenue(AdRevenueInfo adRevenueInfo) {
                        }
                    });
                    GameApp.getInstance().getAdsManager().showAd();
                }
            }

            private void startTransport() {
                controller.setStart();
            }
        });

        getNowButton = ButtonFactory.createFinishButton(LocalizationKey.GET_NOW);

        getNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                super.clicked(event, x, y);
                // Finishing with crystals goes through the controller; act keeps this button's
                // cost and availability in step with remainingTime.
                controller.setFinishNowProcess();
            }
        });
    }

    /**
     * Builds the header as a STATION caption pulled up by 70, the controller's name framed by left
     * and right dividers in a 37-high row, and a decor strip below.
     */
    private void buildHeader() {
        Label label = LabelFactory.createStyledLabel(LocalizationKey.STATION, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        Label cityLabel = LabelFactory.createTextLabel(controller.getName(), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.REGULAR, TextColor.JASMINE);

        Table textContainer = new Table();

        label.setAlignment(Align.center);
        cityLabel.setAlignment(Align.center);

        Image left = new Image(FontFactory.getFont("ui-mine-left-devider"));
        Image right = new Image(FontFactory.getFont("ui-mine-right-devider"));
        Image decor = new Image(FontFactory.getFont("ui-mine-devider-decor"));
        decor.setScaling(Scaling.fit);
        headerTable.top();
        headerTable.add(label).growX().padTop(-70).row();
        headerTable.add(textContainer).growX().height(37).padTop(-10).row();
        textContainer.add(left).grow();
        textContainer.add(cityLabel).pad(3);
        textContainer.add(right).grow();
        headerTable.add(decor).growX().padTop(10);
    }

    /**
     * Example: if skipTimeCost is 900 and 600 remains, canSkipTime is false and the button reads
     * GET_NOW. If 1200 remains, it is true and the button reads "- " plus the formatted 900.
     */
    private void updateTimeState() {
        canSkipTime = skipTimeCost <= remainingTime;

        if (!canSkipTime) {
            countdownButton.setTitleText(LocalizationKey.GET_NOW);
        } else {
            countdownButton.setTitleText(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatTime(skipTimeCost, true));
        }


    }


    /**
     * Runs only in the START state. It marks each cached slot as available or short and enables
     * sending only when the warehouse covers every required amount.
     */
    private void updateSendButton() {
        if (controller.getUserData().state != TransportLineUserData.State.START) return;
        Iterator<ObjectIntMap.Entry<String>> entries = controller.getUserData().contractData.materials.iterator();

        boolean canSend = true;
        while (entries.hasNext()) {
            ObjectIntMap.Entry<String> entry = entries.next();
            boolean hasEnoughWarehouse = false;
            if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) >= entry.value) {
                hasEnoughWarehouse = true;
            }

            // Materials with no cached slot still count toward canSend; they just get no visual
            // flag.
            MaterialSlot slot = slots.get(entry.key, null);
            if (slot != null) {
                slot.setAvailable(hasEnoughWarehouse);
            }

            // A single missing material disables sending, while an empty materials map leaves
            // canSend true and keeps the button enabled.
            canSend = canSend && hasEnoughWarehouse;
        }

        if (canSend) {
            sendButton.setTouchable(Touchable.enabled);
            sendButton.getColor().a = 1;
        } else {
            sendButton.setTouchable(Touchable.disabled);
            // A disabled send button is drawn at half opacity in addition to ignoring touches.
            sendButton.getColor().a = 0.5f;

        }

    }

    /**
     * Returns the cached slot for a key or creates it. maxAmount is taken from getRefillPrice only
     * when the slot is first created.
     */
    private MaterialSlot getSlot(String key) {
        if (!slots.containsKey(key)) {
            MaterialSlot materialSlot = new MaterialSlot(key);
            materialSlot.setMaxAmount(controller.getRefillPrice());
            slots.put(key, materialSlot);
        }

        return slots.get(key);
    }


    /**
     * Called when the ad completes. With canSkipTime true, skipTimeCost is taken off the trip;
     * otherwise less time remains than one skip would remove, so the controller finishes the trip
     * for free.
     */
    private void onFinishNow() {
        if (canSkipTime) {
            skipWithAd();
        } else {
            controller.finishNowForFree();
        }
        // Setting tickTimer to 1 makes the next PROGRESS frame re-evaluate canSkipTime and the
        // button title after the time change.
        tickTimer = 1;
    }

    /**
     * Clears the table first, so repeated calls replace the VIP tag and refresh icon instead of
     * stacking them.
     */
    private static void buildRefillBadge(Table table) {
        table.clearChildren();

        Image vipTag = new Image(FontFactory.getFont("ui-vip-tag"));
        Image stampIcon = new Image(FontFactory.getFont("ui-refresh-icon"));

        vipTag.setScaling(Scaling.fit);
        stampIcon.setScaling(Scaling.fit);

        table.add(vipTag).size(85, 55).pad(10).padLeft(20);
        table.add(stampIcon).size(64).pad(10).padRight(20);
    }

    /**
     * Works only in PROGRESS. Each frame it recomputes remainingTime, the crystal price and the
     * finish button state, and updates the timer label unless the show animation is still running.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (controller.getUserData().state == TransportLineUserData.State.PROGRESS) {
            remainingTime = (long) (controller.getCargoTimeProvider().getLongValue() - controller.getCargoTimeProvider().getFloatValue());

            // refresh the skip button state about once per second
            tickTimer += delta;
            // With delta 0.016 the threshold is 1.008. The counter starts at 1, so the first frame
            // already passes, and after the reset the next update comes after about 63 frames,
            // roughly one second.
            if (tickTimer >= 1 + delta / 2) {
                secondlyAct();
                tickTimer = 0;
            }

            // The crystal price is derived from remainingTime through MathHelper with a factor of
            // 0.7, so it falls as the trip advances.
            crystalCost = MathHelper.scaleToIntWithFactor(remainingTime, (float) 0.7);
            getNowButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost));
            getNowButton.setCost(crystalCost);

            if (!isAnimating) {
                // remainingTime is cast to int for formatting and shown inside the localized
                // "delivered in" text.
                timerLabel.setKeyedText(LocalizationKey.WILL_BE_DELIVERED_IN_TIMER, TimeFormatter.formatTime((int) remainingTime, false));
            }
        }

    }

    /**
     * Refreshes the send state only when the contract is in START, the changed material is part of
     * the contract, and showActiveContract has already built a slot for it.
     */
    public void onMaterialAmountChanged(String materialId, int slotCount) {
        if (controller.getUserData().state == TransportLineUserData.State.START) {
            if (controller.getUserData().contractData.materials.containsKey(materialId)) {
                if (slots.containsKey(materialId)) {
                    updateSendButton();
                }

            }
        }
    }

    /**
     * Rebuilds progressFill with the congratulations row and delivered ticket on the left, and the
     * claim text, reward and claim button on the right; each actor is animated in.
     */
    public void showDelivered() {
        progressFill.clearChildren();
        actionRow.clearChildren();
        detailsRow.clearChildren();
        itemRow.clearChildren();

        progressFill.pad(32, 50, 32, 32);

        // Clearing itemRow frees coinsImage, which is re-added to coinsTable below; adding an
        // actor to a new table removes it from its previous parent.
        itemRow.add(congratsTable).growX();

        detailsRow.add(itemRow).growX().padBottom(50).row();
        detailsRow.add(deliveredTicket).grow();

        progressFill.add(detailsRow).grow().padRight(30);

        rewardLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(controller.getUserData().contractData.reward));

        actionRow.add(claimLabel).growX().padBottom(10).row();

        Table coinsTable = new Table();

        coinsTable.add(coinsImage).padRight(20).width(56);
        coinsTable.add(rewardLabel).padBottom(5);

        actionRow.add(coinsTable).growX().padBottom(30).row();

        actionRow.add(claimButton).size(343, 144);


        progressFill.add(actionRow).growY();


        // Claim button timing: hidden, then after 0.2 s moved 100 down at once, after a further
        // 0.55 s slid back up over 0.2 s while fading in over 0.3 s, so it is fully shown about
        // 1.05 s after the call.
        claimButton.getColor().a = 0;

        claimButton.clearActions();
        claimButton.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(0, -100, 0),
                Actions.delay(0.55f),
                Actions.parallel(
                        Actions.moveBy(0, 100, 0.2f, Interpolation.pow2),
                        Actions.fadeIn(0.3f)
                )
        ));

        deliveredTicket.getColor().a = 0;
        deliveredTicket.clearActions();
        // The ticket jumps 200 to the left after 0.2 s, then slides back over 0.2 s while fading
        // in.
        deliveredTicket.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(-200, 0, 0),
                Actions.parallel(
                        Actions.moveBy(200, 0, 0.2f),
                        Actions.fadeIn(0.3f)
                )
        ));

        stampImage.clearActions();
        stampImage.getColor().a = 0;
        // The stamp starts invisible at five times its size and shrinks to normal over 0.3 s while
        // fading in; the audio event is posted when the animation begins.
        stampImage.setScale(5f);
        stampImage.addAction(
                Actions.parallel(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                GameApp.getInstance().getAudioManager().postGlobalEvent(2385551555L);

                            }
                        }),
                        Actions.fadeIn(0.3f, Interpolation.pow2),
                        Actions.scaleTo(1, 1, 0.3f, Interpolation.pow2)
                )
        );

    }

    /**
     * Builds the in-transit view: reward row and travelling ticket on the left, skip and crystal
     * buttons on the right. isAnimating holds back timer label updates until the ticket has slid
     * in.
     */
    public void playShowAnimation() {
        // Resetting tickTimer makes the first PROGRESS frame refresh the skip state at once.
        tickTimer = 1;
        isAnimating = true;

        progressFill.clearChildren();
        itemRow.clearChildren();
        detailsRow.clearChildren();
        actionRow.clearChildren();

        progressFill.pad(32, 50, 32, 32);

        rewardLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(controller.getUserData().contractData.reward));


        // The same youGetLabel, coinsImage and rewardLabel instances are reused in the active
        // contract view, so each view re-adds them after clearing itemRow.
        itemRow.add(youGetLabel);
        itemRow.add(coinsImage).width(56).pad(0, 20, 0, 20);
        itemRow.add(rewardLabel);

        detailsRow.add(itemRow).growX().padBottom(0).row();
        detailsRow.add(ticketTable).grow();

        progressFill.add(detailsRow).grow().padRight(30);

        actionRow.bottom();

        actionRow.add(countdownButton).padBottom(34).size(340, 126).row();
        actionRow.add(getNowButton).size(340, 140);

        progressFill.add(actionRow).growY();


        itemRow.clearActions();
        // The reward row vanishes after 0.2 s, jumps 200 to the right, then slides back left and
        // fades in over 0.2 s.
        itemRow.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.fadeOut(0),
                        Actions.moveBy(200, 0, 0)
                ),
                Actions.parallel(
                        Actions.fadeIn(0.2f),
                        Actions.moveBy(-200, 0, 0.2f, Interpolation.pow2)
                )
        ));

        actionRow.getColor().a = 0;

        actionRow.clearActions();
        actionRow.addAction(Actions.fadeIn(0.7f));

        ticketTable.getColor().a = 0;
        ticketTable.clearActions();
        ticketTable.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(-200, 0, 0),
                Actions.parallel(
                        Actions.moveBy(200, 0, 0.2f),
                        Actions.fadeIn(0.3f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                        // Sets the skip title once the animation ends, using the controller's
                        // remaining time. The rule matches updateTimeState: exactly skipTimeCost
                        // remaining still shows the cut label.
                        if (controller.getRemainingTime() < skipTimeCost) {
                            countdownButton.setTitleText(LocalizationKey.GET_NOW);
                        } else {
                            countdownButton.setTitleText(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatTime(skipTimeCost, true));
                        }
                    }
                })
        ));

        // The arrival audio event is posted only while navigation is in STATION_BUILDING mode.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getAudioManager().postGlobalEvent(999313631L);
        }
    }

    /**
     * Shows the locked state with the required level. Only progressFill is cleared, and these
     * labels and images are created anew on each call.
     */
    public void showRequiredLevel(int requiredLevel) {
        progressFill.clearChildren();

        Label lockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        lockedLabel.setAlignment(Align.center);
        Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        Table requiredLevelBackground = new Table();
        requiredLevelBackground.setBackground(FontFactory.getFontWithOpacity("ui-required-background", Opacity.OPACITY_80));

        AutoFitLabel requiredLevelLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        requiredLevelLabel.setAlignment(Align.center);
        requiredLevelLabel.setKeyedText(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);

        requiredLevelBackground.add(requiredLevelLabel).growX().pad(5, 20, 15, 20);

        progressFill.add(lockedLabel).growX().row();
        progressFill.add(lockIcon).width(56).padTop(33).padBottom(33).row();
        progressFill.add(requiredLevelBackground);
    }

    /**
     * Builds the START view: reward row with the refresh button, a status line, up to three
     * material slots, and the duration with the send button. The send state is refreshed first so
     * cached slots and the button reflect the current warehouse.
     */
    public void showActiveContract() {
        updateSendButton();

        progressFill.clearChildren();
        detailsRow.clearChildren();
        itemRow.clearChildren();
        actionRow.clearChildren();
        materialsRow.clearChildren();
        progressFill.pad(32, 50, 32, 32);

        rewardLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(controller.getUserData().contractData.reward));
        durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) controller.getCargoDuration(), false));

        itemRow.add(youGetLabel);
        itemRow.add(coinsImage).width(56).pad(0, 20, 0, 20);
        itemRow.add(rewardLabel);

        // expandX with right alignment pushes the refresh button to the far end of the reward row.
        itemRow.add(refreshButton).expandX().right()
                .minSize(150, 90)
                .padTop(20).padRight(20);

        detailsRow.add(itemRow).growX().padBottom(40).row();
        detailsRow.add(statusRow).growX().padBottom(13).row();
        detailsRow.add(materialsRow).grow();

        materialsRow.defaults().space(20);

        progressFill.add(detailsRow).grow().padRight(30);

        // The countdown button is reset here, ready for the next trip.
        countdownButton.reset();

        actionRow.add(clockImage).row();
        actionRow.add(durationLabel).padTop(32).padBottom(32).growX().row();

        actionRow.add(sendButton).size(300, 125);


        progressFill.add(actionRow).growY();

        Iterator<ObjectIntMap.Entry<String>> entries = controller.getUserData().contractData.materials.iterator();

        int index = 1;
        while (entries.hasNext()) {
            ObjectIntMap.Entry<String> entry = entries.next();
            // getSlot stores the slot in slots, so the lookup two lines later returns this same
            // object.
            MaterialSlot materialSlot = getSlot(entry.key);
            materialSlot.setRequiredAmount(entry.value);

            MaterialSlot slot = slots.get(entry.key);
            slot.setAvailable(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key) >= entry.value);

            // The first slot is pinned left, the second centred and the third pinned right. A
            // fourth or later material gets a slot object but is not added to the row.
            if (index == 1) {
                materialsRow.add(materialSlot).left().expandX();
            } else if (index == 2) {
                materialsRow.add(materialSlot).center();
            } else if (index == 3) {
                materialsRow.add(materialSlot).right().expandX();
            }

            index++;

        }

        int totalSlots = controller.getUserData().contractData.materials.size;
        // This pads the row to three with the "empty" key. Each pad gets its own slot.
        // With more than three materials the count is negative and the loop adds nothing.
        int emptySlotCount = 3 - totalSlots;

        for (int i = 0; i < emptySlotCount; i++) {
            // Padding slots use the key "empty". When no material matches that key, the slot
            // builds neither an icon nor an amount label and shows only its background and check
            // icon.
            MaterialSlot slot = new MaterialSlot("empty");

            if (index == 1) {
                materialsRow.add(slot).left().expandX();
            } else if (index == 2) {
                materialsRow.add(slot).center();
            } else if (index == 3) {
                materialsRow.add(slot).right().expandX();
            }

            index++;
        }

        itemRow.clearActions();
        itemRow.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.fadeOut(0),
                        Actions.moveBy(200, 0, 0)
                ),
                Actions.parallel(
                        Actions.fadeIn(0.2f),
                        Actions.moveBy(-200, 0, 0.2f, Interpolation.pow2)
                )
        ));

        statusRow.clearActions();
        statusRow.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.fadeOut(0),
                        Actions.moveBy(0, -50, 0)
                ),
                Actions.parallel(
                        Actions.fadeIn(0.2f),
                        Actions.moveBy(0, 50, 0.2f, Interpolation.pow2)
                )
        ));

        actionRow.clearActions();
        actionRow.getColor().a = 0;
        // The action column jumps 100 up after 0.2 s, then drops back over 0.2 s while fading in
        // from zero opacity.
        actionRow.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.moveBy(0, 100, 0)
                ),
                Actions.parallel(
                        Actions.moveBy(0, -100, 0.2f, Interpolation.pow2),
                        Actions.fadeIn(0.2f)
                )
        ));


        // The slots fade in one after another: with three slots the delays are 0.1, 0.2 and 0.3 s,
        // each followed by a 0.15 s fade.
        index = 1;
        Iterator<Actor> iterator = materialsRow.getChildren().iterator();
        while (iterator.hasNext()) {
            Actor next = iterator.next();

            next.clearActions();
            next.getColor().a = 0;
            next.addAction(Actions.sequence(
                    Actions.delay(index * 0.1f),
                    Actions.fadeIn(0.15f)
            ));

            index++;
        }
    }


    /**
     * Work that act throttles to about once per second; at present it only re-evaluates the skip
     * state.
     */
    private void secondlyAct() {
        updateTimeState();
    }

    /**
     * Takes one skipTimeCost off the trip through the controller; it is reached only from
     * onFinishNow when canSkipTime is true.
     */
    private void skipWithAd() {
        controller.skipTime(skipTimeCost);
    }


    /**
     * Replaces the coin icon with the currency icon registered for the given game mode, so the
     * reward rows in every view show it.
     */
    @Override
    public void onResult(GameMode gameMode) {
        coinsImage.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(gameMode)));
    }

    /**
     * Puts the VIP tag and refresh icon into the refresh button through buildRefillBadge.
     */
    public void refreshRefillBadge() {
        refreshButton.useContent(TransportContractWidget::buildRefillBadge);
    }

    /**
     * Tile for one required material: a slot background, the material icon, a right-aligned
     * required amount and a corner status icon. Clicking it when the warehouse is short opens the
     * refill dialog.
     */
    public static class MaterialSlot extends SizedTable<MaterialSlot> implements ColorConstants {
        private int requiredAmount;
        private int maxAmount;

        private Table background;
        private Table content;
        private Table overlay;

        private Image materialIcon;
        private AutoFitLabel amountLabel;
        private Image checkIcon;

        public MaterialSlot(String key) {
            // Set base size for the component
            setPrefSize(220, 185);

            setTouchable(Touchable.enabled);

            background = new Table();
            background.setBackground(FontFactory.getFont("ui-resource-slot"));

            content = new Table();

            overlay = new Table();
            overlay.bottom();

            // If the material is not found, the icon and amount label are skipped and stay null.
            MaterialData material = GameApp.getInstance().getGameData().getMaterialById(key);

            if (material != null) {
                materialIcon = new Image(MaterialImageCache.getMaterialDrawable(material));
                materialIcon.setScaling(Scaling.fit);

                content.add(materialIcon).pad(25);

                amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
                amountLabel.setAlignment(Align.right);

                overlay.add(amountLabel).growX().pad(0, 0, 10, 10);
            }


            // The three layers are stacked: background at the bottom, the icon above it, and the
            // bottom-aligned amount overlay on top.
            stack(background, content, overlay).grow();

            checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
            checkIcon.setScaling(Scaling.fit);
            checkIcon.setWidth(70);
            // The status icon is placed at the top-right corner using the 220 by 185 preferred
            // size, because the real size is not known yet during construction.
            checkIcon.setPosition(getPrefWidth() - checkIcon.getWidth(), getPrefHeight() - checkIcon.getHeight());

            addActor(checkIcon);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The refill dialog opens only when the warehouse holds less than the required
                    // amount; it is given the slot's required amount and maxAmount.
                    if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(key) < requiredAmount) {
                        GameApp.getInstance().getDialogManager().showStationRefill(material, requiredAmount, maxAmount, VideoAdViewEvent.Goal.cargo_refill, Origin.cargo);
                    }

                    // Cancelling the event stops the click from reaching ancestors of the slot.
                    event.cancel();
                }
            });
        }


        /**
         * Stores the amount that the click handler and refill dialog use, and shows it formatted
         * with a digit limit of 4.
         */
        public void setRequiredAmount(int amount) {
            this.requiredAmount = amount;
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatDigits(amount, 4));
        }

        /**
         * Hides both the status icon and the amount label.
         */
        public void hideIndicators() {
            checkIcon.setVisible(false);
            amountLabel.setVisible(false);
        }

        /**
         * A check icon with bone-coloured text marks enough stock, and an attention icon with
         * orange text marks a shortfall.
         */
        public void setAvailable(boolean available) {
            if (available) {
                checkIcon.setDrawable(FontFactory.getFont("ui-check-icon"));
                amountLabel.setColor(boneColor);
            } else {
                checkIcon.setDrawable(FontFactory.getFont("ui-attention-icon"));
                amountLabel.setColor(deepCarrotOrangeColor);
            }
        }

        public int getRequiredAmount() {
            return requiredAmount;
        }

        /**
         * Receives the controller's refill price from getSlot and passes it to the refill dialog
         * as its maximum.
         */
        public void setMaxAmount(int price) {
            this.maxAmount = price;
        }
    }



}
