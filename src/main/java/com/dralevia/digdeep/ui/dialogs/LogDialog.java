/*
 * Shows the player's radio logs in a scrolling list under a title. The constructor builds the
 * frame once. Each show() clears the list and refills it from the player's log order, so a log
 * added between openings appears the next time the dialog opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.ui.widgets.LevelTooltip;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class LogDialog extends BaseDialog implements SaveDialogMarker {

    private AutoFitLabel titleLabel;
    private Table logList;
    private ScrollPane logScroll;

    public LogDialog() {
        setPrefSize(1728, 1341);

        var background = FontFactory.getFont("ui-small-dialog-background");
        setBackground(background);

        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.RADIO_LOGS, FontSize.SIZE_60, FontStyle.BOLD, TextColor.LIGHT_YELLOW);
        titleLabel.setAlignment(Align.center);

        add(titleLabel).growX().pad(122, 100, 38, 100).row();

        logList = new Table();
        // top() pins the rows to the top of the scroll area when the list is shorter than the
        // area.
        logList.top();

        logScroll = new ScrollPane(logList);

        add(logScroll).grow().pad(0, 140, 100, 140);


        setCloseButtonOffset(65);
        addCloseBtn();
    }

    @Override
    public void show() {
        super.show();

        // Clearing first keeps rows from stacking up over repeated openings.
        logList.clearChildren();

        // newest logs first; logs without a title are skipped
        for (int i = GameApp.getInstance().getPlayerData().getLogsAppearingOrder().size - 1; i >= 0; i--) {
            // The index runs from size-1 down to 0, so the order [4, 9, 2] gives rows for 2, 9 and
            // 4, in that order.
            Integer ids = GameApp.getInstance().getPlayerData().getLogsAppearingOrder().get(i);
            // The id is turned into a string key and the lookup result is compared by reference
            // with LocalizationKey.EMPTY.
            if (LocalizationKey.lookup(KeyPrefix.LOG, ids + "", TextVariant.TITLE) == LocalizationKey.EMPTY) continue;
            LevelTooltip tooltip = WidgetFactory.createLevelTooltip(ids);
            logList.add(tooltip).padBottom(37).growX().row();
        }


    }
}
