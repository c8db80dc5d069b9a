package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import math.geometry.n;

/**
 * Base tooltip: a content table plus a pointer in a container. showAt picks a side, adds the two
 * in that side's order, positions the tooltip and hands it to the tooltip manager.
 */
public class Tooltip extends BackgroundTable {


    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    private final n preferredSize = new n();

    private Direction direction = Direction.DOWN;

    protected BackgroundTable content;
    private q_2 container;

    private e_2 pointer;
    protected AutoFitLabel label;

    protected float offsetX;
    protected float offsetY;



    public Tooltip(LabelFactory.FontSize fontSize) {
        content = new BackgroundTable();

        container = new q_2();

        label = LabelFactory.createPlainLabel(fontSize, TextColor.JASMINE);
        label.g(1);
        label.n(true);

        pointer = new e_2(FontFactory.getFont("ui-tooltip-pointer"));

        pointer.setSize(116f, 17f);

        pointer.d(o0_2.b);
        pointer.setOrigin(1);
        container.add(pointer);

        container.setOrigin(1);
    }

    /**
     * Checks run in order: the left margin of 163 first, then the right-hand limit from the UI
     * stage, then the top limit. DOWN is used when none of them is hit.
     */
    protected void adjustDirection(float x, float y) {
        n prefSize = computeSize();
        float width = prefSize.b;
        float height = prefSize.c;

        float sideOffset = 163;

        // The left test uses half the width, while the right test uses the full width.
        if (x - width/2f < sideOffset) {
            setDirection(Direction.LEFT);
        }
        else if (x + width > GameApp.getInstance().getGameUi().getUiStage().v0().j()) {
            setDirection(Direction.RIGHT);
        }
        else if (y + height > GameApp.getInstance().getGameUi().getUiStage().v0().i()) {
            setDirection(Direction.UP);
        }
        else {
            setDirection(Direction.DOWN);
        }
    }

    /**
     * Lays out content first so the preferred size is current. Returns the shared preferredSize
     * vector, which is overwritten on every call.
     */
    public n computeSize() {
        content.layout();
        return preferredSize.t(content.getPrefWidth(), content.getPrefHeight());
    }

    public void showAt(b_2 actor) {
        GameApp.getInstance().getGlobalEventPoster().postGlobalEvent(2241433722L);
        n prefSize = computeSize();
        // The anchor is the actor's top centre in stage coordinates.
        n target = actor.localToStageCoordinates(new n(actor.getWidth()/2f, actor.getHeight()));

        float width = prefSize.b;
        float height = prefSize.c;
        float x = target.b;
        float y = target.c;

        // Runs before prepareLayout, so a direction set by a subclass override wins.
        adjustDirection(x, y);

        // subclasses may force a direction here
        prepareLayout();

        // Each call adds content and pointer to this table again; the subclasses here clear
        // children before calling.
        switch (direction) {
            case UP: {
                x = target.b - width / 2f;
                // UP places the tooltip below the actor. Anchor y 500, height 120, actor height 80
                // gives y = 300.
                y = target.c - (height + actor.getHeight());

                pointer.setRotation(180);
                add(container).o().M();
                add(content).n();
            } break;
            case DOWN: {
                // DOWN keeps y at the actor's top, with the pointer row below content.
                x = target.b - width / 2f;

                pointer.setRotation(0);
                container.top().center();
                add(content).n().M();
                add(container).H(-20f).o();
            } break;
            case LEFT: {
                // LEFT starts the tooltip at the actor's right edge and centres it vertically.
                // Anchor y 500, height 120, actor height 80 gives y = 400, so both centres sit at
                // 460.
                x = target.b + actor.getWidth() / 2f;
                y = target.c - (height + actor.getHeight()) / 2f;
                pointer.setRotation(270);

                container.right();
                add(container).p().G(-65f).E(10f);
                add(content).o().w(180);
                // Keeps content one step below the container in z-order, never below 0.
                content.setZIndex(Math.max(0, container.getZIndex()-1));

            } break;
            case RIGHT: {
                x = target.b - (width + actor.getWidth() / 2f);
                y = target.c - (height + actor.getHeight()) / 2f;
                pointer.setRotation(90);

                container.left();
                add(content).o().w(180);
                add(container).p().F(-60);
            } break;
        }

        // Subclass offsets are applied after the side-specific placement.
        setX(x + offsetX);
        setY(y + offsetY);

        GameApp.getInstance().getTooltipManager().showTooltip(this);
    }

    public void prepareLayout() {

    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void hide() {
        GameApp.getInstance().getTooltipManager().hideTooltip(this);
    }

}
