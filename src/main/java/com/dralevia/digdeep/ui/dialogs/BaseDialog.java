/*
 * Builds the shared frame for game dialogs: a table whose content rows sit under a full-size decor
 * layer that holds corner ornaments and a close button. The close button lives in a 200x200
 * clickable wrapper whose click posts an audio event and calls hide(). show and hide hand the
 * dialog to the game's dialog manager and switch touch input: it is turned off at once when hiding
 * and back on only when the manager runs the show callback. The add and clearChildren overrides
 * keep the decor layer as the topmost child. Call setCloseButtonOffset before addCloseBtn or
 * addDecor, since both read the offset at call time.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.reward.ButtonFactory;

public class BaseDialog extends BackgroundTable {
    protected IconStackButton closeButton;

    protected boolean isShown;
    private final Table closeButtonWrapperTable;
    private final Table topDecorTable;
    private final Table bottomDecorTable;
    private final Table bottomLeftDecorTable;
    private final Table bottomRightDecorTable;
    private final Table decorWrapperTable;
    private int offset;
    private int verticalOffset;
    private int horizontalOffset;
    private boolean xGrowable;
    private boolean yGrowable;
    private int topPadding;
    private int leftPadding;
    private int bottomPadding;
    private int rightPadding;


    /**
     * Creates the close button and the decor layer, then sets the default offset of 100. Padding,
     * growable flags and the vertical and horizontal offsets are only stored here and read back
     * through getters.
     */
    public BaseDialog() {
        closeButton = ButtonFactory.createSquareButton(null, "ui-dialog-close-icon");
        closeButton.setWidth(60f);
        closeButton.setHeight(60f);
        closeButton.setTouchable(Touchable.enabled);
        closeButtonWrapperTable = new Table();
        // The listener sits on the wrapper, not on the 60x60 button, so a click anywhere in the
        // wrapper's 200x200 area closes the dialog.
        closeButtonWrapperTable.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);

                hide();
            }
        });

        topDecorTable = new Table();
        bottomDecorTable = new Table();
        bottomLeftDecorTable = new Table();
        bottomRightDecorTable = new Table();

        closeButtonWrapperTable.setTouchable(Touchable.enabled);
        closeButtonWrapperTable.add(closeButton).expand();

        // The decor layer is added as a plain child with fillParent, not as a cell. It therefore
        // overlays the content rows instead of taking a row in the table layout.
        decorWrapperTable = new BackgroundTable();
        offset = 100;
        verticalOffset = 0;
        horizontalOffset = 0;

        decorWrapperTable.setPosition(0, 0);
        decorWrapperTable.setFillParent(true);
        addActor(decorWrapperTable);
        decorWrapperTable.toFront();

        // The top row holds the top-left ornament. The bottom row is split into two growing halves
        // so that each bottom ornament can align to its own corner.
        decorWrapperTable.add(topDecorTable).grow().row();
        decorWrapperTable.add(bottomDecorTable).grow();
        bottomDecorTable.add(bottomLeftDecorTable).grow();
        bottomDecorTable.add(bottomRightDecorTable).grow();
    }

    protected void addCloseBtn() {
        // Removing first keeps repeated calls from attaching the wrapper twice.
        removeCloseBtn();
        // The position is taken from the preferred sizes at call time. For example, a pref width
        // of 861, a button pref width of 60 and an offset of 65 give x = 736. The wrapper's
        // lower-left corner goes there, and the button is centered in the wrapper's expanded cell.
        closeButtonWrapperTable.setX(getPrefWidth() - closeButton.getPrefWidth() - offset);
        closeButtonWrapperTable.setY(getPrefHeight() - closeButton.getPrefHeight() - offset);
        closeButtonWrapperTable.setSize(200, 200);
        decorWrapperTable.addActor(closeButtonWrapperTable);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(closeButtonWrapperTable);
    }

    public void addDecor() {
        addDecor(Align.topLeft);
    }

    @Override
    public void clearChildren() {
        // Clearing removes the decor layer as well. Re-adding it afterwards keeps the ornaments
        // and the close button on screen.
        super.clearChildren();
        // to keep decor always on top
        addActor(decorWrapperTable);
    }

    public void hide() {
        hide(() -> {});
    }

    public void setGrowable(boolean xGrowable, boolean yGrowable) {
        this.xGrowable = xGrowable;
        this.yGrowable = yGrowable;
    }

    public void setPadding(int top, int left, int bottom, int right) {
        this.topPadding = top;
        this.leftPadding = left;
        this.bottomPadding = bottom;
        this.rightPadding = right;
    }

    @Override
    public <T extends Actor> Cell<T> add(T actor) {
        // Labels and images with no listeners of their own are made untouchable, so hits on them
        // are not caught by those actors.
        if ((actor instanceof Label || actor instanceof Image) && actor.getListeners().size == 0) {
            actor.setTouchable(Touchable.disabled);
        }
        Cell<T> cell = super.add(actor);
        // to keep decor always on top
        if (decorWrapperTable != null) {
            decorWrapperTable.toFront();
        }
        return cell;
    }

    protected void setupSmallDialog(int... decorAlignments) {
        // The offset is set to 65 before addCloseBtn and addDecor run, because both read it when
        // they are called.
        setBackground(FontFactory.getFont("ui-small-dialog-background"));
        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor(decorAlignments);
    }

    public void show() {
        show(() -> {});
    }

    /**
     * Each alignment puts one new decor image into its slot table and replaces any earlier one.
     * The padding is offset - 35, so 100 gives 65 and 65 gives 30. Bottom-left is mirrored
     * vertically and bottom-right on both axes, each about the image center. Any other alignment
     * throws. A call with no arguments goes to the no-argument overload, which uses topLeft.
     */
    public void addDecor(int... alignments) {
        for (int alignment : alignments) {
            Image decorImage = new Image(FontFactory.getFont("ui-dialog-decor"));
            decorImage.setSize(189, 196);
            int offset = this.offset - 35;
            if (alignment == Align.topLeft) {
                topDecorTable.clearChildren();
                topDecorTable.add(decorImage).expand().align(alignment).pad(offset);
            } else if (alignment == Align.bottomLeft) {
                decorImage.setOrigin(Align.center);
                decorImage.setScaleY(-1);
                bottomLeftDecorTable.clearChildren();
                bottomLeftDecorTable.add(decorImage).expand().align(alignment).pad(offset);
            } else if (alignment == Align.bottomRight) {
                decorImage.setOrigin(Align.center);
                decorImage.setScale(-1, -1);
                bottomRightDecorTable.clearChildren();
                bottomRightDecorTable.add(decorImage).expand().align(alignment).pad(offset);
            } else {
                throw new IllegalArgumentException("not supported alignment: " + alignment);
            }
        }
    }

    public void hide(Runnable action) {
        // isShown changes and touch input is turned off right away, before the dialog manager
        // finishes hiding.
        isShown = false;
        GameApp.getInstance().getDialogManager().hideDialog(this, action);
        setTouchable(Touchable.disabled);
    }

    public void show(Runnable runnable) {
        isShown = true;
        // Touch input comes back only after the caller's runnable has run inside the manager's
        // callback. Until then the dialog keeps whatever touch state it had.
        GameApp.getInstance().getDialogManager().showDialog(this, () -> {
            runnable.run();
            setTouchable(Touchable.enabled);
        });
    }

    public void setGrowable(boolean growable) {
        setGrowable(growable, growable);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public IconStackButton getCloseButton() {
        return closeButton;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public boolean isShown() {
        return isShown;
    }

    public boolean isxGrowable() {
        return xGrowable;
    }

    public boolean isyGrowable() {
        return yGrowable;
    }

    @Override
    public <V extends Actor> Cell<V> justAdd(V actor) {
        // Sending justAdd through add applies the same untouchable rule and decor reordering.
        return add(actor);
    }

    protected void removeCloseBtn() {
        closeButtonWrapperTable.remove();
    }

    public void setCloseButtonOffset(int offset) {
        this.offset = offset;
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setXGrowable(boolean xGrowable) {
        this.xGrowable = xGrowable;
    }

    public void setYGrowable(boolean yGrowable) {
        this.yGrowable = yGrowable;
    }


}
