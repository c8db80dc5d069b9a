/*
 * Offers a rewarded video: a card pack image, a coin range from the level's coin amount to twice
 * that amount, and a card-chance line, above a free button wired to an ad for the
 * delivery_car_reward goal. showWithListener opens the dialog, fires a click analytics event and
 * then stores the listener. When the ad pays out, claimReward calls onSuccess and closes through
 * closeDialog, which calls the base hide directly and so skips onClose. Any call to this dialog's
 * own hide reports onClose.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.CurrencyType;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.Rarity;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class RewardedVideoDialog extends BaseDialog {


    /**
     * Both previews are created in buildContent, which has to run before the constructor sets the
     * reward and the chance.
     */
    private RewardPreview preview;
    private CardChancePreview chancePreview;

    /**
     * Stays null until showWithListener stores it, and both claimReward and hide call it.
     */
    RewardListener listener;


    public RewardedVideoDialog() {
        setPrefSize(1151, 822).pad(30);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        AutoFitLabel title = LabelFactory.createStyledLabel(LocalizationKey.VIDEO_REWARD, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
        title.setAlignment(Align.center);
        title.setAutoFit(true);

        TimerButton okButton = ButtonFactory.createFreeButton();
        okButton.setBackground(FontFactory.getFont("ui-secondary-green-button"));

        CardPackWidget.CardPackView cardPackWidget = CardPackWidget.CardPackView.create(CardPackWidget.getCardPackConfig("skin_1"));

        Label secondaryTitle = LabelFactory.createStyledLabel(LocalizationKey.WATCH_VIDEO_FOR_CHANCE, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        secondaryTitle.setWrap(true);
        secondaryTitle.setAlignment(Align.center);

        // Also assigns the preview and chancePreview fields as a side effect.
        Table content = buildContent();

        Table previewWidget = new Table();
        previewWidget.add(secondaryTitle).padBottom(10).growX();
        previewWidget.row();
        previewWidget.add(content).size(613, 289);

        Table videoPreview = new Table();
        videoPreview.defaults().space(55);
        videoPreview.add(cardPackWidget).expand().right();

        videoPreview.add(previewWidget).expand().left().width(613);


        // The zero width together with growX lets the row size the title, so long localized text
        // can't widen the dialog.
        add(title).width(0).growX().padTop(65).padBottom(33);
        row();
        add(videoPreview).expandY().bottom().padBottom(38);


        row();
        add(okButton).size(437, 140).expandX().padBottom(50);


        setCloseButtonOffset(65);
        addCloseBtn();

        // When the ad completes, the button calls claimReward.
        okButton.configureAdForGoal(this::claimReward, VideoAdViewEvent.Goal.delivery_car_reward);

        preview.setReward(CurrencyType.COIN);

        // Shows the range from the amount to twice the amount; the doubling uses long arithmetic,
        // and both values pass through formatDigits with 3.
        String firstAmount = NumberFormatter.formatDigits(GameApp.getInstance().getPlayerData().getLevelCoinsAmount(), 3);
        String secondAmount = NumberFormatter.formatDigits(GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * 2L, 3);

        preview.setAmountText(firstAmount, secondAmount);

        chancePreview.setCardRarity(Rarity.COMMON);
        chancePreview.setProbability(20);
    }

    private Table buildContent() {
        preview = new RewardPreview();
        chancePreview = new CardChancePreview();

        Table rewardRoot = new Table();
        rewardRoot.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.TAUPE_LIGHT));
        rewardRoot.add(chancePreview).expand().left();
        rewardRoot.row();
        rewardRoot.add(preview).expand().left();

        return rewardRoot;
    }

    /**
     * Notifies success before closing. closeDialog bypasses the overridden hide, so a claimed
     * reward doesn't also report onClose.
     */
    private void claimReward() {
        listener.onSuccess();
        closeDialog();
    }

    @Override
    public void hide() {
        // The base dialog hides first, then the listener is told that the dialog closed.
        super.hide();

        listener.onClose();
    }

    public void showWithListener(RewardListener listener) {
        super.show();

        // The analytics event records the current game mode and this ad goal, and it fires before
        // the listener is stored.
        RewardedVideoClickEvent aqEvent = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
        aqEvent.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
        aqEvent.setPlacement(VideoAdViewEvent.Goal.delivery_car_reward);
        EventManager.getInstance().fireEvent(aqEvent);


        this.listener = listener;
    }


    /**
     * Hides without notifying onClose.
     */
    public void closeDialog() {
        super.hide();
    }


    /**
     * A reward title spanning two columns, with an icon and an amount range on the row below.
     */
    private static class RewardPreview extends Table {
        private final AutoFitLabel amountLabel;
        private final Image icon;
        private final AutoFitLabel bonusLabel;

        public RewardPreview() {
            this.amountLabel = LabelFactory.createStyledLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
            icon = new Image();
            bonusLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.YELLOW);

            add(amountLabel).padBottom(6).colspan(2).expandX().left().row();
            add(icon).size(68).padRight(20);
            add(bonusLabel).expandX().left();
        }

        /**
         * Only COIN and CRYSTAL are handled; any other type leaves the icon and title unchanged.
         */
        public void setReward(CurrencyType currencyType) {
            if (currencyType.equals(CurrencyType.COIN)) {
                icon.setDrawable(FontFactory.getFont("ui-coins-icon"));
                amountLabel.setTextKey(LocalizationKey.REWARD_GOLD);
            } else if (currencyType.equals(CurrencyType.CRYSTAL)) {
                icon.setDrawable(FontFactory.getFont("ui-gem-icon"));
                amountLabel.setTextKey(LocalizationKey.REWARD_GEM);
            }
        }

        /**
         * Joins the two amounts with a hyphen, so "10" and "20" show as "10-20".
         */
        public void setAmountText(String firstAmount, String secondAmount) {
            bonusLabel.setKeyedText(LocalizationKey.COMMON_TEXT, firstAmount + "-" + secondAmount);
        }
    }


    /**
     * A probability title, with a rarity card icon and a percentage on the row below.
     */
    private static class CardChancePreview extends Table {

        private final AutoFitLabel titleLabel;
        private final Image cardIcon;
        private final AutoFitLabel hintLabel;

        /**
         * Only COMMON, RARE and EPIC set an icon; any other rarity leaves the previous one in
         * place.
         */
        public void setCardRarity(Rarity rarity) {
            if (rarity.equals(Rarity.COMMON)) {
                cardIcon.setDrawable(FontFactory.getFont("ui-cards-small-icon"));
            } else if (rarity.equals(Rarity.RARE)) {
                cardIcon.setDrawable(FontFactory.getFont("ui-cards-small-rare-icon"));
            } else if (rarity.equals(Rarity.EPIC)) {
                cardIcon.setDrawable(FontFactory.getFont("ui-cards-small-epic-icon"));
            }
        }

        private CardChancePreview() {

            this.titleLabel = LabelFactory.createStyledLabel(LocalizationKey.MANAGER_CARD_PROBABILITY, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
            titleLabel.setAutoFit(true);
            this.cardIcon = new Image();
            this.hintLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.YELLOW);

            add(titleLabel).padBottom(6).width(600).colspan(2).expandX().left().row();
            add(cardIcon).size(68, 74).padRight(20);
            add(hintLabel).expandX().left();

        }

        /**
         * Appends a percent sign, so 20 shows as "20%".
         */
        public void setProbability(int probability) {
            hintLabel.setKeyedText(LocalizationKey.COMMON_TEXT, probability + "%");
        }
    }

    /**
     * onSuccess fires when the ad reward is claimed; onClose fires whenever this dialog's own hide
     * runs.
     */
    public interface RewardListener {
        void onSuccess();

        void onClose();
    }
}
