/*
 * Draws a tutorial overlay made of a guide character particle effect, a speech box with a tail,
 * and a pointing arrow, with touch disabled for the whole group. showDialogKey, and the deprecated
 * showDialogText for raw strings, set the text, place the guide on the left or right with the box
 * above it, add the parts and start the guide's effects. showHintKey can show the dialog and then
 * places a rotated arrow at a target point according to an Align anchor code, starting a looping
 * bob. reset removes every child, and each show or reset posts an analytics event.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.ParticleEffectActor;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import app.text.StringKey;
import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class TutorialHint extends Group {

    private final Table speechArea;

    private PrefSizeWidget dialogBox;
    private WrappedLabel dialogLabel;
    private final Image dialogTail;

    private final Image arrow;

    /**
     * Holds the Align value of the last hint and is read again by animateArrow on every loop to
     * choose the bob direction.
     */
    private int anchorCode;

    private final ParticleEffectActor guide;

    public TutorialHint() {
        // Children are drawn without this group's transform. With touch disabled, neither the
        // group nor its children receive touch input.
        setTransform(false);
        setTouchable(Touchable.disabled);
        this.speechArea = new Table();
        this.speechArea.setPosition(0, 0);
        // The area fills this group and anchors its contents to the bottom-left, so the offsets
        // computed in the dialog methods are measured from that corner.
        this.speechArea.setFillParent(true);
        this.speechArea.bottom().left();

        this.dialogBox = new PrefSizeWidget<>();
        // The box's preferred width is fixed at 400 and the label wraps inside it.
        this.dialogBox.setPrefWidthOnly(400);
        this.dialogLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD_FLAT, MarkupColor.COFFEE);
        this.dialogLabel.setAlignment(Align.center);
        this.dialogLabel.setWrapEnabled(true);
        this.dialogBox.add(this.dialogLabel).m();
        this.dialogBox.setBackground(SpriteCache.get("ui-tutorial-dialog"));

        this.dialogTail = new Image(SpriteCache.get("ui-tutorial-dialog-part"));
        // Centred origin, so flipping the tail with setScaleX mirrors it in place.
        this.dialogTail.setOrigin(Align.center);

        this.arrow = new Image(SpriteCache.getWithTint("ui-game-helper-arrow", NamedColor.WHITE));
        // Centred origin, so the rotations set in the hint methods turn the arrow about its
        // middle.
        this.arrow.setOrigin(Align.center);

        this.guide = new ParticleEffectActor("tutorial-guy");
    }

    /**
     * Chooses offsets from anchorCode and starts a two-step bob that passes (x, -y) to the first
     * step and (-x, y) to the second, which cancel out. For example, topLeft gives (-15, 15) and
     * then (15, -15). An anchor outside the eight listed leaves both offsets at 0. The chain ends
     * by calling this method again, so the loop keeps going.
     */
    private void animateArrow() {

        float x = 0f;
        float y = 0f;

        switch (this.anchorCode) {
            case Align.bottomRight:
            case Align.topLeft:
                x = -15f;
                y = -15f;
                break;
            case Align.topRight:
            case Align.bottomLeft:
                x = 15f;
                y = -15f;
                break;
            case Align.left:
            case Align.right:
                x = 30f;
                y = 0f;
                break;
            case Align.bottom:
            case Align.top:
                x = 0f;
                y = 30f;
                break;
        }

        this.arrow.addAction(Actions.D(Actions.q(Actions.y(1f, 0.95f, 0.35f), Actions.l(x, -1f * y, 0.35f)),
                Actions.q(Actions.y(1f, 1f, 0.35f), Actions.l(-1f * x, y, 0.35f)),
                Actions.e(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                animateArrow();
            }
        })));
    }

    /**
     * Raw-string form of showHintKey. It always shows the dialog and posts no event of its own
     * besides the one from showDialogText.
     */
    @Deprecated
    public void showHintText(String text, float targetX, float targetY, int anchorCode, int dialogPosition) {
        this.showDialogText(text, dialogPosition);
        this.anchorCode = anchorCode;
        // The arrow's position is its bottom-left corner, shifted per anchor so that the arrow
        // meets the target point. For top with a 60-wide arrow and targetX 300, x becomes 270 and
        // the arrow's bottom edge sits at targetY.
        if (anchorCode == Align.top) {
            this.arrow.setRotation(0);
            this.arrow.setPosition(targetX - this.arrow.getWidth() / 2f, targetY);
        } else if (anchorCode == Align.topLeft) {
            this.arrow.setRotation(45);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY);
        } else if (anchorCode == Align.topRight) {
            this.arrow.setRotation(315);
            this.arrow.setPosition(targetX, targetY);
        } else if (anchorCode == Align.left) {
            this.arrow.setRotation(90);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY - this.arrow.getHeight() / 2f);
        } else if (anchorCode == Align.right) {
            this.arrow.setRotation(270);
            this.arrow.setPosition(targetX, targetY - this.arrow.getHeight() / 2f);
        } else if (anchorCode == Align.bottom) {
            this.arrow.setRotation(180);
            this.arrow.setPosition(targetX - this.arrow.getWidth() / 2f, targetY - this.arrow.getHeight());
        } else if (anchorCode == Align.bottomLeft) {
            this.arrow.setRotation(135);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY - this.arrow.getHeight());
        } else if (anchorCode == Align.bottomRight) {
            this.arrow.setRotation(225);
            this.arrow.setPosition(targetX, targetY - this.arrow.getHeight());
        }
        // Adding the arrow again moves it to the end of the children, so it is drawn above the
        // dialog parts.
        this.addActor(this.arrow);
        // Earlier actions are cleared before a new loop starts, so repeated hints do not stack
        // several bob chains.
        this.arrow.clearActions();
        this.animateArrow();
    }

    @Deprecated
    public void showDialogText(String text, int dialogPosition) {
        this.dialogLabel.setText(text);
        // The label is laid out right after its text changes, before the box is placed.
        this.dialogLabel.layout();

        // Clearing keeps the dialog box as the only cell in the speech area.
        this.speechArea.clearChildren();
        this.dialogTail.setSize(this.dialogTail.getPrefWidth(), this.dialogTail.getPrefHeight());

        // Any dialogPosition other than Align.left takes the right-side branch.
        if (dialogPosition == Align.left) {
            this.guide.setScale(1f, 1f);
            this.dialogTail.setScaleX(1f);
            this.guide.setX(100f);
            this.guide.setY(0f);
            this.guide.act(Gdx.b.d());

            // The box starts at the guide's right edge and sits 270 above the guide's middle. For
            // example, with the guide at x 100 and width 200, the box x is 300 and the cell offset
            // is 250.
            this.dialogBox.setX(guide.getX() + this.guide.getWidth());
            this.dialogBox.setY(guide.getY() + this.guide.getHeight() / 2f + 270f);
            this.speechArea.add(this.dialogBox).x(200f).s(400f).u(200f).D(this.dialogBox.getX()-50).C(this.dialogBox.getY());
            // The tail lines up with the box's left edge and is lowered by its height minus 23, so
            // it overlaps the box bottom by 23 units.
            this.dialogTail.setPosition(this.dialogBox.getX(), this.dialogBox.getY() - this.dialogTail.getHeight() + 23);
        } else {
            // On the right the guide is mirrored horizontally, and the tail is flipped with it.
            this.guide.setScale(-1f, 1f);
            this.dialogTail.setScaleX(-1f);
            this.guide.setX(this.getWidth() - this.guide.getWidth());
            this.guide.setY(0f);
            this.guide.act(Gdx.b.d());

            this.dialogBox.setX(guide.getX() - 100f);
            this.dialogBox.setY(guide.getY() + this.guide.getHeight() / 2f + 275f);
            // With the preferred width at 400, the offset works out to box x minus 300. For
            // example, with a group width of 1000 and a guide width of 200, the guide x is 800,
            // the box x is 700 and the offset is 400.
            this.speechArea.add(this.dialogBox).x(200f).s(400f).u(200f).D(this.dialogBox.getX()- this.dialogBox.getPrefWidth() + 100).C(this.dialogBox.getY());
            this.dialogTail.setPosition(this.dialogBox.getX() - this.dialogTail.getPrefWidth(), this.dialogBox.getY() - this.dialogTail.getHeight() + 23);
        }
        // Adding the parts in this order draws the tail last, above the box and the guide.
        this.addActor(this.speechArea);
        this.addActor(this.guide);
        this.addActor(this.dialogTail);

        guide.switchEffect("talking");
        guide.startEffect("idle");

        // Both dialog methods and showHintKey post this same event id, so a non-silent showHintKey
        // posts it twice.
        GameScreen.getContext().getAnalytics().postGlobalEvent(306773924L);
    }

    /**
     * Same placement as showDialogText, but the text comes from a string key with arguments.
     */
    public void showDialogKey(StringKey key, int dialogPosition, Object ... args) {
        this.dialogLabel.setKeyWithArgs(key, args);
        this.dialogLabel.layout();

        this.speechArea.clearChildren();
        this.dialogTail.setSize(this.dialogTail.getPrefWidth(), this.dialogTail.getPrefHeight());

        if (dialogPosition == Align.left) {
            this.guide.setScale(1f, 1f);
            this.dialogTail.setScaleX(1f);
            this.guide.setX(100f);
            this.guide.setY(0f);
            this.guide.act(Gdx.b.d());

            this.dialogBox.setX(guide.getX() + this.guide.getWidth());
            this.dialogBox.setY(guide.getY() + this.guide.getHeight() / 2f + 270f);
            this.speechArea.add(this.dialogBox).x(200f).s(400f).u(200f).D(this.dialogBox.getX()-50).C(this.dialogBox.getY());
            this.dialogTail.setPosition(this.dialogBox.getX(), this.dialogBox.getY() - this.dialogTail.getHeight() + 23);
        } else {
            this.guide.setScale(-1f, 1f);
            this.dialogTail.setScaleX(-1f);
            this.guide.setX(this.getWidth() - this.guide.getWidth());
            this.guide.setY(0f);
            this.guide.act(Gdx.b.d());

            this.dialogBox.setX(guide.getX() - 100f);
            this.dialogBox.setY(guide.getY() + this.guide.getHeight() / 2f + 275f);
            this.speechArea.add(this.dialogBox).x(200f).s(400f).u(200f).D(this.dialogBox.getX()- this.dialogBox.getPrefWidth() + 100).C(this.dialogBox.getY());
            this.dialogTail.setPosition(this.dialogBox.getX() - this.dialogTail.getPrefWidth(), this.dialogBox.getY() - this.dialogTail.getHeight() + 23);
        }
        this.addActor(this.speechArea);
        this.addActor(this.guide);
        guide.switchEffect("talking");
        guide.startEffect("idle");
        this.addActor(this.dialogTail);
        GameScreen.getContext().getAnalytics().postGlobalEvent(306773924L);
    }

    /**
     * When silent is true, the dialog step is skipped and any dialog already shown stays in place,
     * since nothing is removed here. The arrow is still placed.
     */
    public void showHintKey(StringKey key, boolean silent, float targetX, float targetY, int anchorCode, int dialogPosition, Object ... args) {
        if (!silent) {
            this.showDialogKey(key, dialogPosition, args);
        }
        this.anchorCode = anchorCode;
        if (anchorCode == Align.top) {
            this.arrow.setRotation(0);
            this.arrow.setPosition(targetX - this.arrow.getWidth() / 2f, targetY);
        } else if (anchorCode == Align.topLeft) {
            this.arrow.setRotation(45);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY);
        } else if (anchorCode == Align.topRight) {
            this.arrow.setRotation(315);
            this.arrow.setPosition(targetX, targetY);
        } else if (anchorCode == Align.left) {
            this.arrow.setRotation(90);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY - this.arrow.getHeight() / 2f);
        } else if (anchorCode == Align.right) {
            this.arrow.setRotation(270);
            this.arrow.setPosition(targetX, targetY - this.arrow.getHeight() / 2f);
        } else if (anchorCode == Align.bottom) {
            this.arrow.setRotation(180);
            this.arrow.setPosition(targetX - this.arrow.getWidth() / 2f, targetY - this.arrow.getHeight());
        } else if (anchorCode == Align.bottomLeft) {
            this.arrow.setRotation(135);
            this.arrow.setPosition(targetX - this.arrow.getWidth(), targetY - this.arrow.getHeight());
        } else if (anchorCode == Align.bottomRight) {
            this.arrow.setRotation(225);
            this.arrow.setPosition(targetX, targetY - this.arrow.getHeight());
        }
        this.addActor(this.arrow);
        this.arrow.clearActions();
        this.animateArrow();
        GameScreen.getContext().getAnalytics().postGlobalEvent(306773924L);
    }

    /**
     * Removes the speech area, guide, tail and arrow. The next show call adds the parts it needs
     * back.
     */
    public void reset() {
        clearChildren();
        GameScreen.getContext().getAnalytics().postGlobalEvent(412911044L);
    }

    /**
     * Non-silent shortcut, so the dialog is always shown with the arrow.
     */
    public void showHintKeyDefault(StringKey key, float targetX, float targetY, int anchorCode, int dialogPosition, Object ... args) {
        this.showHintKey(key, false, targetX, targetY, anchorCode, dialogPosition, args);
    }
}
