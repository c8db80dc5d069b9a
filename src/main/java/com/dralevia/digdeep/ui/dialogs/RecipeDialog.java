/*
 * Shows one recipe: the material's name as the title, its blueprint view, the recipe widget and a
 * select button. The layout is built and packed once in the constructor, and open fills in the
 * content for a RecipeData and swaps the select button's click listener for one that calls the
 * caller's listener and then hides the dialog.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;

public class RecipeDialog extends BaseDialog implements SaveDialogMarker {

    private final AutoFitLabel titleLabel;
    private final com.dralevia.digdeep.ui.widgets.MaterialIconWidget2 materialView;
    private final com.dralevia.digdeep.ui.widgets.RecipeWidget2 recipeView;
    private final NotificationTextButton selectButton;
    /**
     * Holds the listener added by the last open, so the next open can remove it from the button.
     */
    private com.badlogic.gdx.scenes.scene2d.utils.ClickListener selectListener;

    public RecipeDialog() {
        setBackground(com.dralevia.digdeep.utils.FontFactory.getFont("ui-recipe-background"));

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        materialView = WidgetFactory.createRecipeBlueprint();
        recipeView = WidgetFactory.createRecipeWidget2();

        selectButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.COMMON_SELECT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        top();

        add(titleLabel).growX().pad(10).row();
        add(materialView).pad(10).row();
        add(recipeView).width(450).pad(20).row();
        add(selectButton).size(335, 96).padTop(8).padBottom(20);

        // No preferred size is set, so pack sizes the dialog to fit its content.
        pack();
    }

    public void open(RecipeData data, com.badlogic.gdx.scenes.scene2d.utils.ClickListener listener) {
        materialView.setMaterial(data.getMaterialData());
        recipeView.setRecipe(data);

        // The title is the localized material name, looked up with the MATERIAL prefix and the
        // material id.
        titleLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, data.getMaterialData().getId()));

        // Removing the previous listener means only the current caller's listener fires; otherwise
        // each open would add one more, and a single click would call all the earlier ones.
        if (selectListener != null) selectButton.removeListener(selectListener);
        selectListener = new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The caller's listener runs before the dialog hides.
                listener.clicked(event, x, y);
                hide();
            }
        };
        selectButton.addListener(selectListener);

        super.show();
    }
}
