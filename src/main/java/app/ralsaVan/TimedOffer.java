/*
 * Adapts the base tile to a second countdown. The constructor removes the overlay widget, and
 * buildContent builds only a title label and a gradient bar, leaving their placement to
 * subclasses. While the model's main timer is above zero, the base secondlyAct does the work. Once
 * that timer reaches zero, the override reads the timer under the model's OfferTimer key, shows it
 * in the title, and derives nextBoundary, which the bar reads through its numeric source.
 */
package app.ralsaVan;

import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.calvaRo.OfferTimer;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class TimedOffer extends BaseOffer {

    protected QuestProgress valueDisplay;
    protected AutoFitLabel titleLabel;
    private long timeLeft;
    private long nextBoundary;

    public TimedOffer(MiniOffer model) {
        super(model);

        // The base constructor added the overlay; removing it takes the progress widget off the
        // tile.
        overlay.remove();
    }

    @Override
    public void buildContent() {
        titleLabel = LabelFactory.createTextLabel(TimeFormatter.formatShort(632), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        valueDisplay = WidgetFactory.createGradientBar(QuestProgress.ProgressType.VALUE, ColorPalette.DARK_BISTRE, ColorPalette.DARK_GREEN, false);

        valueDisplay.setSource(new NumericConfig() {
            @Override
            public float getFloatValue() {
                long timeLeft = TimedOffer.this.timeLeft;
                // Clamps to 10: with 5 seconds left and a step of 100, the bar reads 100 - 10 =
                // 90.
                timeLeft = timeLeft < 10 ? 10 : timeLeft;
                return nextBoundary - timeLeft;
            }

            @Override
            public long getLongValue() {
                return nextBoundary;
            }
        });
    }

    public void showNormalPanel() {

    }

    public void showBoostedPanel() {

    }

    @Override
    public void hide() {
        super.hide();

        // Clears the pulse flag so the current scale cycle is the last one.
        stopPulse();
    }



    @Override
    public String getIconName() {
        // The icon stays null for this class because its buildContent does not call the base one,
        // so BaseOffer.show does not look this name up.
        return null;
    }

    @Override
    public LocalizationKey getOfferType() {
        return null;
    }

    @Override
    public void secondlyAct() {
        super.secondlyAct();

        long remainingSeconds = GameApp.getInstance().getTimerManager().getTimeLeft(model.getTimerKey());

        if (remainingSeconds <= 0) {
            // The model must be an OfferTimer here, or the cast throws ClassCastException.
            timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(((OfferTimer) model).getKey());
            titleLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) timeLeft));

            // Integer division rounds up to the next multiple of the step that is strictly above
            // timeLeft: 250 with a step of 100 gives (2 + 1) * 100 = 300.
            nextBoundary = ((timeLeft) / ((OfferTimer) model).getRemainingMillis() + 1) * ((OfferTimer) model).getRemainingMillis();

            if(timeLeft > 0 && timeLeft < 10) {
                startPulse();
            } else {
                stopPulse();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Empty here; BoostPriceOffer overrides it to fill the panel with its normal layout.
        showNormalPanel();
    }


}
