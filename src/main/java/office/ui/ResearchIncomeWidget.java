/*
 * Shows the starting idle income of a research's building: a small research icon on a stat tile,
 * then the idle-income title above a coin icon and a per-second rate. The constructor lays out
 * empty parts. setResearch fills the icon and rate from game data and can be called again for a
 * different research.
 */
package office.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

import app.game.GameScreen;

public class ResearchIncomeWidget extends BackgroundPane {

    private final Image icon;
    private final Image coinIcon;
    private final Label titleLabel;
    private final WrappedLabel speedLabel;
    private final Table iconTable;
    private final Table contentTable;
    private final Table valueTable;

    public ResearchIncomeWidget() {
        this.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.PASTEL_BROWN));

        icon = new Image();
        coinIcon = new Image(SpriteCache.get("ui-coins-icon"));


        icon.c(Scaling.b);
        coinIcon.c(Scaling.b);

        titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.BUSINESS_IDLE_INCOME, SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);
        speedLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);


        // Declared as a Table but built as a BackgroundPane so it can carry the stat icon
        // background set below.
        iconTable = new BackgroundPane();
        contentTable = new Table();
        valueTable = new Table();

        this.add(iconTable).P(80).E(15).D(20);
        iconTable.setBackground(SpriteCache.get("ui-stat-icon-background"));
        iconTable.add(icon).m().y(5);

        this.add(contentTable).m();

        contentTable.add(titleLabel).n().K();
        contentTable.add(valueTable).n();

        valueTable.add(coinIcon).P(45).z(10,0,10,10);
        valueTable.add(speedLabel).n().C(10);
    }

    public void setResearch(ResearchData researchData) {
        this.icon.b(SpriteCache.get(researchData.getSmallIcon()));

        // The building data key is the research id plus "_building", so research "abc" reads
        // "abc_building". Its initial speed is used rather than a level-based one, and the cast to
        // long drops any fraction before formatting.
        float speed = GameScreen.getContext().getGameData().getTelroNorData(researchData.getId() + "_building").getInitialSpeed();
        speedLabel.formatKey(StringKey.COMMON_PER_SECOND, NumberFormatter.formatPadded((long) speed, 3));
    }

}
