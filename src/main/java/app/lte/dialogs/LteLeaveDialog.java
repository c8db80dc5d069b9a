/*
 * Asks the player to confirm leaving the limited-time event and switches the game mode once they
 * agree. The constructor builds the whole dialog; the yes button plays a sound, closes the dialog
 * and only then asks the navigation manager to switch modes.
 */
package app.lte.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class LteLeaveDialog extends BaseDialog implements SaveDialogMarker {

    public LteLeaveDialog() {
        Label title = LabelFactory.createFormattedLabel(LocalizationKey.LTE_LEAVE_EVENT_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        Label description = LabelFactory.createFormattedLabel(LocalizationKey.LTE_LEAVE_EVENT_QUESTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        description.setAlignment(Align.center);
        title.setAlignment(Align.center);

        // Holds the question text on its own background panel; the label goes into it once the
        // panel has its place in the layout.
        Table descriptionBackground = new BackgroundTable();

        descriptionBackground.setBackground(FontFactory.getFont("ui-tooltip-background"));


        Actor yesButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_YES, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
        yesButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);


                // The switch runs in the hide callback, so it starts only after the dialog has
                // finished closing.
                hide(() -> {
                    switchToGameMode();
                });
            }

            private void switchToGameMode() {
                GameApp.getInstance().getNavigationManager().switchGameMode();
            }
        });

        top();

        add(title).growX().height(52f).padTop(80f).row();
        add(descriptionBackground).size(823f, 291f).padTop(71f).row();
        descriptionBackground.add(description).grow();
        add(yesButton).size(568f, 144f).padTop(58f);

        // Size and small-dialog setup come after the rows are added, so they apply to the finished
        // layout.
        setPrefSize(1151f, 772f);
        setupSmallDialog();
    }
}
