/*
 * Shared dialog for a mini offer: a main picture, a description and a reward row whose claim
 * control depends on the offer. The offer constructor builds every widget once and registers the
 * dialog for crystal-change events. Each show() runs onShow to rebuild the reward row, then picks
 * the free or video-ad button. A reward can be claimed by watching an ad, by the free button or by
 * spending crystals; each path ends the offer through the mini-offer manager, grants the reward
 * and hides.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public abstract class MiniOfferAbstractDialog extends BaseDialog implements SaveDialogMarker, IObserver {
    /**
     * Set by the offer constructor, or by CustomMiniOfferDialog after the no-arg constructor.
     */
    protected MiniOffer offer;

    /**
     * Holds a single child, which show() swaps between freeButton and videoAdButton; onShow places
     * the table itself in the reward row.
     */
    protected com.badlogic.gdx.scenes.scene2d.ui.Table videoButtonTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();

    /**
     * Cleared and refilled on every onShow, so cells don't pile up across shows.
     */
    private BackgroundTable rewardTable;
    private Image iconImage;
    private AutoFitLabel offerDescriptionLabel;
    protected TimerButton videoAdButton;
    private CallbackButton freeButton;
    private GemButton crystalButton;
    /**
     * Created lazily on the first onShow and kept; later shows only refresh its text.
     */
    private AutoFitLabel amountLabel;
    // Set by imageLoadedOnShow; they stay null for a dialog whose main image is drawn from elsewhere.
    private Image loadedImage;
    private String loadedImagePath;

    /**
     * Builds no widgets, so rewardTable, the buttons and the labels stay null;
     * CustomMiniOfferDialog comes through here and overrides onShow with an empty body.
     */
    public MiniOfferAbstractDialog() {
        setBackground(FontFactory.getFont("ui-small-dialog-background"));
        EventManager.getInstance().registerObserver(this);
    }

    public abstract LocalizationKey getOfferDescriptionKey();

    public abstract String getIconImageRegion();

    /**
     * Format arguments for the description label; read once, in the offer constructor.
     */
    protected Object[] getDescriptionArguments() {
        return new Object[0];
    }

    protected AutoFitLabel getInfoLabel() {
        AutoFitLabel infoLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120,
                GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE,
                NumberFormatter.format(offer.getAmount()));
        infoLabel.setAlignment(Align.center);
        return infoLabel;
    }

    protected com.badlogic.gdx.scenes.scene2d.ui.Table getOfferIconTable() {
        com.badlogic.gdx.scenes.scene2d.ui.Table iconTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        // The same iconImage is reused on each call; libGDX moves an actor out of its old parent
        // when it is added to a new one.
        iconImage.setDrawable(FontFactory.getFont(getIconImageRegion()));
        iconTable.add(iconImage).size(250);
        return iconTable;
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        // Only an offer with no delay shows the crystal button, so only then is its availability
        // rechecked against the new balance.
        if (!offer.hasDelay()) {
            checkCrystalAvailability();
        }
    }

    protected void onShow() {
        if (amountLabel == null) {
            amountLabel = getInfoLabel();
        }

        updateInfoLabel(amountLabel);
        if (offerDescriptionLabel != null) {
            updateDescriptionLabel(offerDescriptionLabel);
        }

        // Clearing first keeps a repeat show from stacking a second icon, label and button in the
        // row.
        rewardTable.clearChildren();
        rewardTable.add(getOfferIconTable()).pad(15);

        rewardTable.add(amountLabel).grow();
        // An offer with a delay gets the video/free holder; one without is bought for
        // offer.getDelay() crystals.
        if (offer.hasDelay()) {
            rewardTable.add(videoButtonTable).minSize(400, 175).padRight(30);
        } else {
            crystalButton.setAmount(offer.getDelay());
            rewardTable.add(crystalButton).minSize(400, 175).padRight(30);
            checkCrystalAvailability();
        }
    }

    @Override
    public void show() {
        super.show();

        // onShow places videoButtonTable in the row before its child is chosen below; the holder
        // is the same object either way.
        onShow();

        // The free button is used while the player data reports the slot for offer.getBonusDelay()
        // free; using it locks that slot again.
        if (GameApp.getInstance().getPlayerData().isVideoButtonFree(offer.getBonusDelay())) {
            videoButtonTable.clearChildren();
            videoButtonTable.add(freeButton).grow();
        } else {
            videoButtonTable.clearChildren();
            videoButtonTable.add(videoAdButton).grow();
        }
    }

    /**
     * Hook with no default work; called on each show only when the description label exists.
     */
    protected void updateDescriptionLabel(AutoFitLabel offerDescriptionLabel) {

    }

    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(offer.getAmount()));
    }

    /**
     * getMainImage is called before the other widgets are built, so a subclass using
     * imageLoadedOnShow records loadedImage here.
     */
    public MiniOfferAbstractDialog(MiniOffer offer) {
        EventManager.getInstance().registerObserver(this);
        this.offer = offer;

        setPrefSize(1271, 1200);
        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        final Image mainImage = getMainImage();
        rewardTable = new BackgroundTable();
        iconImage = new Image();
        videoAdButton = ButtonFactory.createSizedActionButton(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        videoAdButton.setBackground(FontFactory.getFont("ui-main-green-button"));
        // When the ad callback fires, the offer is ended before the reward is granted, then the
        // dialog closes; goal, reward type and amount go along for the ad.
        videoAdButton.configureAd(() -> {
            GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
            offer.grantReward();
            hide();
        }, getAdWatchGoal(), offer.getRewardType(), offer.getAmount());

        freeButton = ButtonFactory.createBoostButton(LocalizationKey.GET_FREE);
        freeButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
                offer.grantReward();
                hide();
                // Locked after hiding, so show() picks the video-ad button until the player data
                // frees this slot again.
                GameApp.getInstance().getPlayerData().lockFreeVideoButton(offer.getBonusDelay());
            }
        });

        crystalButton = ButtonFactory.createCoinButton(LocalizationKey.GET_NOW);
        crystalButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The price is offer.getDelay() crystals; a short balance opens the
                // not-enough-crystals dialog with that price instead.
                if (GameApp.getInstance().getPlayerData().canAffordCrystals(offer.getDelay())) {
                    GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
                    GameApp.getInstance().getPlayerData().spendCrystals(offer.getDelay(), OriginType.mini_offer, offer.getRewardType().name());
                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();
                    offer.grantReward();
                    // Touch stays off while the dialog closes so a second tap can't spend again,
                    // and is restored in the hide callback for the next show.
                    crystalButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    hide(new Runnable() {
                        @Override
                        public void run() {
                            crystalButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        }
                    });
                } else {
                    GameApp.getInstance().getDialogManager().showNotEnoughCrystals(offer.getDelay());
                }
            }
        });

        iconImage.setScaling(Scaling.fit);
        rewardTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        // Built once with the key and arguments the subclass returns during construction; later
        // shows only pass it to updateDescriptionLabel.
        offerDescriptionLabel = LabelFactory.createFormattedLabel(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.WHITE, getDescriptionArguments());
        offerDescriptionLabel.setAlignment(Align.center);
        offerDescriptionLabel.setWrap(true);

        //setup layout
        top();
        // Column from the top: main image 635 high, description 150 high with 100 side padding,
        // then the reward row.
        add(mainImage).height(635).grow().padTop(18).row();
        add(offerDescriptionLabel).height(150).growX().pad(10, 100, 10, 100).row();
        add(rewardTable).pad(10, 100, 70, 100).growX();

        setCloseButtonOffset(65);
        addCloseBtn();

        addDecor();
    }

    private void checkCrystalAvailability() {
        // Availability mirrors whether the player can afford the offer.getDelay() price right now.
        crystalButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(offer.getDelay()));
    }

    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.GET;
    }

    public VideoAdViewEvent.Goal getAdWatchGoal() {
        return VideoAdViewEvent.Goal.mini_offer;
    }

    public abstract Image getMainImage();

    /**
     * For getMainImage: an image whose texture is loaded from the internal file on show and
     * disposed once the dialog has closed, so a dialog that is dropped holds none.
     */
    protected Image imageLoadedOnShow(String path) {
        loadedImagePath = path;
        loadedImage = new Image();
        return loadedImage;
    }

    @Override
    public void show(Runnable runnable) {
        // Loads only when no drawable is set, so showing again before a hide has disposed it
        // reuses the existing texture rather than creating a second one.
        if (loadedImage != null && loadedImage.getDrawable() == null) {
            loadedImage.setDrawable(new TextureRegionDrawable(new Texture(Gdx.files.internal(loadedImagePath))));
        }
        super.show(runnable);
    }

    @Override
    public void hide(Runnable action) {
        // The caller's action runs first; then the texture is disposed and the drawable cleared,
        // so the next show(Runnable) loads it afresh.
        super.hide(() -> {
            action.run();
            // Kept when the dialog was shown again before it finished closing.
            if (loadedImage != null && !isShown() && loadedImage.getDrawable() != null) {
                ((TextureRegionDrawable) loadedImage.getDrawable()).getRegion().getTexture().dispose();
                loadedImage.setDrawable(null);
            }
        });
    }
}
