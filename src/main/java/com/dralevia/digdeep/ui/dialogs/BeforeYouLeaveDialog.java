package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import ui.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import platform.Assets;

/**
 * Exit confirmation dialog. The exit button quits the app through Assets.app.exit(). Idle time and
 * the content widget are refreshed on every show.
 */
public class BeforeYouLeaveDialog extends BaseDialog {

    private final AutoFitLabel idleTimeLabel;
    private final com.dralevia.digdeep.ui.widgets.WelcomeBackDialog contentWidget;

    public BeforeYouLeaveDialog() {

        setPrefSize(1271, 1182);

        h_2 labelTitle = LabelFactory.createFormattedLabel(LocalizationKey.BEFORE_YOU_LEAVE, LabelFactory.ButtonSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        labelTitle.g(1);

        h_2 labelDesc = LabelFactory.createFormattedLabel(LocalizationKey.BEFORE_YOU_LEAVE_DESCRIPTION, LabelFactory.ButtonSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        labelDesc.g(1);
        labelDesc.n(true);

        idleTimeLabel = LabelFactory.createLabel(LabelFactory.ButtonSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);

        contentWidget = new com.dralevia.digdeep.ui.widgets.WelcomeBackDialog();

        top();

        BackgroundTable backgroundTable = new BackgroundTable();
        backgroundTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        BackgroundTable titleBackground = new BackgroundTable();
        titleBackground.setBackground(FontFactory.getTintedFont("ui-manager-upgrade-stats-background", ColorPalette.COPPER));

        justAdd(labelTitle).o().q(80).B(80, 80, 0, 80).M();
        justAdd(labelDesc).o().q(100).B(20, 250, 0, 250).M();

        add(titleBackground).R(915, 114).H(20).M();

        titleBackground.justAdd(idleTimeLabel).n();
        add(backgroundTable).o().q(494).B(20, 50, 50, 50).M();

        backgroundTable.add(contentWidget).n().n().B(15, 5, 5, 15);

        NotificationTextButton exitButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.COMMON_EXIT, LabelFactory.ButtonSize.SIZE_40, TextColor.BONE);
        exitButton.addListener(new q0.d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                Assets.app.exit();
            }
        });
        add(exitButton).R(511, 144);

        setupSmallDialog(10);
    }

    @Override
    public void show() {
        super.show();

        // Refreshed after the base show, so each opening reflects the current state.
        contentWidget.refresh();

        // The idle time is read once per show and is not updated while the dialog stays open.
        idleTimeLabel.setKeyedText(LocalizationKey.BEFORE_YOU_LEAVE_CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getInstance().getPlayerData().getIdleTime()));
    }
}
