/*
 * Lists every material that carries the import tag in a scrolling grid of cards, each showing the
 * material's name and icon. The cards are created once in the constructor from game data, so the
 * set of materials is fixed when the dialog is built. show rebuilds the grid each time the dialog
 * opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget2;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import ui.selector.ScrollList;

public class PossibleMaterialsDialog extends BaseDialog implements SaveDialogMarker{

	private final ScrollList<MaterialData, MaterialCard> materialGrid;

	public PossibleMaterialsDialog () {
		setPrefSize(1511, 1200);
		setupSmallDialog(Align.topLeft);

		top();

		Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DOCKS_POSSIBLE_MATERIALS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		titleLabel.setAlignment(Align.center);

		materialGrid = new ScrollList<>();
		materialGrid.setLayoutPending(true);

		Label infoLabel = LabelFactory.createStyledLabel(LocalizationKey.DOCKS_POSSIBLE_MATERIALS_INFO, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
		infoLabel.setAlignment(Align.center);
		infoLabel.setWrap(true);

		add(infoLabel).pad(100,100+20,0, 100+20).growY().row();
		add(titleLabel).pad(50,100+50,0, 100+50).row();

		for (MaterialData materialData : GameApp.getInstance().getGameData().getMaterialsList()) {
			// Only materials whose tags include the import tag get a card; each one is keyed by
			// its material data.
			if (materialData.getTags().contains(ItemTags.importTag, false)) materialGrid.put(materialData, new MaterialCard(materialData));
		}

		add(materialGrid).height(500).pad(20, 50, 80, 50);
	}

	@Override
	public void show() {
		super.show();
		// The grid is rebuilt after super.show, each time the dialog opens.
		materialGrid.rebuild();
	}

	/**
	 * A fixed-size card with the material's name on top and its icon below.
	 */
	private static class MaterialCard extends BackgroundTable {

		public MaterialCard(MaterialData data) {
			setBackground(FontFactory.getFont("ui-recipe-background"));
			setPrefSize(303,350);

			MaterialIconWidget2 iconWidget = WidgetFactory.createRecipeBlueprint();
			iconWidget.setMaterial(data);

			// The material key is used as the localization key for the name; long names are cut
			// off with an ellipsis.
			Label nameLabel = LabelFactory.createFormattedLabel(data.getKey(), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
			nameLabel.setAlignment(Align.center);
			nameLabel.setEllipsis(true);

			add(nameLabel).row();
			add(iconWidget).pad(10);
		}
	}
}
