/*
 * Shows a shop tile for a time-bending booster with a header, the duration in whole hours, an
 * icon, a description and a gem price row. The whole tile is the click target, and a click asks
 * the booster to fast-forward from the shop. The price label is built once in buildLayout;
 * afterwards only its color changes, through updateAvailability and setAvailable.
 */
package app.booster.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class VideoRewardButton extends AnimatedButton<VideoRewardButton> implements ColorConstants {

    private final Image rewardIcon;
    private final AutoFitLabel hoursLabel;
    private final AutoFitLabel descriptionLabel;
    private final TimeBenderBooster booster;
    /**
     * Not final because buildLayout assigns it, after the constructor has set the other fields.
     */
    private AutoFitLabel priceLabel;


    public VideoRewardButton(TimeBenderBooster booster, String iconName) {
        this.booster = booster;
        setPrefSize(583, 911);

        setBackground(FontFactory.getFont("ui-shop-video-reward-background"));

        rewardIcon = new Image(FontFactory.getFont(iconName));
        rewardIcon.setScaling(Scaling.fit);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The click goes straight to the booster; the price color set by setAvailable does
                // not stop it.
                booster.fastForwardFromShop();
            }
        });

        // Integer division truncates to whole hours, e.g. 7200 seconds gives 2 and 5400 gives 1.
        final int hours = booster.getDuration() / 3600;
        hoursLabel = LabelFactory.createFormattedLabel(LocalizationKey.HOUR_TIME, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, hours);
        descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.TIME_WARP_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE, hours);

        hoursLabel.setAlignment(Align.center);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        // Called last because it adds hoursLabel, descriptionLabel and rewardIcon, which must
        // already exist.
        buildLayout();
    }

    private void buildLayout() {
        top();

        final Label label = LabelFactory.createFormattedLabel(LocalizationKey.TIME_WARP_LABEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        label.setAlignment(Align.center);

        add(label).growX().padTop(35).row();
        add(hoursLabel).growX().row();

        // Negative top padding on the icon and description rows pulls them up so they overlap the
        // rows above.
        add(rewardIcon).size(580, 700).padTop(-80).row();
        add(descriptionLabel).growX().pad(-210, 30, 0, 30).row();

        // Price
        Table priceFrameImage = new BackgroundTable();
        priceFrameImage.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));

        Image gemIcon = new Image(FontFactory.getFont("ui-gem-icon"));
        gemIcon.setScaling(Scaling.fit);
        // The price text is fixed here from getPrice; later only its color changes.
        priceLabel = LabelFactory.createTextLabel(booster.getPrice() + "", LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        Table gemTable = new BackgroundTable();
        Table priceTable = new BackgroundTable();

        // Both halves grow with width(0), so they split the frame equally; the gem is
        // right-aligned in the left half and the price sits in the right half.
        priceFrameImage.add(gemTable).grow().width(0);
        priceFrameImage.add(priceTable).grow().width(0);
        gemTable.right();
        gemTable.add(gemIcon).padRight(20);
        priceTable.add(priceLabel).padLeft(20);

        add(priceFrameImage).pad(-50, 20,0, 20).growX().height(127);
    }

    public void updateAvailability() {
        // Colors the price by affordability, bone when the player can pay and deep carrot orange
        // otherwise; the tile stays clickable either way.
        setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getPrice()));
    }

    public void setAvailable(boolean available) {
        if(available) {
            priceLabel.setColor(boneColor);
        } else {
            priceLabel.setColor(deepCarrotOrangeColor);
        }
    }
}
