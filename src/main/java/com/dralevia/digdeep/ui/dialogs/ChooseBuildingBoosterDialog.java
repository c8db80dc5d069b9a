/*
 * Shows a dialog that lists building boosters, each as a row with its title, duration, multiplier
 * and one purchase button, and reports the chosen booster id through a callback. show fills the
 * content table from the given booster list. It reuses cached BoosterWidget rows and gives each
 * the current callback and ad goal before the dialog appears. When a row's button is used, it
 * checks or spends the player's currency, calls the callback, plays a sound and hides the dialog;
 * the free, gem and token paths also save. Crystal and token change events refresh the gem and
 * token buttons of every cached row, whether or not it is currently listed.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TokensChangeEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TokenCostButton;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChooseBuildingBoosterDialog extends BaseDialog implements SaveDialogMarker, IObserver {

    /**
     * Widgets are keyed by booster id and kept across shows. Each widget is built once and reused.
     * Only its select callback and ad goal are replaced on later shows.
     */
    private ObjectMap<String, BoosterWidget> boosterWidgetCache = new ObjectMap<>();

    private AutoFitLabel titleLabel;

    private Table contentTable;

    /**
     * Stored at the end of show, but rows call their own copy of the callback, which
     * setBoosterCallback gives them inside the loop.
     */
    private BoosterSelectCallback dialogCallback;
    /**
     * Last goal given to show; each listed row also receives it through setAdGoal.
     */
    private VideoAdViewEvent.Goal adGoal;

    /**
     * The dialog registers as an observer right away, so crystal and token events reach
     * checkAvailability for as long as it exists. The title row sits above the content table that
     * show refills.
     */
    public ChooseBuildingBoosterDialog () {
        EventManager.getInstance().registerObserver(this);
        setPrefSize(1280, 1180);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        top();

        titleLabel = LabelFactory.createStyledLabel(LocalizationKey.DIALOG_BOOSTER_TITLE, LabelFactory.FontSize.SIZE_60,  TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);

        add(titleLabel).expand().pad(113, 200, 20, 200).row();

        contentTable = new Table();

        add(contentTable).fill().pad(0, 113, 0, 113);

        setCloseButtonOffset(65);
        addCloseBtn();

    }

    /**
     * Refreshes affordability on every cached row, including rows not in the current list, because
     * nothing in this class removes entries from the cache.
     */
    private void checkAvailability() {
        if(boosterWidgetCache.size == 0) return;
        for (ObjectMap.Entry<String, BoosterWidget> entry : boosterWidgetCache) {
            entry.value.updateAvailability();
        }
    }

    /**
     * The content table is emptied, but cached widgets survive. A cached widget is given the ad
     * goal passed here, which is also stored in the field.
     */
    public void show (BoosterSelectCallback dialogCallback, Array<BuildingBoosterData> buildingBoosterDataList, VideoAdViewEvent.Goal adGoal) {
        this.adGoal = adGoal;
        contentTable.clearChildren();

        // Rows appear in the order of buildingBoosterDataList. A newly built widget already has
        // adGoal from its constructor, so the setAdGoal call below returns early for it.
        for (BuildingBoosterData buildingBoosterData : buildingBoosterDataList) {
            if(!boosterWidgetCache.containsKey(buildingBoosterData.getId())) {
                BoosterWidget boosterWidget = new BoosterWidget(buildingBoosterData, adGoal, this);
                boosterWidgetCache.put(buildingBoosterData.getId(), boosterWidget);
            }

            BoosterWidget widget = boosterWidgetCache.get(buildingBoosterData.getId());
            // The row's button paths call this callback, so it has to be set before the row can be
            // clicked.
            widget.setBoosterCallback(dialogCallback);
            widget.setAdGoal(adGoal);

            contentTable.add(widget).expand().padTop(32).row();
            // Availability is set at open time rather than waiting for the next currency event, so
            // gem and token buttons match the current balance.
            widget.updateAvailability();
            widget.onShow();
        }

        this.dialogCallback = dialogCallback;

        // Requests an ad load on every show, before any video-ad row can be tapped.
        GameApp.getInstance().getAdsManager().loadAd();

        super.show();
    }

    public BoosterWidget getBoosterWidgetByID(String id) {
        return boosterWidgetCache.get(id);
    }

    /**
     * A crystal change can switch gem buttons between available and unavailable.
     */
    @EventHandler
    public void onCrystalChange (CrystalsChangeEvent event) {
        checkAvailability();
    }

    /**
     * A token change can switch token buttons between available and unavailable.
     */
    @EventHandler
    public void onTokenChange (TokensChangeEvent event) {
        checkAvailability();
    }

    /**
     * Receives the id of the booster that was bought or claimed; rows call it before they hide the
     * dialog.
     */
    public interface BoosterSelectCallback {
        void onBoosterSelected(String boosterId);
    }

    /**
     * One booster row. All four purchase buttons are built and wired, but only the one matching
     * the booster's type is placed in the right-hand cell.
     */
    public static class BoosterWidget extends SizedTable<BoosterWidget> {

        private BoosterSelectCallback boosterCallback;

        private final VideoAdButton videoAdButton;
        private final BuildingBoosterData boosterData;
        private final BaseDialog dialog;
        /**
         * Goal the video-ad button was last configured with; setAdGoal compares against it.
         */
        private VideoAdViewEvent.Goal adGoal;

        private final CallbackButton freeButton;
        private final GemButton gemButton;
        private final TokenCostButton tokenButton;
        /**
         * Both prices are read once at construction, and the button amounts, the click checks and
         * updateAvailability all use these copies.
         */
        private final int gemPrice;
        private final int tokenPrice;

        public BoosterWidget(BuildingBoosterData boosterData, VideoAdViewEvent.Goal adGoal, BaseDialog dialog) {
            setPrefHeightOnly(195f);
            this.boosterData = boosterData;
            this.dialog = dialog;
            this.adGoal = adGoal;

            setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

            AutoFitLabel titleLabel = LabelFactory.createStyledLabel(boosterData.getTitleKey(), LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
            AutoFitLabel durationLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.MOUNTAIN_MEADOW);
            durationLabel.setKeyedText(LocalizationKey.DIALOG_BOOSTER_DURATION, TimeFormatter.formatTime(boosterData.getDuration(), true));

            // Shows the letter x followed by the multiplier's string form.
            AutoFitLabel buffLabel = LabelFactory.createStyledFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, TextColor.MOUNTAIN_MEADOW, "x"+boosterData.getMultiplier());

            videoAdButton = ButtonFactory.createFreeButton();
            freeButton = ButtonFactory.createBoostButton(LocalizationKey.COMMON_FREE);
            gemButton = ButtonFactory.createCoinButton(LocalizationKey.COMMON_BOOST);
            tokenButton = ButtonFactory.createCounterButton(LocalizationKey.COMMON_BOOST);
            gemPrice = boosterData.getGemPrice();
            gemButton.setAmount(gemPrice);

            tokenPrice = boosterData.getTokenPrice();
            tokenButton.setAmount(tokenPrice);

            Table leftTable = new Table();
            leftTable.add(titleLabel).expand().row();
            leftTable.add(durationLabel).expand().padLeft(20f);

            Table midTable = new Table();
            midTable.right();
            midTable.add(buffLabel).expand();

            Table rightTable = new Table();
            rightTable.defaults().size(343f, 145f).pad(27f, 19.5f, 27f, 29f);
            // Checks run in the order free, video ad, gem, token, so a booster with several flags
            // shows only the first match. If no flag is set, the right cell stays empty.
            if(boosterData.isFree()) {
                rightTable.add(freeButton);
            } else if (boosterData.isFreeWithVideoAd()) {
                rightTable.add(videoAdButton);
            } else if (boosterData.isGem()) {
                rightTable.add(gemButton);
            } else if (boosterData.isToken()) {
                rightTable.add(tokenButton);
            }

            add(leftTable).fill();
            add(midTable);
            add(rightTable);

            // Listeners are attached to every button, placed or not; a button that is not placed
            // is not on the stage and gets no clicks.
            freeButton.setOnClick(() -> {
                claimFreeBoost(boosterData, dialog);
            });

            // Binds the ad to the goal given at construction; setAdGoal rebinds it when a later
            // show passes a different goal.
            videoAdButton.configureAdForGoal(() -> {
                claimVideoBoost(boosterData, dialog);
            }, adGoal);

            gemButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent inputEvent, float x, float y) {
                    super.clicked(inputEvent, x, y);
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                    // Example: with gemPrice 50 and 30 crystals, the else branch shows the
                    // shortfall dialog for 50 and this dialog stays open.
                    if (GameApp.getInstance().getPlayerData().canAffordCrystals(gemPrice)) {
                        // On success the order is spend, callback, sound, save, forceSave, then
                        // hide.
                        GameApp.getInstance().getPlayerData().spendCrystals(gemPrice);
                        boosterCallback.onBoosterSelected(boosterData.getId());
                        GameApp.getInstance().getAudioManager().postGlobalEvent(2362304130L);
                        GameApp.getInstance().getSaveManager().save();
                        GameApp.getInstance().getSaveManager().forceSave();
                        dialog.hide();
                    } else {
                        GameApp.getInstance().getDialogManager().showNotEnoughCrystals(gemPrice);
                    }
                }
            });

            tokenButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent inputEvent, float x, float y) {
                    super.clicked(inputEvent, x, y);
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                    if (GameApp.getInstance().getPlayerData().canAffordTokens(tokenPrice)) {
                        // Token spending also records OriginType.boost and this booster's id,
                        // which the gem path does not pass.
                        GameApp.getInstance().getPlayerData().spendTokens(tokenPrice, OriginType.boost, boosterData.getId());
                        boosterCallback.onBoosterSelected(boosterData.getId());
                        GameApp.getInstance().getAudioManager().postGlobalEvent(2362304130L);
                        GameApp.getInstance().getSaveManager().save();
                        GameApp.getInstance().getSaveManager().forceSave();
                        dialog.hide();

                    } else {
                        // Unlike the gem path, the shortfall message is a plain info dialog that
                        // carries no price.
                        GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NOT_ENOUGH_TOKENS);
                    }
                }
            });

            // Only the gem, video-ad and token buttons are registered here; the free button is
            // not.
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(gemButton);
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(videoAdButton);
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(tokenButton);

        }

        /**
         * Has no currency check or spend: the callback, sound, both saves and hide run directly.
         */
        private void claimFreeBoost (BuildingBoosterData boosterData, BaseDialog dialog) {
            boosterCallback.onBoosterSelected(boosterData.getId());
            GameApp.getInstance().getAudioManager().postGlobalEvent(2362304130L);
            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();
            dialog.hide();
        }

        /**
         * The next ad is loaded before the boost is applied. This path does not save,
         * unlike the free, gem and token paths.
         */
        private void claimVideoBoost (BuildingBoosterData boosterData, BaseDialog dialog) {
            GameApp.getInstance().getAdsManager().loadAd();
            boosterCallback.onBoosterSelected(boosterData.getId());
            GameApp.getInstance().getAudioManager().postGlobalEvent(2362304130L);
            dialog.hide();
        }

        /**
         * Only gem and token buttons are toggled. A row whose placed button is free or video ad
         * still updates its unplaced gem and token buttons.
         */
        public void updateAvailability() {
            gemButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(gemPrice));
            tokenButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordTokens(tokenPrice));
        }

        public CallbackButton getFreeButton() {
            return freeButton;
        }

        /**
         * Returns early when it gets the same goal, so a reused row is not reconfigured on every
         * show. Otherwise the video-ad button is rebound to the new goal with a fresh claim
         * callback.
         */
        private void setAdGoal(VideoAdViewEvent.Goal adGoal) {
            if (adGoal == this.adGoal) return;
            this.adGoal = adGoal;
            videoAdButton.configureAdForGoal(() -> {
                claimVideoBoost(boosterData, dialog);
            }, adGoal);
        }

        public void setBoosterCallback(BoosterSelectCallback boosterCallback) {
            this.boosterCallback = boosterCallback;
        }

        public void onShow () {
        }
    }
}
