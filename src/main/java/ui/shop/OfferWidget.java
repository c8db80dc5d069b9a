/*
 * Shows one shop offer as a looping animation with labels and an optional info button drawn on top
 * of it. The positions of these overlays come from bones in the animation's skeleton. The
 * constructor builds the labels from offer data, scaling the coin count by the current level's
 * coin amount, and makes a tap anywhere on the widget open the offer dialog. On every draw, each
 * overlay is moved onto its bone by converting the bone's world position through the widget's
 * great-grandparent into local space, so the widget must sit at least three levels deep in the
 * actor tree.
 */
package ui.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.ParticleEffectActor;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.game.GameScreen;

import app.media.GameResourceManager;

import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.ProgressSource;
import app.ui.WidgetRegistry;

import c3.Bone;

import e2.Batch;

import t2.Point2D;
import t2.RandomUtils;

import v1.AppHolder;

import x2.TapListener;

import java.util.Locale;

public class OfferWidget extends Table {

    /**
     * Scratch point shared by positionLabel and positionButton; its contents are overwritten on
     * every call.
     */
    private Point2D tempPosition = new Point2D();
    /**
     * Frame id of the last act call; starting at -1 means a draw before any act still advances the
     * animation.
     */
    private long lastActFrame = -1;
    private OfferData offer;
    private Label timeLabel;
    private ParticleEffectActor idleAnimation;
    private Label valueLabel;
    private Label ribbonLabel;
    private Label gemLabel;
    private Label coinLabel;
    private Label priceLabel;
    private final IconButton infoButton;
    /**
     * Set through setSpeedMultiplier; while it is null, timeLabel keeps its placeholder text.
     */
    private ProgressSource speedMultiplier;

