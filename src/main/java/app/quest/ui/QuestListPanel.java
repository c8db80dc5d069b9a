/*
 * Builds the slide-out quest list, which has three parts. A header holds the bold quests title
 * between mirrored decorations, a footer holds a level title above a column of QuestWidget rows,
 * and a small arrow button toggles the panel. Clicking the arrow calls toggleInto: the panel moves
 * down to open or back up to close, the paired QuestGroupList moves the other way, direction
 * flips, a sound plays and show rebuilds the footer. QuestWindow reads direction through
 * getDirection and uses handleTouchUp to close the panel on a touch outside it. items mirrors the
 * rows in listContainer and is cleared with them.
 */
package app.quest.ui;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.firebase.QuestExpandEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class QuestListPanel extends BackgroundTable {
    private final Array<QuestWidget> items = new Array<>();
    // -1 while the panel is collapsed, 1 while it is expanded
    private int direction = -1;
    private final Vector2 tmpCoords = new Vector2();
    /**
     * Added to the closed y position; callers set it through setOpenOffset, and
     * QuestWindow.layoutChildren reads it.
     */
    private float openOffset = 0f;
    private final Table toggleButton;
    private final Table header;
    private final Table footer;
    private final Table listContainer;
    private final AutoFitLabel titleLabel;
    private final Image arrowImage;
    private final ClickListener toggleListener;
    private final NotificationTextButton actionButton;

    public QuestListPanel () {
        setPrefSize(995, 648);
        top();

        toggleButton = new Table();
        header = new Table();
        footer = new BackgroundTable();
        listContainer = new BackgroundTable();

        var deco = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));
        var deco2 = new Image(FontFactory.getFont("ui-warehouse-machine-material-window-decor"));
        deco2.setOrigin(Align.center);
        deco.setOrigin(Align.center);
        deco.setScaleX(-1);

        // This local label, not the field, is the one placed in the header; the field is the
        // footer title whose text show sets.
        var titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_NAME,
                LabelFactory.FontSize.SIZE_40, FontStyle.BOLD, TextColor.JASMINE);
        this.titleLabel = LabelFactory.createStyledLabel(LocalizationKey.EMPTY,
                LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        this.titleLabel.setAlignment(Align.center);
        this.titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        var bg1 = new Image(FontFactory.getFont("ui-quest-menu-left-background"));
        var bg2 = new Image(FontFactory.getFont("ui-quest-menu-right-background"));
        arrowImage = new Image(FontFactory.getFont("ui-small-arrow"));
        arrowImage.setOrigin(Align.center);
        arrowImage.setScaling(Scaling.fit);
        // A y scale of -1 flips the arrow while collapsed; toggle later sets it to each new
        // direction.
        arrowImage.setScaleY(direction);

        addToBackground(bg1).grow();
        addToBackground(bg2).grow();

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(toggleButton);

        toggleButton.add(arrowImage);

        header.add(deco).expand();
        header.add(titleLabel).growX().padBottom(10);
        header.add(deco2).expand();

        footer.setBackground(FontFactory.getFont("ui-main-button-backgrund"));
        footer.top();

        add(header).growX().height(80).pad(20, 352f, 18, 352f).row();
        add(footer).grow().pad(0, 44, 20, 44).row();
        add(toggleButton).size(200, 75);

        // This footer content is provisional; show clears the footer and rebuilds it for the
        // current mode.
        footer.add(this.titleLabel).growX().padTop(25).row();
        footer.add(listContainer).grow();

        toggleButton.setTouchable(Touchable.enabled);
        toggleListener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // QuestExpandEvent fires only in GAME mode and only when the panel is about to
                // open; any other mode toggles against the LTE group widget instead.
                if ((GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME)) {
                    if (QuestListPanel.this.direction == -1) {
                        EventManager.quickFire(QuestExpandEvent.class);

                    }

                    toggleInto(GameApp.getInstance().getHud().getQuestGroupWidget());
                } else {
                    toggleInto(GameApp.getInstance().getHud().getLTEQuestGroupWidget());
                }
            }
        };
        toggleButton.addListener(toggleListener);

        // Only placed on screen by show, in the all-quests-completed case, where a click opens the
        // email subscribe dialog.
        actionButton = ButtonFactory.createStyledButton("ui-main-green-button",
                LocalizationKey.SUBSCRIBE, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showEmailSubscribe();
            }
        });

    }

    public void addQuestItem (QuestWidget questWidget) {
        // Each row is 90 px tall with 10 px above and below, so it takes 110 px of the list.
        listContainer.add(questWidget).growX().height(90).pad(10, 2, 10, 2).row();
        items.add(questWidget);
    }

    // Slides the panel open or closed, then runs the callback
    public void toggle (Runnable callback, QuestGroupList togglePanel) {
        for (QuestWidget item : items) {
            item.onPanelToggle();
        }
        clearActions();
        // The target y uses direction before it flips. Collapsed (-1) gives -58 + 0 - 420 = -478,
        // sliding the panel down open. Expanded (1) gives -58 + openOffset, the closed spot also
        // used by QuestWindow.layoutChildren.
        addAction(Actions.sequence(Actions.parallel(Actions.moveTo(getX(), -58f + openOffset * Math.max(direction, 0) + (420f * Math.min(direction, 0)), 0.2f)
                , Actions.run(new Runnable() {
                    @Override
                    public void run () {
                        // This runs when the action first acts, after direction has already
                        // flipped below. Opening therefore raises the z-index by 6 and closing
                        // lowers it by 6, clamped at 0, and the arrow takes the new direction.
                        int order = getZIndex() + direction * 6;
                        if (order < 0) order = 0;
                        setZIndex(order);
                        arrowImage.setScaleY(direction);
                    }
                })), Actions.run(new Runnable() {
            @Override
            public void run () {
                if (callback != null) {
                    callback.run();
                }
            }
        })));


        togglePanel.clearActions();
        // The group list moves using the old direction: opening sends it to 200 + 24 = 224, and
        // closing returns it to 24, its position in QuestWindow.layoutChildren.
        togglePanel.addAction(Actions.moveTo(togglePanel.getX()
                , 200 * (-Math.min(direction, 0)) + 24, 0.05f));
        direction *= -1;

        // After the flip, a negative direction means the panel just closed, so the first sound
        // plays on close and the second on open.
        if (direction < 0) {
            GameApp.getInstance().getAudioManager().postGlobalEvent(3629327361L);
        } else {
            GameApp.getInstance().getAudioManager().postGlobalEvent(4059802898L);
        }
        show();
    }

    public void hide () {
        setVisible(false);
        listContainer.clearChildren();
        items.clear();
    }

    public boolean handleTouchUp (UITouchUpEvent event) {
        tmpCoords.set(event.getX(), event.getY());
        // isOver tests the point against the panel itself, not the arrow, so false means the touch
        // missed the panel and QuestWindow closes it.
        var coords = screenToLocalCoordinates(tmpCoords);
        return toggleListener.isOver(this, coords.x, coords.y);
    }

    public QuestWidget findQuest (int id) {
        // Linear scan returning the first row with a matching id, or null when none matches.
        for (QuestWidget item : items) {
            if (id == item.getQuestId()) {
                return item;
            }
        }
        return null;
    }

    public void refreshQuests () {
        for (QuestWidget item : items) {
            item.playButtonAnimation();
        }
    }

    public void show () {
        setVisible(true);
        footer.clearChildren();
        // Both modes set the title from the player's level. Outside LTE, a level above the number
        // of quest groups swaps the list for a freshly made completed label and the subscribe
        // button.
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            titleLabel.setKeyedText(LocalizationKey.QUESTS_TEXT, GameApp.getInstance().getPlayerData().getLevel());
            footer.add(titleLabel).growX().pad(25, 30, 0, 30).height(50).row();
            footer.add(listContainer).grow();
        } else {
            titleLabel.setKeyedText(LocalizationKey.QUESTS_TEXT, GameApp.getInstance().getPlayerData().getLevel());
            if (GameApp.getInstance().getPlayerData().getLevel() > GameApp.getInstance().getGameData().getQuestsGroupDataList().size) {
                var label = LabelFactory.createStyledLabel(LocalizationKey.ALL_QUESTS_ARE_COMPLETED, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
                label.setAlignment(Align.center);

                footer.add(label).grow().row();
                footer.add(actionButton).size(441, 144).padBottom(50);
            } else {
                footer.add(titleLabel).growX().pad(25, 30, 0, 30).height(50).row();
                footer.add(listContainer).grow();
            }


        }
    }

    @Override
    public boolean addListener (EventListener listener) {
        return toggleButton.addListener(listener);
    }

    public void toggleInto (QuestGroupList groupList) {
        toggle(QuestListPanel::doNothing, groupList);
    }

    private static void doNothing () {

    }

    public void clearQuestItems () {
        listContainer.clearChildren();
        items.clear();
    }

    public int getDirection () {
        return direction;
    }

    public float getOpenOffset () {
        return openOffset;
    }

    public void setOpenOffset (float openOffset) {
        this.openOffset = openOffset;
    }
}
