/*
 * Shows one master as a card in one of four states: locked, unlocked with upgrade progress, maxed,
 * or as a card reward. The constructor builds two rows: the shared MasterManagerView portrait on
 * top, and below it a single content cell whose actor each state method replaces. Level labels sit
 * in an overlay table drawn over both rows. Each state method also switches the portrait's mode
 * and applies a colour tint. A click plays an audio event, then opens the upgrade dialog when the
 * player has unlocked the master, or an info dialog otherwise.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class LockedMasterCard extends BackgroundTable {

    private final MasterManagerView masterView;
    /**
     * One counter instance is reused across calls and moved into a new wrapper table each time
     * progress is shown.
     */
    private final CardCounter cardProgress;
    private final MasterData master;
    /**
     * The second-row cell whose actor and bottom pad each state method replaces; nothing else in
     * the layout is rebuilt when the state changes.
     */
    private Cell contentCell;
    private Table backgroundTable;
    private AutoFitLabel unlockLabel;
    private AutoFitLabel levelLabel;
    private final AutoFitLabel maxLevelLabel;

    private ListEntryActions assignDialog;
    /**
     * Null when the player has no record for this master; showUnlocked then treats it as level 0
     * with 0 cards.
     */
    private MasterUserData masterUserData;
    private Table overlayTable;

    public LockedMasterCard(MasterData master) {

        this.master = master;
        masterUserData = GameApp.getInstance().getPlayerData().getMaster(master.getId());
        masterView = WidgetFactory.createMasterWidget(master);
        cardProgress = new CardCounter();
        // Started once here, not on each showUnlocked call.
        cardProgress.animateBar();

        add(masterView).pad(80,56,0,56).grow().top();
        row();
        // Starts empty with a fixed height of 100. With width(0) and growX, the cell's width comes
        // from the table rather than from the preferred width of whatever actor is placed in it.
        contentCell = add().growX().width(0).height(100).pad(0,50,30,50);

        backgroundTable = new Table();
        backgroundTable.setBackground(FontFactory.getFont("ui-manager-card-background"));

        // The negative pad lets this background reach 10 units past the card edges on every side.
        addToBackground(backgroundTable).grow().pad(-10f);

        // Registration together with Touchable.enabled lets the whole card, not just its children,
        // receive the click below.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(this);
        setTouchable(Touchable.enabled);
        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // The unlock state is read at click time, so the dialog chosen follows current
                // player data even when the card's displayed state is stale.
                if (GameApp.getInstance().getPlayerData().isMasterUnlocked(master.getId())) {
                    // Passes whatever assignDialog was last set with setAssignDialog; it is null
                    // until that call.
                    GameApp.getInstance().getDialogManager().showMasterUpgrade(master, assignDialog);
                } else {
                    GameApp.getInstance().getDialogManager().showInfoDialog( LocalizationKey.MASTER_UNAVAILABLE);
                }
            }
        });

        // The overlay is added with addActor before any state method runs, so the tints applied
        // later reach its labels as well.
        buildLevelLabels();

        unlockLabel = LabelFactory.createFormattedLabel(LocalizationKey.UNLOCKS_ON_LEVEL, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        unlockLabel.setWrap(true);

        // Float division, so a preferred width of 600 gives 400. The value is taken at
        // construction time and is not recomputed on later layout.
        unlockLabel.setWidth(getPrefWidth()/3*2);
        unlockLabel.setAlignment(Align.center);

        maxLevelLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_MAX_LEVEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        maxLevelLabel.setAutoFit(true);
        maxLevelLabel.setAlignment(Align.top);
        maxLevelLabel.setWidth(getPrefWidth()/3*2);
        maxLevelLabel.setHeight(50);
    }

    /**
     * Builds the level number with a "lvl" caption beneath it, both right-aligned. The overlay
     * fills the card and is added as a child actor rather than as a cell, so it is drawn over the
     * portrait instead of taking a table row. The -10 top pad pulls the caption up under the
     * number.
     */
    private void buildLevelLabels() {
        levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        AutoFitLabel levelText = LabelFactory.createStyledLabel(LocalizationKey.COMMON_LVL_TEXT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        levelText.setFitScale(0.75f);


        overlayTable = new Table();
        overlayTable.setFillParent(true);
        overlayTable.padTop(14).padRight(27);

        overlayTable.add(levelLabel).expandX().right();
        overlayTable.row();
        overlayTable.add(levelText).expand().padTop(-10).top().right();

        addActor(overlayTable);
    }

    // Applies the color to the actor and all of its descendants.
    private void tintRecursive(Actor actor, com.badlogic.gdx.graphics.Color color) {
        // Scene2d passes only alpha, not colour, from a group to its children, so each descendant
        // has to be tinted separately.
        actor.setColor(color);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                tintRecursive(child, color);
            }
        }
    }

    /**
     * Hides the level overlay and shows "x" followed by the count, e.g. 5 gives "x5". A count of
     * -1 still replaces the content cell, but with an empty table.
     */
    public void showCardReward(int cardCount) {

        masterView.showFullView();
        overlayTable.setVisible(false);

        Label rewardLabel = LabelFactory.createTextLabel("x" + cardCount,
                LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        rewardLabel.setAlignment(Align.bottom);

        Table rewardTable = new Table();
        if (cardCount != -1) {
            rewardTable.add(rewardLabel).growX().width(0).padBottom(70);
        }
        contentCell.setActor(rewardTable);
        contentCell.padBottom(30);
    }

    /**
     * The level label always reads 1 here. With player level 3 and unlockLevel 5 the text reads
     * "unlocks on level 5". Once the player reaches level 5 or above, the undiscovered text is
     * shown instead.
     */
    public void showLocked() {
        setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        masterView.showSmallCard();

        levelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, 1);
        if (GameApp.getInstance().getPlayerData().getLevel() < master.unlockLevel()) {
            unlockLabel.setKeyedText(LocalizationKey.UNLOCKS_ON_LEVEL, master.unlockLevel());
        } else {
            unlockLabel.setTextKey(LocalizationKey.MASTER_UNDISCOVERED);
        }

        contentCell.setActor(unlockLabel);
        contentCell.padBottom(110);

        // Tinting comes last so that it also reaches unlockLabel, which was only just placed in
        // the content cell.
        tintRecursive(this, com.badlogic.gdx.graphics.Color.RED);
    }

    /**
     * Does not redraw anything; call showUnlocked afterwards to reflect the new data.
     */
    public void setMasterUserData(MasterUserData masterUserData) {
        this.masterUserData = masterUserData;
        masterView.setMasterUserData(masterUserData);
    }

    /**
     * Stored levels are zero-based and displayed one higher. With 5 level entries and stored level
     * 2, the card shows 3 and reads the card price from entry 3. At stored level 4 there is no
     * next entry, so setMaxView is used. Having at least the price in cards selects the upgrade
     * animation instead of the plain card icon.
     */
    public void showUnlocked() {
        setBackground(FontFactory.getFont("ui-" + master.getRarity().getName() + "-manager-card-background"));

        masterView.showFullView();

        int level = masterUserData == null ?
                0 : masterUserData.getLevel();
        int cards = masterUserData == null ?
                0 : masterUserData.getCards();

        levelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, level + 1);

        if (level < master.getLevels().size - 1) {
            int cardPrice = master.getLevels().get(level + 1).getCardPrice();
            if (cards >= cardPrice) {
                cardProgress.playUpgradeAnimation();
            } else {
                cardProgress.showCardIcon();
            }
            cardProgress.setProgress(cards, cardPrice);

            Table progressTable = new Table();
            // A new wrapper is built on every call below the last level, and cardProgress moves
            // into it.
            progressTable.add(cardProgress).expand().fillX().padBottom(20);

            contentCell.setActor(progressTable);
            contentCell.padBottom(30);
        } else {
            setMaxView();
        }


        // White resets the red tint that showLocked may have applied to every descendant.
        tintRecursive(this, com.badlogic.gdx.graphics.Color.WHITE);
    }

    /**
     * Shows the number of level entries as the level, e.g. 5 entries display 5, which matches the
     * top stored index plus one used by showUnlocked.
     */
    public void setMaxView() {
        masterView.setMaxView();
        contentCell.setActor(maxLevelLabel);
        contentCell.padBottom(30);
        levelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, master.getLevels().size);
    }

    public void setAssignDialog(ListEntryActions assignDialog) {
        this.assignDialog = assignDialog;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
