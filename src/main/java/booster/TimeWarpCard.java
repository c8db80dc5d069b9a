package booster;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.TimeBenderPurchase;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

/**
 * Tappable shop card for a time-warp purchase; the whole card acts as the button.
 */
public class TimeWarpCard extends AnimatedButton<TimeWarpCard> implements ColorPalette {

    private final WrappedLabel timeLabel;
    private final WrappedLabel descriptionLabel;
    private final Image icon;
    private final TimeBenderPurchase booster;
    private Label gemLabel;

    public TimeWarpCard(TimeBenderPurchase booster, String iconStyle) {
        this.booster = booster;

        setPrefSize(583f, 911f);

        setBackground(SpriteCache.get("ui-shop-video-reward-background"));

        icon = new Image(SpriteCache.get(iconStyle));
        icon.setScaling(Scaling.b);

        // The card itself is registered as the clickable element, not an inner button.
        GameScreen.getContext().getInteractionManager().registerClickableUIElement(this);

        addListener(new ClickListener() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.l(event, x, y);
                // Every tap hands off to the purchase, which handles affordability itself.
                booster.purchaseFromShop();
            }
        });

        // Integer division drops partial hours: 5400 seconds shows as 1.
        int hours = booster.getDuration() / 3600;
        timeLabel = WidgetRegistry.newTrackedArgButton(StringKey.HOUR_TIME, WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE, hours);
        descriptionLabel = WidgetRegistry.newTrackedArgButton(StringKey.TIME_WARP_DESCRIPTION, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.WHITE, hours);

        timeLabel.setAlignment(1);
        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);

        buildLayout();
    }

    private void buildLayout() {
        top();

        Label titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.TIME_WARP_LABEL, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);

        titleLabel.setAlignment(1);
        add(titleLabel).growX().padTop(35).row();

        add(timeLabel).growX().row();

        // The negative top pad pulls the oversized icon up under the time label.
        add(icon).size(580f, 700f).padTop(-80).row();

        // The negative top pad overlaps the description onto the lower part of the icon.
        add(descriptionLabel).growX().pad(-160, 30, 0, 30).row();

        Table priceBox = new BackgroundPane();
        priceBox.setBackground(SpriteCache.get("ui-shop-coins-price-background"));
        Image gemIcon = new Image(SpriteCache.get("ui-gem-icon"));
        gemIcon.setScaling(Scaling.b);
        // Set once from the price; later price changes do not update the label.
        gemLabel = WidgetRegistry.newLabel(booster.getPrice() + "", WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        priceBox.add(gemIcon).pad(20);
        priceBox.add(gemLabel).pad(20);

        add(priceBox).pad(-25, 20, 0, 20).growX().height(127f);
    }

    public void refreshAvailability() {
        setAvailable(GameScreen.getContext().getPlayerData().canAffordCrystals(booster.getPrice()));
    }

    /**
     * Only the price text colour changes; taps still go through when the price is not affordable.
     */
    public void setAvailable(boolean available) {
        gemLabel.setColor(available ? boneColor : deepCarrotOrangeColor);
    }
}
