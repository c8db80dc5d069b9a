/*
 * Tells the player a material is short and offers two ways out: a button that navigates to where
 * the material is made, and a rewarded-video button that runs an action supplied by the caller.
 * showForMaterial stores the material and that action before opening the dialog. Both button
 * handlers read those fields, so the dialog has to be opened through showForMaterial.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.ItemTags;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;

public class ProduceMaterialDialog extends BaseDialog implements SaveDialogMarker {

    private final AutoFitLabel titleLabel;

    /**
     * Set by showForMaterial. The navigate handler reads it to choose between the smelting and
     * crafting pages.
     */
    private MaterialData material;
    /**
     * Run only when the video ad completes, through completeAndClose.
     */
    private Runnable onGetNow;

    public ProduceMaterialDialog() {
        setPrefSize(1031, 782);

        setupSmallDialog(Align.bottomLeft, Align.bottomRight);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        top();

        // The wrapping title sits 150 below the top with 100 margins on each side; the button row
        // fills the remaining space.
        add(titleLabel).pad(150, 100, 0, 100).row();

        VideoAdButton getNowAdBtn = ButtonFactory.createActionButton(LocalizationKey.GET_NOW);

        Actor navigateBtn = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.NAVIGATE_TO_PRODUCE, LabelFactory.FontSize.SIZE_60, TextColor.BONE);

        Table table = new Table();
        add(table).grow();
        {
            table.add(navigateBtn).size(434, 174).pad(8);
            table.add(getNowAdBtn).size(434, 174).pad(8);
        }

        // When the ad finishes, completeAndClose runs the caller's action first and then hides the
        // dialog.
        getNowAdBtn.configureAdForGoal(this::completeAndClose, VideoAdViewEvent.Goal.mine_upgrade);
        navigateBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Opens the screen where the missing material can be produced for the current game mode
                if (app.context.GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                    app.context.GameApp.getInstance().getMenu().open();
                } else if (app.context.GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                    // The smeltable tag is checked first, so a material tagged both ways opens
                    // smelting. A material with neither tag, or any game mode other than LTE and
                    // GAME, only closes the dialog.
                    if (material.getTags().contains(ItemTags.smeltableTag, false)) {
                        app.context.GameApp.getInstance().getMainMenu().openSmeltingPage();
                    } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
                        app.context.GameApp.getInstance().getMainMenu().openCraftingPage();
                    }
                }

                hide();
            }
        });
    }

    private void completeAndClose() {
        onGetNow.run();
        hide();
    }

    public void showForMaterial(MaterialData materialData, Runnable runnable, int currentHave, int needed) {
        material = materialData;
        onGetNow = runnable;

        super.show();

        // The title is set after show. The material key and both counts are format arguments, for
        // example 3 held out of 10 needed.
        titleLabel.setKeyedText(LocalizationKey.PRODUCE_MORE_MATERIALS, material.getKey(), currentHave, needed);
    }

}
