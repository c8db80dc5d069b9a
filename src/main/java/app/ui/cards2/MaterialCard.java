/*
 * Builds a reward card for one material. The material's cached image and its localized name are
 * fixed at construction from the given MaterialData. setAmount later fills the amount label shown
 * above them.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class MaterialCard extends RewardCardBase {

    private final AutoFitLabel amountLabel;

    public MaterialCard(MaterialData materialData ) {
        super();

        contentTable.setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        Table table = new Table();
        table.setBackground(FontFactory.getFont("ui-manager-card-background"));
        // The inner background table is added behind the content with a negative pad of 10 on each
        // side.
        contentTable.addToBackground(table).grow().pad(-10.0f);

        amountLabel = LabelFactory.createLabel(FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE);

        amountLabel.setAlignment(Align.center);

        Image imageActor = new Image(MaterialImageCache.getMaterialDrawable(materialData));

        // The caption is created directly from the material's key instead of being set afterwards
        // with setTextKey.
        Label subLabel = LabelFactory.createFormattedLabel(materialData.getKey(), FontSize.SIZE_40, FontStyle.BOLD, TextColor.BONE);
        subLabel.setAlignment(Align.center);


        imageActor.setScaling(Scaling.fit);

        contentTable.top();
        contentTable.add(amountLabel).growX().padTop(48f).row();
        contentTable.add(imageActor).size(140f).padTop(25f).row();

        // Side padding of 30 keeps the material name off the card edges. This caption uses add
        // where the coin and crystal cards use justAdd.
        contentTable.add(subLabel).growX().pad(0,30.0f,10.0f,30.0f);
    }

    public void setAmount(int amount) {
        if(amount > 0){
            String sign = "+";
            // This card puts a space after the sign, so an amount shows as "+ " followed by the
            // formatted number; non-positive amounts leave the label unchanged.
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT , sign + " " + NumberFormatter.format(amount));
        }
    }
}
