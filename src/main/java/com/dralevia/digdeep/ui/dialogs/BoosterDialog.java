/*
 * Shows an active building boost: its multiplier, the time left with a progress bar, and a single
 * button that extends the boost either through a video ad or by spending crystals. setup must run
 * before the dialog is used. It stores the booster data, progress source and timer id that the
 * button handlers and the per-frame refresh read. act calls secondlyAct about once per second.
 * secondlyAct re-reads the remaining time from the timer manager, formats it, and dims or enables
 * both extend buttons. Every extension goes through rescheduleBoost, which moves the timer forward
 * by one boost duration, capped at the progress source's maximum.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.game.GameScreen;
import input.TapListener;
import app.media.GameResourceManager;
import progress.ProgressBar2;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.ProgressSource;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class BoosterDialog extends BaseDialog implements DialogMarker {

    private final Table contentTable;
    private final VideoAdButton extendButton;
    private final GemCurrencyButton buyButton;
    private final Label timeLabel;

    private final Table buttonTable;

    private final WrappedLabel multiplierLabel;
    private final WrappedLabel durationLabel;
    private final ProgressBar2 progressBar;

    /**
     * Starts at 1 so that the first act call already passes the refresh threshold and the label
     * updates at once.
     */
    private float elapsedTime = 1f;

    /**
     * Last value read from the timer manager; rescheduleBoost adds to this cached value, so it
     * must be refreshed before an extension is computed.
     */
    private long remainingTime;
    private float boostDuration;
    private ProgressSource boostStyle;
    private String boostId;

    private BuildingBoosterData boosterData;

    public BoosterDialog() {
        Drawable backgroundDrawable = SpriteCache.get("ui-small-dialog-background");
        setBackground(backgroundDrawable);
        setPrefSize(981, 772);


        Label titleLabel;
        contentTable = new Table();

        extendButton = ButtonFactory.emptyButton();
        extendButton.setBackground(SpriteCache.get("ui-main-green-button"));

        buyButton = ButtonFactory.newVarButton(StringKey.EMPTY);

        timeLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        contentTable.top();

        buttonTable = new Table();


        add(contentTable).m().z(73, 132, 96, 133);
        titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.BOOST_ACTIVATED, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);
        multiplierLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.YELLOW);
        durationLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        durationLabel.e(Align.center);
        durationLabel.m(true);


        Table titleTable = new Table();
        titleTable.add(titleLabel);
        titleTable.add(multiplierLabel).C(20).D(10);

        Table progressArea = new Table();

        BackgroundPane progressBackground = new BackgroundPane();

        Drawable progressBackgroundDrawable = SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.DARK_BISTRE);
        progressBackground.setBackground(progressBackgroundDrawable);
        progressBackground.top();

        progressBackground.add(timeLabel).n();
        timeLabel.e(Align.center);

        progressBar = UiFactory.createBistreProgressBar();
        progressBar.setPadding(7);

        // Registers onExtendClicked with the video-ad button, tagged with the extend_boost_time
        // goal.
        extendButton.setOnWatched(this::onExtendClicked, VideoAdViewEvent.Goal.extend_boost_time);

        buyButton.addListener(new TapListener() {
            @Override
            public void l(InputEvent dragEvent, float v, float v1) {
                super.l(dragEvent, v, v1);
                // Crystals are spent only when affordable. The timer is then rescheduled, the
                // display refreshed and the button's availability updated for the new balance.
                // Otherwise the missing-crystals dialog opens with the booster's price.
                if (GameScreen.getContext().getPlayerData().canAffordCrystals(boosterData.getPrice())) {
                    GameScreen.getContext().getPlayerData().spendCrystals(boosterData.getPrice(), OriginType.extend_boost_time, boosterData.getId());
                    rescheduleBoost();
                    secondlyAct();
                    checkCrystalAvailability();
                } else {
                    GameScreen.getContext().getUiManager().showMissingCrystalsDialog(boosterData.getPrice());
                }
            }
        });

        contentTable.add(titleTable).n().p(100).K();
        contentTable.add(progressArea).n().p(107).z(33, 36, 0, 54).K();
        contentTable.add(durationLabel).m().F(50).C(30).K();
        contentTable.add(buttonTable).p(144).n();

        Table backgroundTable = new Table();
        Table progressBarTable = new Table();

        // Overlays the rounded time-label pane and the progress bar; the bar's table is
        // bottom-aligned so it sits under the label.
        progressArea.stack(backgroundTable, progressBarTable).m();

        backgroundTable.add(progressBackground).W(282).o();

        progressBarTable.bottom();

        progressBarTable.add(progressBar).n().p(37);


        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();
    }

    private void onExtendClicked() {
        // Runs the same reschedule-then-refresh sequence as a crystal purchase, without spending
        // anything.
        rescheduleBoost();
        secondlyAct();
    }

    private void secondlyAct() {
        remainingTime = GameScreen.getContext().getTimerManager().getTimeLeft(boostId);

        // extending is blocked when another extension would pass the maximum
        if (remainingTime + boostDuration / 4f >= boostStyle.getMax()) {
            // Alpha 0.5 plus a disabled touchable makes each button look inactive and ignore taps.
            // Both buttons are switched together, even though setup places only one of them.
            extendButton.getColor().d = 0.5f;
            extendButton.setTouchable(Touchable.disabled);

            buyButton.getColor().d = 0.5f;
            buyButton.setTouchable(Touchable.disabled);
        } else {
            extendButton.getColor().d = 1f;
            extendButton.setTouchable(Touchable.enabled);

            buyButton.getColor().d = 1f;
            buyButton.setTouchable(Touchable.enabled);
        }

        // The cast truncates any fractional part before formatting.
        timeLabel.k(TimeFormatCache.formatShortDuration((int) remainingTime));

    }

    @Override
    public void act(float v) {
        super.act(v);
        elapsedTime += v;
        // Waits for slightly more than one second, by half a frame, so a frame landing near the
        // boundary still triggers. Resetting to 0 instead of subtracting drops the leftover time.
        // With v = 0.016 the refresh fires once elapsedTime reaches 1.008.
        if (elapsedTime >= 1f + v /2f) {
            secondlyAct();
            elapsedTime = 0f;
        }

        // Runs every frame, so the buy button follows crystal balance changes made anywhere.
        checkCrystalAvailability();
    }

    public void setup(BuildingBoosterData building, ProgressSource boostData, String id) {
        boosterData = building;
        // Depends on boosterData, so the assignment above must come first.
        checkCrystalAvailability();
        buttonTable.clearChildren();
        // Clearing first keeps exactly one button when the dialog is reused. Paid boosters get the
        // crystal button with their price. Free and ad-free boosters get the video-ad button.
        if (!building.isFree() && !building.isFreeWithVideoAd()) {
            buttonTable.add(buyButton).m();
            buyButton.setAmount(building.getPrice());
        } else {
            buttonTable.add(extendButton).m();
        }

        boostStyle = boostData;
        boostDuration = building.getDuration();
        boostId = id;

        progressBar.setSource(boostStyle);

        multiplierLabel.setKeyWithArgs(StringKey.COMMON_MULT, building.getMultiplier());

        String actualDuration = TimeFormatCache.formatTimerCompact(building.getDuration(), true);
        durationLabel.setKeyWithArgs(StringKey.EXTEND_BOOST_DURATION, actualDuration);
        extendButton.setLabelText(StringKey.EXTEND_BOOST, actualDuration);
        buyButton.setText(StringKey.EXTEND_BOOST, actualDuration);

        // Needs boostId and boostStyle to be set, so it runs after they are assigned and before
        // the dialog is shown.
        secondlyAct();

        super.show();
    }

    private void checkCrystalAvailability() {
        buyButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCrystals(boosterData.getPrice()));
    }

    private void rescheduleBoost() {
        // With 300 remaining, a duration of 400 and a max of 600, the new time is min(700, 600) =
        // 600.
        GameScreen.getContext().getTimerManager().rescheduleTimer(boostId, Math.min(remainingTime + boostDuration, boostStyle.getMax()));
    }



}
