/*
 * Shows a bandit offer in one of two forms: a coins-only page with a single claim button, or a
 * page offering coins, crystals and possibly a quest material behind a watch-ad button next to a
 * dismiss button. open chooses the form, works out the coin reward from the player's level coin
 * amount and a skill multiplier, and in ad mode calls computeGenericMaterialCost to pick a
 * material from an unfinished GainResourceQuest before rebuilding the layout and showing the
 * dialog. claimReward grants the rewards, saves, reports true to the callback and hides, while
 * dismiss reports false and hides. Every hide schedules the next bandit car, and open must run
 * before any button is clicked because both buttons use the callback it stores.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.GainResourceQuest;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;

public class BanditOfferDialog extends BaseDialog {

    private final Image coinsImage;
    private final Image coinsGemsImage;
    private final NotificationTextButton claimButton;
    private final NotificationTextButton dismissButton;
    private final TimerButton watchAdButton;
    private final Image coinsPackImage;
    private final Image gemPackImage;
    private final Image materialIcon;
    private final AutoFitLabel materialLabel;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel crystalsLabel;
    private final AutoFitLabel titleLabel;
    private final AutoFitLabel descriptionLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Table contentTable;
    /**
     * Set by open, and read by both the claim path and the dismiss listener, so a click before the
     * first open has no callback to report to.
     */
    private BanditOfferCallback callback;
    /**
     * A null value means the offer has no material part; open resets it to null, and only
     * computeGenericMaterialCost sets it.
     */
    private String resourceId;
    /**
     * Only meaningful while resourceId is non-null; claimReward and the material column both check
     * resourceId first.
     */
    private int materialAmount;
    /**
     * When true, claimReward grants coins only and tags them Origin.standard; open forces it to
     * true whenever an explicit coin amount is passed.
     */
    private boolean skipAd;
    /**
     * Set only in ad mode: 2 when no quest material was found, 1 when a material is included.
     */
    private int crystalReward;
    private long coinsReward;

    public BanditOfferDialog() {
        // Only the width is fixed here; each layout method sets the height to 1100 when it
        // rebuilds the page.
        setPrefWidthOnly(1271);

        coinsImage = new Image(new Texture(Gdx.files.internal("images/ui-gang-image-coins.png")));
        coinsImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);

        coinsGemsImage = new Image(new Texture(Gdx.files.internal("images/ui-gang-image-coins-gems.png")));
        coinsGemsImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);

        contentTable = new BackgroundTable();

        claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_70, TextColor.JASMINE_LIGHT);
        watchAdButton = ButtonFactory.createSizedActionButton(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60);
        watchAdButton.setBackground(FontFactory.getFont("ui-main-green-button"));
        claimButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                claimReward();
            }
        });

        dismissButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.COMMON_DISMISS, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        dismissButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                callback.onFinished(false);
                hide();
            }
        });

        coinsPackImage = new Image(FontFactory.getFont("ui-shop-coins-pack-1"));
        gemPackImage = new Image(FontFactory.getFont("ui-shop-gem-pack-1"));
        materialIcon = new Image();
        coinsPackImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        gemPackImage.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        materialIcon.setScaling(com.badlogic.gdx.utils.Scaling.fit);
        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        crystalsLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        materialLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);


        // The ad completion callback runs claimReward, the same path as the claim button, so an
        // ad-watch claim also grants crystals and material while skipAd is false.
        watchAdButton.configureAd(() -> BanditOfferDialog.this.claimReward(), VideoAdViewEvent.Goal.bandit_offer, VideoAdViewEvent.Reward.sc, coinsReward);
        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.BANDIT_GIFT_OFFER_TITLE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.BANDIT_GIFT_OFFER_DESCRIPTION, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        top();

        // This goes through the override at the bottom of the class, which also removes the close
        // button, so the dialog can only be left through its own buttons.
        setupSmallDialog(Align.topLeft);
    }

    /**
     * Rebuilds the page for the material offer from scratch; clearChildren stops rows from piling
     * up across repeated opens, and the negative top padding on the description pulls it up over
     * the bottom of the image.
     */
    private void layoutGemsPage() {
        clearChildren();
        add(titleLabel).growX().padTop(20).row();
        add(coinsGemsImage).height(400).growX().padTop(0).row();
        add(descriptionLabel).height(90).growX().pad(-25, 80, 0, 80).row();
        add(contentTable).minHeight(294).maxHeight(490).pad(0, 100, 0, 100).growX();
    }

    /**
     * Coins-only variant of the page: a taller image, more padding above the title, and a 30 pixel
     * gap above the content table.
     */
    private void layoutCoinsPage() {
        clearChildren();
        add(titleLabel).growX().padTop(40).row();
        add(coinsImage).height(500).growX().padTop(0).row();
        add(descriptionLabel).height(90).growX().pad(-30, 80, 0, 80).row();
        add(contentTable).minHeight(294).maxHeight(490).pad(30, 100, 0, 100).growX();
    }

    /**
     * Scans the active quests, and for each incomplete GainResourceQuest that has some progress,
     * divides its required progress by a divisor that depends on the player level (3, 4, 5, 7, 8,
     * 10, then 15 from level 40). For example, level 22 with 1000 required gives 1000/5 = 200.
     * Each qualifying quest overwrites the previous choice, so the last one in the list wins.
     */
    private void computeGenericMaterialCost() {

        for(AbstractQuest quest : GameApp.getInstance().getQuestManager().getActiveQuests()) {
            if(!quest.isCompleted() && quest instanceof GainResourceQuest) {
                if(quest.getProgress() > 0) {
                    // higher levels get a smaller share of the quest's required amount
                    long newRatio;
                    if(GameApp.getInstance().getPlayerData().getLevel() < 10) {
                        newRatio = quest.getRequiredProgress()/3L;
                    } else if(GameApp.getInstance().getPlayerData().getLevel() < 20) {
                        newRatio = quest.getRequiredProgress()/4L;
                    } else if(GameApp.getInstance().getPlayerData().getLevel() < 25) {
                        newRatio = quest.getRequiredProgress()/5L;
                    } else if(GameApp.getInstance().getPlayerData().getLevel() < 30) {
                        newRatio = quest.getRequiredProgress()/7L;
                    } else if(GameApp.getInstance().getPlayerData().getLevel() < 35) {
                        newRatio = quest.getRequiredProgress()/8L;
                    } else if(GameApp.getInstance().getPlayerData().getLevel() < 40) {
                        newRatio = quest.getRequiredProgress()/10L;
                    } else {
                        newRatio = quest.getRequiredProgress()/15L;
                    }

                    // Results of 0 or 1 are ignored and keep the earlier choice or null; for
                    // example, 12 required at level 45 gives 12/15 = 0, so no material is offered
                    // and the crystal reward becomes 2.
                    if(newRatio > 1) {
                        // The long share is narrowed to int for the amount label and warehouse.
                        materialAmount = (int)newRatio;
                        resourceId = ((GainResourceQuest) quest).getResource();
                        materialLabel.setKeyedText(LocalizationKey.COMMON_TEXT, materialAmount);

                        materialIcon.setDrawable(MaterialImageCache.getMaterialDrawable(GameApp.getInstance().getGameData().getMaterialById(resourceId)));
                    }
                }
            }
        }
    }

    /**
     * Crystals and material are granted only when skipAd is false; coins are always granted,
     * tagged ad_watch or standard depending on the mode.
     */
    private void claimReward() {
        if(!this.skipAd) {
            // granting crystals
            GameApp.getInstance().getPlayerData().addCrystals(crystalReward, OriginType.bandit_offer, Origin.ad_watch);
            GameApp.getInstance().getEffectsManager().flyCrystals(new com.badlogic.gdx.math.Vector2(GameApp.getInstance().getGameScreen().getUiStage().getWidth()/2, GameApp.getInstance().getGameScreen().getUiStage().getHeight()/2), crystalReward);

            // The material is added only when computeGenericMaterialCost found a quest, matching
            // the material column shown in showMaterialLayout.
            if(resourceId != null) {
                GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(resourceId, materialAmount);
                GameApp.getInstance().getEffectsManager().spawnMaterialIcons(new com.badlogic.gdx.math.Vector2(GameApp.getInstance().getGameScreen().getUiStage().getWidth()/2, GameApp.getInstance().getGameScreen().getUiStage().getHeight()/2), resourceId, materialAmount);
            }
        }

        // Granting Coins
        GameApp.getInstance().getPlayerData().addCoins(coinsReward, OriginType.bandit_offer, skipAd ? Origin.standard : Origin.ad_watch);
        // The fly animation always starts at the centre of the UI stage and uses a fixed count of
        // 50, whatever the coin amount.
        GameApp.getInstance().getEffectsManager().flyCoins(new com.badlogic.gdx.math.Vector2(GameApp.getInstance().getGameScreen().getUiStage().getWidth()/2, GameApp.getInstance().getGameScreen().getUiStage().getHeight()/2), 50);

        // The save call is followed by forceSave, so the new balances are written out before the
        // callback runs.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        // The callback runs before hide, and hide then schedules the next bandit car.
        callback.onFinished(true);
        hide();
    }

    /**
     * Builds the ad-offer content: pack images and their amount labels are stacked in one cell so
     * the labels sit over the bottom of the images, with a button row below. A third column for
     * the material appears only when resourceId is set.
     */
    private void showMaterialLayout() {

        layoutGemsPage();

        setPrefHeightOnly(1100);
        setupSmallDialog(Align.topLeft);

        contentTable.clearChildren();

        BackgroundTable topTable = new BackgroundTable();

        com.badlogic.gdx.scenes.scene2d.ui.Table packsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        com.badlogic.gdx.scenes.scene2d.ui.Table labelsTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();

        labelsTable.bottom();
        labelsTable.defaults().padBottom(20).padLeft(30).height(80);
        // stack places both tables in the same 1076x241 cell, so each label sits over the image in
        // the matching column.
        contentTable.stack(packsTable, labelsTable).size(1076 , 241).row();
        contentTable.add(topTable).size(1138, 226).padTop(15);


        packsTable.add(coinsPackImage).size(215, 205).expandX();
        labelsTable.add(amountLabel).growX();
        packsTable.add(gemPackImage).expandX();
        labelsTable.add(crystalsLabel).growX();

        if(resourceId != null) {
            packsTable.add(materialIcon).expandX();
            labelsTable.add(materialLabel).growX();
        }

        topTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        // Both buttons get the same 468x172 size, pushed to opposite ends of the row by expand
        // together with left and right.
        topTable.defaults().size(468, 172).expand();
        topTable.add(dismissButton).left().padLeft(35);
        topTable.add(watchAdButton).right().padRight(35);
    }

    /**
     * Builds the coins-only content: one row holding the coin pack image, the amount label and the
     * claim button, with no dismiss option.
     */
    private void showCoinsLayout() {
        layoutCoinsPage();

        setPrefHeightOnly(1100);
        setupSmallDialog(Align.topLeft);

        contentTable.clearChildren();

        BackgroundTable topTable = new BackgroundTable();
        topTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        contentTable.add(topTable).grow();

        topTable.add(coinsPackImage).size(215, 205).padLeft(57);
        topTable.add(amountLabel).size(363, 81);
        topTable.add(claimButton).size(468, 172).pad(60, 0, 60, 35);
    }

    @Override
    public void hide() {
        super.hide();
        // This runs on every hide, whether the offer was claimed or dismissed, so the city sim
        // always gets a new bandit car scheduled.
        GameApp.getInstance().getCitySim().scheduleBanditCar();
    }

    /**
     * A coins value other than -1 is an explicit amount and forces the coins-only mode whatever
     * skipAd says; -1 means the amount is worked out here from the level coin amount and the
     * mafiaCar skill multiplier.
     */
    public void open(boolean skipAd, long coins, BanditOfferCallback callback) {
        this.callback = callback;
        this.skipAd = skipAd;
        // The reset must happen before computeGenericMaterialCost, which only ever sets resourceId
        // and never clears it.
        resourceId = null;

        if(coins != -1) {
            this.coinsReward = coins;
            this.skipAd = true;
            showCoinsLayout();
        } else {
            float coinMul = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.mafiaCar.of());

            if(skipAd) {
                // Compute Coin only
                this.coinsReward = (long)((GameApp.getInstance().getPlayerData().getLevelCoinsAmount()/5L) * coinMul);
                showCoinsLayout();
            } else {
                // Compute Coins + material
                this.coinsReward = (long)(GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * coinMul);
                computeGenericMaterialCost();
                if(resourceId == null) {
                    crystalReward = 2;
                } else {
                    crystalReward = 1;
                }

                crystalsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, crystalReward);

                showMaterialLayout();
            }
        }

        // The label is filled after whichever layout was built, so both pages show the same coin
        // text, shortened by formatShortIfLarge with 5 as its second argument.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatShortIfLarge(this.coinsReward, 5));

        super.show();
    }


    public interface BanditOfferCallback {
        void onFinished(boolean claimed);
    }

    /**
     * Every call to set up the dialog also removes the close button, including the calls made when
     * a layout is rebuilt.
     */
    @Override
    protected void setupSmallDialog(int... offsets) {
        super.setupSmallDialog(offsets);
        removeCloseBtn();
    }
}
