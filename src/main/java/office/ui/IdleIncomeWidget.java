/*
 * Shows a building's idle income. On the left is a stat icon on a background tile with a level
 * label under it; on the right is a fixed idle-income title over a coin icon and a per-second
 * rate. The constructor only builds the layout, leaving the icon and labels empty. update fills in
 * the icon sprite, rate and level each time it runs, so one widget can be reused as the values
 * change.
 */
package office.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

public class IdleIncomeWidget extends BackgroundPane {

    private final WrappedLabel levelLabel;
    /**
     * Created empty here; update supplies its drawable from a sprite name.
     */
    private final Image icon = new Image();
    private final WrappedLabel speedLabel;

    public IdleIncomeWidget() {

        Image coinsIcon = new Image(SpriteCache.get("ui-coins-icon"));


        icon.c(Scaling.b);
        coinsIcon.c(Scaling.b);

        WrappedLabel titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.BUSINESS_IDLE_INCOME, SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);
        levelLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);
        speedLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);



        Table leftTable = new Table();
        Table rightTable = new Table();
        Table rightIncomeTable = new Table();
        BackgroundPane statIconBackground = new BackgroundPane();


        this.add(leftTable).n().F(20).K();
        this.add(rightTable).m().D(20);


        leftTable.add(statIconBackground).P(80).E(15).D(20);
        leftTable.add(levelLabel).n();

        rightTable.add(titleLabel).n().K();
        rightTable.add(rightIncomeTable).n();

        rightIncomeTable.add(coinsIcon).P(45).z(10,0,10,10);
        rightIncomeTable.add(speedLabel).n().C(10);

        statIconBackground.setBackground(SpriteCache.get("ui-stat-icon-background"));
        statIconBackground.add(icon).m().y(5);
    }

    /**
     * icon is a sprite name. speed is cast to long before formatting, so 12.9 per second is shown
     * as the formatted value of 12. level is shown exactly as passed, with no offset added here.
     */
    public void update(String icon, float speed, int level) {
        this.icon.b(SpriteCache.get(icon));
        speedLabel.formatKey(StringKey.COMMON_PER_SECOND, NumberFormatter.formatPadded((long) speed, 3));
        levelLabel.formatKey(StringKey.COMMON_LEVEL, level);
    }
}
