/*
 * Builds a welcome-back dialog from layered pieces: a left part, a middle part, a right header
 * strip holding the away message and time, and a right-hand area. That area holds a max idle time
 * banner, an earned caption and the caller's offer table. Four tables are stacked so these pieces
 * overlay one another, and a character image is added on top at a fixed position outside the table
 * layout. Only the away time changes after construction, through setAwayTime.
 */
package app.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class WelcomeBackDialog extends BackgroundTable {

    private final AutoFitLabel awayTimeLabel;

    public WelcomeBackDialog(Table offer) {
        Image middlePart = new Image(FontFactory.getFont("ui-welcome-back-dialog-middle-part"));


        // nest element with background
        BackgroundTable rightPart = new BackgroundTable();
        rightPart.setBackground(FontFactory.getFont("ui-welcome-back-dialog-right-part"));

        Image leftPart = new Image(FontFactory.getFont("ui-welcome-back-dialog-left-part"));

        Image character = new Image(FontFactory.getFont("ui-event-welcome-back-dialog-character"));
        character.setScaling(Scaling.fit);

        // Each part table holds one piece with its own alignment, so the pieces can overlap inside
        // the stack.
        Table part1Table = new BackgroundTable();
        Table part2Table = new BackgroundTable();
        Table part3Table = new BackgroundTable();


        Table rightPartTable = new Table();

        BackgroundTable otherPart = new BackgroundTable();


        part3Table.left();
        part1Table.top();
        part2Table.top().left();
        rightPartTable.right();



        // The stack draws its children in order, so part3Table with the left part sits at the back
        // and rightPartTable at the front.
        stack(part3Table, part1Table, part2Table, rightPartTable).grow();

        // The large left and right padding confine otherPart to a region to the right of the left
        // part.
        rightPartTable.add(otherPart).grow().padTop(110).padLeft(280.0f).padRight(200.0f);

        otherPart.right().top();


        {

            Table overflowStats = new BackgroundTable();
            overflowStats.setBackground(FontFactory.getFontWithColor("ui-manager-upgrade-stats-background", ColorPalette.COPPER));

            Label stats;

            // The trailing 10 is an extra argument to the label factory; the label is
            // right-aligned later inside the copper banner.
            stats = LabelFactory.createFormattedLabel(LocalizationKey.LTE_MAX_IDLE_TIME,
                    LabelFactory.FontSize.SIZE_40, FontStyle.BOLD, TextColor.WHITE, 10);


            AutoFitLabel youEarned = LabelFactory.createFormattedLabel(LocalizationKey.LTE_YOU_EARNED,
                    LabelFactory.FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE);


            AutoFitLabel youWereAway = LabelFactory.createFormattedLabel(LocalizationKey.LTE_YOU_WERE_AWAY,
                    LabelFactory.FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE);

            awayTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, FontStyle.BOLD, TextColor.YELLOW);
            awayTimeLabel.setAlignment(Align.right);

            // The header strip puts the away message after a 275 left pad and the time in a fixed
            // 200-wide cell at its right end.
            rightPart.justAdd(youWereAway).growX().padLeft(275.0f).padBottom(10.0f);
            rightPart.add(awayTimeLabel).width(200.0f).padRight(25.0f).padBottom(10.0f);


            stats.setAlignment(Align.right);

            // The banner is 635 by 114 and is pinned to the right edge of otherPart.
            otherPart.add(overflowStats).size(600.0f + 35.0f, 100.0f + 14.0f).expandX().right().row();
            overflowStats.add(stats).grow().padRight(20.0f);

            otherPart.add(youEarned).growX().padLeft(20.0f);

            // The offer is sized to 862 by 203 and placed by hand at y 25 inside otherPart through
            // addActor, so otherPart's table layout does not position it.
            offer.setSize(600.0f + 231.0f + 31.0f, 200.0f + 3.0f);
            offer.setPosition(0, 25.0f);

            otherPart.addActor(offer);
        }

        part2Table.add(middlePart).padTop(77).padLeft(237);
        part1Table.add(rightPart).growX().height(110).padLeft(30);
        part3Table.add(leftPart).width(270).growY();

        // The character is added as a plain actor after the stack, so it draws above the tables;
        // its x of -128 puts it partly left of the dialog's origin.
        character.setWidth(502.0f);
        character.setPosition(-128.0f, 13.0f);

        addActor(character);
    }

    public void setAwayTime(int time) {
        // Rewrites only the away-time label, using TimeFormatter's short format; the rest of the
        // dialog is unchanged.
        awayTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(time));
    }
}
