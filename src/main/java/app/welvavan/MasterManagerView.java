/*
 * Draws a master's portrait: a frame holding the icon, a circle overlay, and a name plate, stacked
 * above a rarity badge. The small, locked and full modes each swap backgrounds and texts on the
 * same child actors. Small and full mode also tint the whole subtree red or white and then re-add
 * the children through rebuildLayout. The constructor accepts a null master, but every show method
 * reads the master, so one must be set before any of them is called.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MasterManagerView extends BackgroundTable {
    private final AutoFitLabel titleLabel;

    private final BackgroundTable nameBackground;
    private MasterData master;

    public final Image icon;
    private final Table rarityBadge;
    private final AutoFitLabel rarityLabel;
    private final Table nameHolder;
    private final Table frameTable;
    private final Table frameCircle;
    private MasterUserData masterUserData;

    public MasterManagerView(MasterData master) {
        setPrefSize(236,311);
        this.master = master;

        // With a null master the user data stays null until setMaster supplies both.
        if (master != null) {
            masterUserData = GameApp.getInstance().getPlayerData().getMaster(master.getId());
        }

        nameHolder = new BackgroundTable();
        nameBackground = new BackgroundTable();

        frameCircle = new Table();

        rarityBadge = new BackgroundTable();
        rarityLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        rarityLabel.setAlignment(Align.center);
        rarityBadge.add(rarityLabel).growX().width(0).pad(0, 10,10,10);

        icon = new Image();
        icon.setScaling(Scaling.fit);

        frameTable = new BackgroundTable();

        // The layout references frameTable itself, so the icon added to it afterwards still
        // appears.
        rebuildLayout();

        frameTable.bottom();
        frameTable.add(icon);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFitScale(0.75f);
        titleLabel.setEllipsis(true);

        // growX with width(0) keeps long titles from widening the plate; with ellipsis on,
        // overflowing text is cut instead of resizing.
        nameBackground.add(titleLabel).growX().width(0).pad(0, 10, 20, 10);
        titleLabel.setAutoFit(false);

        frameCircle.setBackground(FontFactory.getFont("ui-manager-frame-circle-small-background"));
    }

    /**
     * Clearing first makes repeated calls re-add the same actors without duplicating them. It also
     * puts back a rarity badge that hideRarityBadge removed.
     */
    private void rebuildLayout() {
        clearChildren();
        stack(frameTable, frameCircle, nameHolder).size(224,262).row();
        add(rarityBadge).size(174, 48).padTop(-5);


    }

    // Applies the color to the actor and all of its descendants.
    private void tintRecursive(Actor actor, com.badlogic.gdx.graphics.Color color) {
        actor.setColor(color);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                tintRecursive(child, color);
            }
        }
    }

    /**
     * Uses common backgrounds regardless of the master's rarity. The red tint stays until
     * showFullView applies white.
     */
    public void showSmallCard() {
        frameTable.setBackground(FontFactory.getFont("ui-manager-frame-small-background"));
        icon.setDrawable(FontFactory.getFont(master.getImageRegion()));

        nameBackground.setBackground(FontFactory.getFont("ui-common-card-name-background"));
        rarityBadge.setBackground(FontFactory.getFont("ui-rarity-common-background"));
        rarityLabel.setTextKey(master.getRarity().getRarityType());

        nameHolder.clearChildren();
        nameHolder.bottom();
        nameHolder.add(nameBackground).size(234, 49).padBottom(-10f);

        titleLabel.setTextKey(master.getTitleKey());

        tintRecursive(this, com.badlogic.gdx.graphics.Color.RED);

        rebuildLayout();
    }

    /**
     * Does not redraw; a show method must follow for the new master to appear.
     */
    public void setMaster(MasterData master) {
        this.master = master;
        masterUserData = GameApp.getInstance().getPlayerData().getMaster(master.getId());
    }

    /**
     * Neither resets the tint nor rebuilds the layout. Clearing the name holder removes the title
     * plate until a show method adds it back.
     */
    public void showLockedView() {
        icon.setDrawable(FontFactory.getFontWithColor("ui-empty-manager-icon", ColorPalette.ONYX));
        frameTable.setBackground(FontFactory.getFontWithColor("ui-manager-frame-small-background", ColorPalette.COFFEE));

        nameHolder.clearChildren();
    }

    public void showFullView() {
        icon.setDrawable(FontFactory.getFont(master.getImageRegion()));
        frameTable.setBackground(FontFactory.getCachedFont("ui-manager-frame-circle", master.getRarity().getLightColor()));
        icon.setDrawable(FontFactory.getFont(master.getImageRegion()));

        nameBackground.setBackground(FontFactory.getFont("ui-common-card-name-background"));
        rarityBadge.setBackground(FontFactory.getFont("ui-rarity-" + master.getRarity().getName() + "-background"));
        rarityLabel.setTextKey(master.getRarity().getRarityType());

        nameHolder.clearChildren();
        nameHolder.bottom();
        nameHolder.add(nameBackground).size(234, 49).padBottom(-10f);

        titleLabel.setTextKey(master.getTitleKey());

        // A missing record counts as level 0, so only a master with a single level entry counts as
        // maxed without a record.
        int level = masterUserData == null ? 0 : masterUserData.getLevel();

        tintRecursive(this, com.badlogic.gdx.graphics.Color.WHITE);

        // Maxed once the stored level reaches the last index, e.g. level 4 of 5 entries.
        if (level >= master.getLevels().size - 1) {
            setMaxView();
        }

        rebuildLayout();
    }

    /**
     * Lasts only until the next rebuildLayout, which every show method and setMaxView calls.
     */
    public void hideRarityBadge() {
        rarityBadge.remove();
    }

    public void setMasterUserData(MasterUserData masterUserData) {
        this.masterUserData = masterUserData;
    }

    public void setMaxView() {
        rebuildLayout();
    }
}
