/*
 * Replaces the base card layout with an idle-time offer: a fixed title, a description quoting four
 * hours, an idle-time widget and a single crystal button in the content table. The base
 * constructor calls the overridden buildContent, so the button is created there. refreshAddButton
 * then sets its look depending on whether an idle bonus is available. A click goes through the
 * overridden purchase, which spends crystals, starts the booster, fires a start event and opens
 * the reward dialog. The state methods are overridden, so the base timer row and start button are
 * not used.
 */
package app.booster.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class IdleTimeBoosterCard extends BoosterCard {

    private final IdleTimeBooster idleBooster;
    private AutoFitLabel addTimeLabel;
    /**
     * Assigned inside buildContent during the base constructor; because it has no initializer, it
     * keeps that value after the subclass constructor runs.
     */
    private GemButton addButton;

    public IdleTimeBoosterCard(AbstractBooster booster) {
        super(booster);
        // A booster that is not an IdleTimeBooster throws ClassCastException here, but only after
        // the base constructor has already built the card.
        idleBooster = (IdleTimeBooster) booster;
        GameApp.getInstance().getAdsManager().loadAd();
    }

    @Override
    protected void buildContent(final AbstractBooster booster, Table contentTable, Table buttonTable) {
        setBackground(FontFactory.getFont("ui-boosters-2-background"));
        AutoFitLabel title = LabelFactory.createFormattedLabel(LocalizationKey.BOOST_IDLE_TIME_TITLE,LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        AutoFitLabel description = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        // 3600 * 4 seconds is four hours, formatted as a duration for the description.
        description.setKeyedText(LocalizationKey.BOOST_IDLE_TIME_DESCRIPTION, TimeFormatter.formatTime(3600 * 4, true));
        addTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        addTimeLabel.setKeyedText(LocalizationKey.BOOST_IDLE_TIME_ADD, TimeFormatter.formatTime(GrowthUtils.getIdleBonusTime(), true));
        addTimeLabel.setWrap(true);
        addTimeLabel.setAlignment(Align.center);

        // The empty key leaves the title blank until refreshAddButton writes the bonus time into
        // it.
        addButton = ButtonFactory.createCoinButton(LocalizationKey.EMPTY);
        addButton.setAmount(booster.getPrice());

        addButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                purchase(booster);
            }
        });

        Image decor = new Image(FontFactory.getFont("ui-decor-one"));
        decor.setScaling(Scaling.fit);

        IdleTimeWidget idleTimeWidget = WidgetFactory.createIdleTimeWidget();

        title.setAlignment(Align.center);
        title.setAutoFit(true);

        description.setAlignment(Align.center);
        description.setWrap(true);

        contentTable.add(title).growX().width(0).pad(40, 40, 20, 40).row();
        contentTable.add(description).pad(0, 40, 30, 40).growX().width(0).row();
        contentTable.add(decor).size(423, 33).row();
        // The button goes into contentTable below the widget; this layout leaves buttonTable
        // empty.
        contentTable.add(idleTimeWidget).pad(30, 36, 16,36).row();

        contentTable.add(addButton).size(431, 144).padBottom(30);

        // Sets the initial enabled or dimmed state and the button title before the card is first
        // shown.
        refreshAddButton();
    }

    @Override
    protected void purchase(AbstractBooster booster) {
        if(GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getPrice())) {
            // An affordable click with no idle bonus available does nothing: no crystals are spent
            // and no dialog opens.
            if (GrowthUtils.isIdleBonusAvailable()) {
                // The bonus is read before start, and that value is what the reward dialog
                // receives.
                final int idleTimeBonus = GrowthUtils.getIdleBonusTime();
                GameApp.getInstance().getPlayerData().spendCrystals(booster.getPrice(), OriginType.idle_time_boost, Origin.shop);
                booster.start();

                final IdleTimeBoosterStartEvent event = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
                // Marks this start as paid, since it was bought with crystals.
                event.setFree(false);
                EventManager.getInstance().fireEvent(event);

                GameApp.getInstance().getDialogManager().showIdleTimeRewards((IdleTimeBooster) booster, idleTimeBonus);
            }
        } else {
            // An unaffordable click scrolls the shop to a crystal pack, where the base card
            // selects the diamonds button instead.
            GameApp.getInstance().getMainMenu().getShopPage().scrollToCrystalPack();
        }
    }

    public void refreshAddButton() {
        // Here availability depends only on the idle bonus, not on crystals: without a bonus the
        // button is dimmed to half alpha and blocks touch.
        if (GrowthUtils.isIdleBonusAvailable()) {
            addButton.getColor().a = 1f;
            addButton.setTouchable(Touchable.enabled);
        } else {
            addButton.getColor().a = 0.5f;
            addButton.setTouchable(Touchable.disabled);
        }

        // Rewrites the button title with the current bonus time on every call, so repeated calls
        // follow changes in the bonus.
        LabelFactory.setTimeAddText(addButton.getTitleLabel(), GrowthUtils.getIdleBonusTime());
    }

    @Override
    public void showActiveState() {
        // Only refreshes the button; unlike the base card, the card stays touchable and
        // buttonTable is not rebuilt.
        refreshAddButton();
    }

    /**
     * Left empty so the base version does not put back the timer, which this layout never creates,
     * or the start button.
     */
    @Override
    public void showInactiveState() {

    }

    @Override
    public void updateAvailability() {
        // Uses idleBooster, which is assigned only after the base constructor returns, so this
        // must not be called from buildContent.
        addButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(idleBooster.getPrice()));
    }
}
