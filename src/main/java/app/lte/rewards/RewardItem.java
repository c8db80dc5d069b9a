package app.lte.rewards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * The picture of one LTE level reward (crystals, masters, tokens or a new day), shown inside a
 * RewardSlot. It shows an icon and, once an amount is set, the amount under it.
 */
public abstract class RewardItem extends BackgroundTable {
    protected final int level;
    protected final AutoFitLabel amountLabel;
    private int amount;

    public RewardItem (int level) {
        this.level = level;
        setPrefSize(150, 150);
        amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, "");
        amountLabel.setAlignment(Align.center);
    }

    /**
     * Builds the icon row and, for a positive amount, the amount row.
     */
    public void build () {
        clearChildren();
        Image icon = new Image(FontFactory.getFont(getIconName()));
        icon.setScaling(Scaling.fit);
        add(icon).grow().row();
        if (amount > 0) {
            add(amountLabel).growX();
        }
    }

    protected abstract String getIconName ();

    public void setAmount (int amount) {
        this.amount = amount;
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + amount);
    }

    public int getAmount () {
        return amount;
    }

    public int getLevel () {
        return level;
    }

    /**
     * A claimed reward is drawn dimmed.
     */
    public void setCompleted (boolean completed) {
        setColor(completed ? Color.GRAY : Color.WHITE);
    }
}