    public OfferWidget(OfferData offer) {
        setTouchable(Touchable.enabled);
        this.offer = offer;
        String pack = GameScreen.getContext().getResourceManager().resolveMediaPack(offer.getMediaPack());
        idleAnimation = new ParticleEffectActor(pack);
        idleAnimation.startEffect("idle");
        // Advances the effect by a random delta before it is shown, so offers created together
        // start at different points of the idle loop.
        idleAnimation.act(RandomUtils.random(0.5f));
        idleAnimation.setEffectSpeed(0.5f);
        // Only the animation goes into a table cell; the labels are added with addActor and placed
        // by hand in draw.
        add(idleAnimation);

        priceLabel = WidgetRegistry.newLabel(offer.getPrice(), WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);
        priceLabel.e(1);
        addActor(priceLabel);
        // Placeholder text, replaced in draw only once a speedMultiplier is set.
        timeLabel = WidgetRegistry.newLabel("1d 23h", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        timeLabel.e(16);
        addActor(timeLabel);


        valueLabel = WidgetRegistry.newLabel("x" + offer.getBundleData().getValue(), WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.PEARL);
        valueLabel.e(1);
        addActor(valueLabel);
        ribbonLabel = WidgetRegistry.newLocalizedLabel(offer.getSecondaryTextKey(), WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        ribbonLabel.e(12);
        ribbonLabel.setWidth(500);
        ribbonLabel.m(true);
        // The ribbon is added only when the skeleton has a ribbon_label bone; draw checks the same
        // bone before positioning it.
        if (idleAnimation.getSkeleton().findBone("ribbon_label") != null) {
            addActor(ribbonLabel);
        }

        gemLabel = WidgetRegistry.newLabel(Integer.toString(offer.getBundleData().getCrystals()), WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.PEARL);
        gemLabel.e(1);
        addActor(gemLabel);
        // For example, 5 coins at a level amount of 300,000 gives 1,500,000, which takes the
        // suffix format, while 5 × 100,000 = 500,000 prints as "500,000".
        long coinsAmount = offer.getBundleData().getCoins() * GameScreen.getContext().getLevelManager().getLevelCoinsAmount();
        String formattedValue;

        if (coinsAmount >= 1000000) {
            formattedValue = NumberFormatter.formatWithSuffix(coinsAmount, 3, false, true);
        } else {
            // Locale.US fixes comma grouping whatever the device locale is.
            formattedValue = String.format(Locale.US, "%,d", coinsAmount);
        }
        coinLabel = WidgetRegistry.newLabel(formattedValue, WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.PEARL);
        coinLabel.e(1);
        addActor(coinLabel);

        infoButton = ButtonFactory.whiteSquareLabel("ui-i-icon");
        infoButton.setSize(120, 120);

        addListener(new TapListener() {

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.clicked(event, x, y);
                if (event.g()) {
                    return;
                }

                GameScreen.getContext().getUIManager().showOfferDialog(offer);
            }
        });

        // If the offer has masters but the skeleton has no info_button bone, the constructor
        // returns here, so infoButton is created but never added; draw repeats the same bone
        // check.
        if (offer.getBundleData().hasMasters()) {
            if (idleAnimation.getSkeleton().findBone("info_button") == null) {
                return;
            }

            addActor(infoButton);
            infoButton.addListener(new TapListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                    super.clicked(event, x, y);

                    GameScreen.getContext().getGameData().getMasterByID(offer.getBundleData().getMasters().iterator().next());
                    GameScreen.getContext().getUIManager().showOfferDialog(offer);
                    event.a();
                }
            });
        }
    }

    /**
     * Centres the actor on the named bone both horizontally and vertically. For example, a 120×120
     * button whose bone maps to local (300, 200) is placed at (240, 140). The bone must exist,
     * since its result is used without a null check.
     */
    private void positionButton(String regionName, IconButton actor) {
        Bone region = idleAnimation.getSkeleton().findBone(regionName);
        tempPosition.set(region.getWorldX(), region.getWorldY());
        // The bone's world coordinates are treated as local to the great-grandparent, converted to
        // stage space, then converted into this widget's space.
        getParent().getParent().getParent().localToStageCoordinates(tempPosition);
        stageToLocalCoordinates(tempPosition);

        actor.setPosition(tempPosition.x - (actor.getWidth() / 2), tempPosition.y - (actor.getHeight() / 2));
    }

    /**
     * Unlike positionButton, centres the label only horizontally; the label's bottom edge sits at
     * the bone's y, and draw then shifts some labels further.
     */
    private void positionLabel(String regionName, Label actor) {
        Bone region = idleAnimation.getSkeleton().findBone(regionName);
        tempPosition.set(region.getWorldX(), region.getWorldY());
        getParent().getParent().getParent().localToStageCoordinates(tempPosition);
        stageToLocalCoordinates(tempPosition);

        actor.setPosition(tempPosition.x - (actor.getWidth() / 2), tempPosition.y);
    }

    /**
     * The text is computed once in the constructor, so call this after the level's coin amount
     * changes; it uses the same formatting rule as the constructor.
     */
    public void refreshCoinLabel() {
        if (coinLabel == null) {
            return;
        }
        long coinsAmount = offer.getBundleData().getCoins() * GameScreen.getContext().getLevelManager().getLevelCoinsAmount();
        String formattedValue;

        if (coinsAmount >= 1000000) {
            formattedValue = NumberFormatter.formatWithSuffix(coinsAmount, 3, false, true);
        } else {
            formattedValue = String.format(Locale.US, "%,d", coinsAmount);
        }
        coinLabel.k(formattedValue);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The effect is advanced during draw when act was not called this frame, so the animation
        // keeps moving even when act is not called.
        if (lastActFrame != AppHolder.graphics.getFrameId()) {
            // Calls super.act, so lastActFrame is not updated by this path.
            super.act(AppHolder.graphics.getDeltaTime());
        }

        positionLabel("price_label", priceLabel);

        if (speedMultiplier != null) {
            // The value is cast to int before formatting, so any fraction is dropped.
            timeLabel.k(TimeFormatCache.formatShortDuration((int) speedMultiplier.getValue()));
        }
        positionLabel("time_label", timeLabel);
        if (idleAnimation.getSkeleton().findBone("ribbon_label") != null) {
            positionLabel("ribbon_label", ribbonLabel);
        }
        // Must follow positionLabel, which overwrites y every frame; this places the time label 5
        // units below its bone.
        timeLabel.setY(timeLabel.getY() - 5);

        positionLabel("value_label", valueLabel);
        positionLabel("gem_label", gemLabel);
        positionLabel("coin_label", coinLabel);
        if (offer.getBundleData().hasMasters() && idleAnimation.getSkeleton().findBone("info_button") != null) {
            positionButton("info_button", infoButton);
        }

        // The value, gem and coin labels end up 35 units below their bones; the offsets are
        // applied again each frame because positionLabel resets y.
        valueLabel.setY(valueLabel.getY() - 35);
        gemLabel.setY(gemLabel.getY() - 35);
        coinLabel.setY(coinLabel.getY() - 35);
        // Children are drawn only after every overlay has been placed for this frame.
        super.draw(batch, parentAlpha);

        // restore standard alpha blending (src alpha, one minus src alpha)
        batch.setBlendFunction(770, 771);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Recorded after super.act so that a draw in the same frame skips advancing the animation
        // a second time.
        lastActFrame = AppHolder.graphics.getFrameId();
    }

    public void setSpeedMultiplier(ProgressSource speedMultiplier) {
        // Can be set at any time; the next draw starts showing its formatted value in timeLabel.
        this.speedMultiplier = speedMultiplier;
    }
}
