/*
 * Builds an exit-confirmation dialog once, showing a title, a description, a copper strip with the
 * player's current idle time, a WelcomeBackDialog widget in a framed panel, and an exit button
 * that quits the application through Gdx.app.exit. show refreshes the widget and the idle-time
 * text each time the dialog appears, so both reflect the state at that moment rather than at
 * construction.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

public class BeforeYouLeaveDialog extends BaseDialog {

    /**
     * Left empty at construction; its text is set in show from the player's idle time.
     */
    private final AutoFitLabel idleTimeLabel;
    private final com.dralevia.digdeep.ui.widgets.WelcomeBackDialog contentWidget;

    public BeforeYouLeaveDialog() {

        setPrefSize(1271, 1182);

        Label labelTitle = LabelFactory.createFormattedLabel(LocalizationKey.BEFORE_YOU_LEAVE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        labelTitle.setAlignment(Align.center);

        Label labelDesc = LabelFactory.createFormattedLabel(LocalizationKey.BEFORE_YOU_LEAVE_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        labelDesc.setAlignment(Align.center);
        labelDesc.setWrap(true);

        idleTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);

        contentWidget = new com.dralevia.digdeep.ui.widgets.WelcomeBackDialog();

        top();

        BackgroundTable backgroundTable = new BackgroundTable();
        backgroundTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        BackgroundTable titleBackground = new BackgroundTable();
        titleBackground.setBackground(FontFactory.getFontWithColor("ui-manager-upgrade-stats-background", ColorPalette.COPPER));

        justAdd(labelTitle).growX().height(80).pad(80, 80, 0, 80).row();
        justAdd(labelDesc).growX().height(100).pad(20, 250, 0, 250).row();

        add(titleBackground).size(915, 114).padTop(20).row();

        // The idle-time label fills the copper strip above the framed panel.
        titleBackground.justAdd(idleTimeLabel).grow();
        add(backgroundTable).growX().height(494).pad(20, 50, 50, 50).row();

        // The embedded WelcomeBackDialog widget fills the framed panel, with small uneven padding
        // inside the frame.
        backgroundTable.add(contentWidget).grow().grow().pad(15, 5, 5, 15);

        NotificationTextButton exitButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.COMMON_EXIT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        exitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Ends the application straight away; the shown code does not call the save
                // manager on this path.
                Gdx.app.exit();
            }
        });
        add(exitButton).size(511, 144);

        setupSmallDialog(Align.topLeft);
    }

    @Override
    public void show() {
        // The base show runs first, then the content is refreshed, so the values match the moment
        // the dialog opens.
        super.show();

        contentWidget.refresh();

        // The idle time comes from the player data and is formatted by TimeFormatter.formatShort
        // before being placed in the localized text.
        idleTimeLabel.setKeyedText(LocalizationKey.BEFORE_YOU_LEAVE_CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getInstance().getPlayerData().getIdleTime()));
    }
}
