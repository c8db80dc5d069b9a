/*
 * Builds a fixed-layout card for one master looked up by ID from game data. The card has a header
 * with the localized title on a rarity-specific background, then a body with the large
 * illustration on the left and stat rows on the right. The stat rows show first-level bonuses,
 * plus a special-stat row only when the master has an extra action. The rarity row shows the
 * rarityIndex argument, not a value taken from the master's data.
 */
package ui.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.media.GameResourceManager;

import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;

import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import app.ui.master.StatRow;

public class MasterCardWidget extends BackgroundPane {

    private final WrappedLabel titleLabel;
    private final Table headerTable;
    private final Table bodyTable;
    private final BackgroundPane imageFrame;
    private final Image bigImage;
    private final StatRow rarityIcon;
    private final StatRow statIcon;
    private final StatRow speedStat;
    /**
     * Not final because it is created only for masters whose extra action is not NONE; otherwise
     * it stays null.
     */
    private StatRow extraActionIcon;

    public MasterCardWidget(String masterId, int rarityIndex) {
        // The result is used without a null check, so masterId must name a master known to game
        // data.
        MasterData masterData = GameScreen.getContext().getGameData().getMasterByID(masterId);

        setPrefWidthOnly(870);

        // header with the master's name
        headerTable = new BackgroundPane();
        // The sprite name is built from the rarity name; for example, a rarity named "rare" gives
        // "ui-rare-card-name-background".
        headerTable.setBackground(SpriteCache.get("ui-" + masterData.getRarity().getName() + "-card-name-background"));
        titleLabel = WidgetRegistry.newLocalizedLabel(StringKey.lookup(KeyPrefix.MASTER, masterData.getId(), KeySuffix.TITLE), WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        titleLabel.e(1);
        headerTable.add(titleLabel).C(20).n();

        // body
        bodyTable = new Table();

        // left column: image, right column: stats
        Table illustrationTable = new Table();
        Table statsTable = new Table();
        imageFrame = new BackgroundPane();
        rarityIcon = new StatRow(masterData.getRarity().getTitleKey(), "ui-cards-small-" + masterData.getRarity().getName() + "-icon");
        statIcon = new StatRow();
        speedStat = new StatRow(StringKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        bigImage = new Image();
        bigImage.setScaling(Scaling.b);

        bodyTable.add(illustrationTable).W(306).o().E(40);
        bodyTable.add(statsTable).W(450).o();

        illustrationTable.top();
        illustrationTable.add(imageFrame).n().p(445).F(5).C(20).K();
        imageFrame.add(bigImage).m().y(20f);
        bigImage.setDrawable(SpriteCache.get(masterData.getBigImageRegion()));
        // Every rarity uses the same frame sprite, tinted with the rarity colour, so here the
        // colour is the only visual difference between rarities.
        imageFrame.setBackground(SpriteCache.getWithColor("ui-manager-frame-background", masterData.getRarity().getColor()));

        statIcon.setIcon(masterData.getType().getStatIcon());
        statIcon.setTitle(masterData.getType().getShortKey());

        // Every bonus on the card comes from level 0, so getLevels must contain at least one
        // entry.
        MasterData.MasterLevelData firstLevel = masterData.getLevels().get(0);
        statIcon.showCurrentBonus(firstLevel.getPrimarySpeedMul());
        speedStat.showCurrentBonus(firstLevel.getSecondarySpeedMul());
        // The rarity row shows the caller's rarityIndex instead of deriving it from masterData.
        rarityIcon.showCurrentValue(rarityIndex, false);

        statsTable.add(rarityIcon).n().y(5).K();
        statsTable.add(statIcon).n().y(5).K();
        statsTable.add(speedStat).n().y(5).K();
        if (masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            // special stat
            extraActionIcon = new StatRow(StringKey.lookup(KeyPrefix.MASTER, masterData.getId(), KeySuffix.SHORT, KeySuffix.DESC), "ui-special-stat-icon");
            extraActionIcon.showCurrentBonus(firstLevel.getExtraActionMul());
            statsTable.add(extraActionIcon).n().y(5).K();
        }

        // top level
        add(headerTable).n().z(0f,30,10,30).K();
        add(bodyTable).m();
    }

}
