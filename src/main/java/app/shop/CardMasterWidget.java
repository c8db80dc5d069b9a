/*
 * Builds the shop button that shows the master_cardinal master as a card: a frame tinted with its
 * rarity's light colour, a name banner, a rarity banner, the master's big image and a token price
 * bar. All content is fixed in the constructor from MasterData; afterwards only setAvailable()
 * changes the widget, by recolouring the price.
 */
package app.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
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

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CardMasterWidget extends AnimatedButton<CardMasterWidget> implements ColorConstants  {
    /**
     * The only child kept as a field, because setAvailable() recolours it after construction.
     */
    private final AutoFitLabel priceLabel;

    public CardMasterWidget() {
        setPrefWidthOnly(595f);
        setBackground(FontFactory.getFont("ui-boosters-2-background"));

        MasterData data = GameApp.getInstance().getGameData().getMasterByID("master_cardinal");
        Label label = LabelFactory.createFormattedLabel(data.getTitleKey(), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        label.setAlignment(Align.center);
        label.setWrap(true);

        Table bg = new Table();
        BackgroundTable nameB = new BackgroundTable();
        BackgroundTable rarityB = new BackgroundTable();

        Image image = new Image(FontFactory.getFont(data.getBigImageRegion()));
        image.setScaling(Scaling.fit);
        nameB.setBackground(FontFactory.getFont("ui-common-card-name-background"));
        rarityB.setBackground(FontFactory.getFont("ui-rarity-" + data.getRarity().getName() + "-background"));
        bg.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", data.getRarity().getLightColor()));
        // The frame fills the whole button as a background actor outside the table layout; the
        // rows below are laid out over it from the top.
        bg.setFillParent(true);
        addActor(bg);
        top();
        add(nameB).growX().height(85f).pad(40f).row();
        // The negative top pad of 53 pulls the rarity banner up through the name banner's 40-unit
        // bottom pad, so it overlaps the name banner by 13.
        add(rarityB).minWidth(251f).height(68f).padTop(-53f).row();
        add(image).grow().pad(20).row();
        nameB.justAdd(label).growX().padBottom(33f);

        Label rarityLabel = LabelFactory.createFormattedLabel(data.getRarity().getRarityType(), LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        rarityLabel.setAlignment(Align.center);
        rarityB.justAdd(rarityLabel).growX().pad(0, 10, 10, 10);

        Image tokenImage = new Image(FontFactory.getFont("ui-token-icon"));
        tokenImage.setScaling(Scaling.fit);

        priceLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW, 130);

        Table bottom = new BackgroundTable();
        bottom.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));
        Table left = new BackgroundTable();
        Table right = new Table();
        // Both halves grow from a width of 0, so they split the bar evenly; the icon is
        // right-aligned in the left half and the price left-aligned in the right, meeting at the
        // centre.
        bottom.add(left).grow().width(0);
        bottom.add(right).grow().width(0);
        left.right();
        left.add(tokenImage).size(90).padRight(20);
        right.left();
        right.add(priceLabel).padLeft(20);

        add(bottom).pad(0, 20, 20, 20).growX().height(127);

    }

    public void setAvailable(boolean available) {
        // deepCarrotOrangeColor comes from the implemented ColorConstants interface; an
        // unavailable price turns that colour and an available one returns to yellow.
        priceLabel.setColor(available ? TextColor.YELLOW.getColor() : deepCarrotOrangeColor);
    }
}
