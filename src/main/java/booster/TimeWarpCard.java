/*
 * Shop card that is itself the tap target: any tap on it calls the purchase's purchaseFromShop. It
 * shows a title, the duration in whole hours, an icon from the iconStyle sprite name, a
 * description and a gem price box. refreshAvailability checks crystals and recolours only the
 * price text, so the card stays tappable either way.
 */
package booster;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.boosts.TimeBenderPurchase;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import app.input.TapListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class TimeWarpCard extends AnimatedButton<TimeWarpCard> implements ColorPalette {

    private final WrappedLabel timeLabel;
    private final WrappedLabel descriptionLabel;
    private final Image icon;
    private final TimeBenderPurchase booster;
    /**
     * Not final because buildLayout assigns it; the constructor always calls buildLayout, so it is
     * set once construction finishes.
     */
    private h_2 gemLabel;

    public TimeWarpCard(TimeBenderPurchase booster, String iconStyle) {
        this.booster = booster;

        setPrefSize(583f, 911f);

        setBackground(SpriteCache.get("ui-shop-video-reward-background"));

        icon = new Image(SpriteCache.get(iconStyle));
        icon.c(l0_2.b);

        // The whole card is registered as clickable, matching the tap listener below, which sits
        // on the card itself.
        GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(this);

        addListener(new TapListener() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                booster.purchaseFromShop();
            }
        });

        // Integer division truncates: a duration of 5400 gives 1 and 7200 gives 2.
        int hours = booster.getDuration() / 3600;
        timeLabel = WidgetRegistry.newTrackedArgButton(StringKey.HOUR_TIME, WidgetRegistry.SizeClass.SIZE_70, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE, hours);
        descriptionLabel = WidgetRegistry.newTrackedArgButton(StringKey.TIME_WARP_DESCRIPTION, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.WHITE, hours);

        timeLabel.e(1);
        descriptionLabel.e(1);
        descriptionLabel.m(true);

        buildLayout();
    }

    private void buildLayout() {
        top();

        h_2 titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.TIME_WARP_LABEL, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);

        titleLabel.e(1);
        add(titleLabel).n().F(35).K();

        add(timeLabel).n().K();

        add(icon).Q(580f, 700f).F(-80).K();

        add(descriptionLabel).n().z(-160, 30, 0, 30).K();

        Table priceBox = new BackgroundPane();
        priceBox.setBackground(SpriteCache.get("ui-shop-coins-price-background"));
        Image gemIcon = new Image(SpriteCache.get("ui-gem-icon"));
        gemIcon.c(l0_2.b);
        // The price text is read once here and is not updated later by this class.
        gemLabel = WidgetRegistry.newLabel(booster.getPrice() + "", WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        priceBox.add(gemIcon).y(20);
        priceBox.add(gemLabel).y(20);

        add(priceBox).z(-25, 20, 0, 20).n().p(127f);
    }

    public void refreshAvailability() {
        setAvailable(GameScreen.getContext().getUserData().canAffordCrystals(booster.getPrice()));
    }

    public void setAvailable(boolean available) {
        // Bone colour when affordable and deep carrot orange otherwise; the card's touch state is
        // not changed.
        gemLabel.setColor(available ? boneColor : deepCarrotOrangeColor);
    }
}
