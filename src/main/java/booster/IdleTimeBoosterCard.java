/*
 * Card variant for the idle-time booster. It replaces the base layout with a title, description,
 * idle-time widget and crystal price button, all in the top table, and leaves the bottom table
 * empty. A paid tap goes through the overridden purchase, which charges only when crystals suffice
 * and an idle bonus exists; it then starts the booster, fires an analytics event and opens the
 * idle rewards dialog. The ad path, watchAd then grantFreeBoost, starts the booster with 900 and
 * fires its own events. showActivated and showPurchasable are overridden, so the base bottom-row
 * swap never happens here.
 */
package booster;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeWidget;
import com.dralevia.digdeep.utils.ProgressionMath;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.input.TapListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class IdleTimeBoosterCard extends BoosterCard {

    /**
     * Assigned only after super returns, so it is still null while buildContent and refreshButtons
     * run from the base constructor; only methods called later may use it.
     */
    private final IdleTimeBooster idleBooster;
    private WrappedLabel addTimeLabel;
    private VideoAdButton videoButton;
    private GemCurrencyButton priceButton;

    public IdleTimeBoosterCard(AbstractBooster booster) {
        super(booster);
        idleBooster = (IdleTimeBooster)booster;
        GameScreen.getContext().getAdManager().prepareAd();
    }

    private void watchAd(final AbstractBooster booster) {
        GameScreen.getContext().getAdManager().prepareAd();
        // The callback is set before showAd, so the reward lands in grantFreeBoost.
        GameScreen.getContext().getAdManager().setAdCallback(new VideoAdCallback() {
            @Override
            public void onReward() {
                grantFreeBoost(booster);
            }
        });
        GameScreen.getContext().getAdManager().showAd();
    }

    private void grantFreeBoost(AbstractBooster booster) {
        // Nothing happens, with no start and no events, unless isIdleWithin(900) holds, and the
        // same 900 is then passed to start. A booster that is not an IdleTimeBooster still fires
        // both events without being started.
        if (ProgressionMath.isIdleWithin(900)) {
            if (booster instanceof IdleTimeBooster) {
                IdleTimeBooster idleBooster = (IdleTimeBooster) booster;
                idleBooster.start(900);
            }

            // Each event is taken from EventManager.obtainEvent and configured before fireEvent:
            // first a video view with goal boost_idle_time, then a start event marked free.
            VideoAdViewEvent videoEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
            videoEvent.setGoal(VideoAdViewEvent.Goal.boost_idle_time);
            EventManager.getInstance().fireEvent(videoEvent);

            IdleTimeBoosterStartEvent boostEvent = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
            boostEvent.setFree(true);
            EventManager.getInstance().fireEvent(boostEvent);
        }
    }

    @Override
    protected void buildContent(AbstractBooster booster, Table topTable, Table bottomTable) {
        setBackground(SpriteCache.get("ui-boosters-2-background"));
        h_2 titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.BOOST_IDLE_TIME_TITLE,
                WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        WrappedLabel descriptionLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36,
                GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        // The description argument is 4 * 3600 = 14400, formatted by formatTimerCompact; it is
        // fixed and does not depend on the booster.
        descriptionLabel.setKeyWithArgs(StringKey.BOOST_IDLE_TIME_DESCRIPTION,
                TimeFormatCache.formatTimerCompact(4 * 3600, true));
        addTimeLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36,
                GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        addTimeLabel.setKeyWithArgs(StringKey.BOOST_IDLE_TIME_ADD,
                TimeFormatCache.formatTimerCompact(ProgressionMath.defaultIdleTime(), true));
        addTimeLabel.m(true);
        addTimeLabel.e(1);

        // Created with an empty text key; refreshButtons writes the default idle time into its
        // content.
        priceButton = ButtonFactory.newVarButton(StringKey.EMPTY);
        priceButton.setAmount(booster.getPrice());

        videoButton = ButtonFactory.freeButton();
        videoButton.setBackground(SpriteCache.get("ui-secondary-green-button"));

        videoButton.setOnComplete(() -> watchAd(booster));

        priceButton.addListener(new TapListener() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);
                // Dispatches to the purchase override below, which adds the idle-bonus check.
                IdleTimeBoosterCard.this.purchase(booster);
            }
        });

        Image verticalDecoration = new Image(SpriteCache.get("ui-decor-one"));
        verticalDecoration.c(l0_2.b);

        IdleTimeWidget idleTimeWidget = UiFactory.createIdleTimeWidget();

        titleLabel.e(1);
        descriptionLabel.e(1);
        descriptionLabel.m(true);

        topTable.add(titleLabel).n().z(40, 40, 20, 40).K();
        topTable.add(descriptionLabel).z(0, 40, 30, 40).n().K();
        topTable.add(verticalDecoration).Q(423, 33).K();

        topTable.add(idleTimeWidget).z(30, 36, 16, 36).K();

        topTable.add(priceButton).n().p(144f).z(60, 69, 20, 69);

        // Called during construction, so the price button's touch state and time text are set
        // before first display.
        refreshButtons();
    }


    @Override
    protected void purchase(AbstractBooster booster) {
        if (GameScreen.getContext().getUserData().canAffordCrystals(booster.getPrice())) {
            // When crystals suffice but hasIdleBonus is false, the tap does nothing: there is no
            // charge and no shop redirect.
            if (ProgressionMath.hasIdleBonus()) {
                // Read before spending and starting, then passed to the rewards dialog as the
                // amount shown.
                int amount = ProgressionMath.defaultIdleTime();

                GameScreen.getContext().getUserData().spendCrystals((booster.getPrice()), OriginType.idle_time_boost, Origin.shop);
                booster.start();

                IdleTimeBoosterStartEvent boostStartEvent = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
                boostStartEvent.setFree(false);
                EventManager.getInstance().fireEvent(boostStartEvent);

                GameScreen.getContext().getDialogs().showIdleTimeRewards(((IdleTimeBooster) booster), amount);
            }
        } else {
            // Unlike the base card, the shop scrolls to its crystal pack.
            GameScreen.getContext().getUiManager().getShopDialog().scrollToCrystalPack();
        }
    }

    public void refreshButtons() {
        // The button is enabled with colour d 1 only while an idle bonus exists, and otherwise has
        // d 0.5 and no touch. The time text is rewritten on every call, so it follows
        // defaultIdleTime.
        if (ProgressionMath.hasIdleBonus()) {
            priceButton.getColor().d = 1f;
            priceButton.setTouchable(Touchable.enabled);
        } else {
            priceButton.getColor().d = 0.5f;
            priceButton.setTouchable(Touchable.disabled);
        }

        WidgetRegistry.addTime(priceButton.getContent(), ProgressionMath.defaultIdleTime());
    }

    @Override
    public void refreshAffordability() {
        // Uses priceButton instead of the base buy button, which this card never adds to a table.
        priceButton.setAvailable(GameScreen.getContext().getUserData().canAffordCrystals(idleBooster.getPrice()));
    }

    @Override
    public void showActivated() {
        refreshButtons();
    }

    @Override
    public void showPurchasable() {

    }
}
