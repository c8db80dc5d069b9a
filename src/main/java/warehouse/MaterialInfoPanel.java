/*
 * Shows a selected material's name, warehouse stock and unit price next to its icon, inside a
 * fixed-size tinted panel. The constructor builds the widgets once. setMaterial then refills all
 * four from the given MaterialData and from the stock read through GameScreen's context, so it has
 * to be called again whenever the stock changes for the panel to stay current.
 */
package warehouse;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.KeyPrefix;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class MaterialInfoPanel extends BackgroundPane {

    private final MaterialIconWidget icon;
    private final WrappedLabel nameLabel;
    private final WrappedLabel amountLabel;
    private final WrappedLabel priceLabel;

    /**
     * All three text labels share one size, font style and colour. The labels column sits to the
     * left of the icon inside one tinted inner panel, and that inner panel is the only child added
     * to this pane.
     */
    public MaterialInfoPanel() {
        setBackground(SpriteCache.get("ui-warehouse-machine-material-window"));
        icon = UiFactory.createResourceSlotLabel();

        nameLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        amountLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        priceLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        nameLabel.e(Align.left);
        amountLabel.e(Align.left);
        priceLabel.e(Align.left);

        Table labelPanel = new BackgroundPane();
        labelPanel.setBackground(SpriteCache.getWithTint("ui-white-squircle-16", NamedColor.UMBER));

        Table labelsTable = new Table();

        add(labelPanel).Q(450, 150);
        labelPanel.add(labelsTable).m();
        labelPanel.add(icon).P(176);

        labelsTable.defaults().D(10);
        labelsTable.add(nameLabel).n().K();
        labelsTable.add(amountLabel).n().K();
        labelsTable.add(priceLabel).n();
    }

    /**
     * The name comes from a string key built from the material id under the material prefix. Price
     * and amount are compact-formatted and passed as arguments into their own keyed templates. The
     * material must not be null, because its id and cost are read directly.
     */
    public void setMaterial(MaterialData material) {
        nameLabel.setKey(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()));
        priceLabel.setKeyWithArgs(StringKey.WAREHOUSE_ITEM_PRICE, NumberFormatter.formatCompact(material.getCost()));

        // Stock is read live from the user's warehouse when this runs and is not cached, so the
        // amount shown is correct only as of this call.
        amountLabel.setKeyWithArgs(StringKey.WAREHOUSE_ITEM_AMOUNT, NumberFormatter.formatCompact(GameScreen.getContext().getUserData().getWarehouse().getMaterialAmount(material.getId())));

        icon.setMaterial(material);
    }
}
