/*
 * Base tooltip: a table holding a content table with a label and a small pointer image, placed
 * next to an actor on the UI stage. showAt measures the content, picks a direction from where the
 * actor sits on screen and lets prepareLayout override it. It then adds the content and pointer
 * cells in the order that direction needs and hands the tooltip to the tooltip manager; hide asks
 * the manager to remove it. Because showAt adds cells on every call, subclasses clear children
 * before calling it.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.Vector2;

public class Tooltip extends BackgroundTable {


    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * Reused by computeSize, so the returned vector is overwritten by the next call.
     */
    private final Vector2 preferredSize = new Vector2();

    private Direction direction = Direction.DOWN;

    protected BackgroundTable content;
    private Table container;

    private Image pointer;
    protected AutoFitLabel label;

    /**
     * Added to the final position; subclasses set them, and the values persist across showings.
     */
    protected float offsetX;
    protected float offsetY;



    public Tooltip(LabelFactory.FontSize fontSize) {
        content = new BackgroundTable();

        container = new Table();

        label = LabelFactory.createPlainLabel(fontSize, TextColor.JASMINE);
        label.setAlignment(Align.center);
        label.setWrap(true);

        pointer = new Image(FontFactory.getFont("ui-tooltip-pointer"));

        pointer.setSize(116f, 17f);

        pointer.setScaling(Scaling.fit);
        pointer.setOrigin(Align.center);
        container.add(pointer);

        container.setOrigin(Align.center);
    }

    protected void adjustDirection(float x, float y) {
        Vector2 prefSize = computeSize();
        float width = prefSize.x;
        float height = prefSize.y;

        float sideOffset = 163;

        // Checks run in this order against the tooltip's left edge, right edge and top. For
        // example, with x=100 and width=400 the left edge is -100, below the 163 limit, so LEFT is
        // chosen even if the top would also overflow.
        if (x - width/2f < sideOffset) {
            setDirection(Direction.LEFT);
        }
        else if (x + width > GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) {
            setDirection(Direction.RIGHT);
        }
        else if (y + height > GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldHeight()) {
            setDirection(Direction.UP);
        }
        else {
            setDirection(Direction.DOWN);
        }
    }

    /**
     * Lays out the content first so its preferred size reflects the current label text.
     */
    public com.badlogic.gdx.math.Vector2 computeSize() {
        content.layout();
        return preferredSize.set(content.getPrefWidth(), content.getPrefHeight());
    }

    public void showAt(Actor actor) {
        GameApp.getInstance().getAudioManager().postGlobalEvent(2241433722L);
        Vector2 prefSize = computeSize();
        // The anchor is the top centre of the actor, in stage coordinates.
        Vector2 target = actor.localToStageCoordinates(new Vector2(actor.getWidth()/2f, actor.getHeight()));

        float width = prefSize.x;
        float height = prefSize.y;
        float x = target.x;
        float y = target.y;

        adjustDirection(x, y);

        // subclasses may force a direction here
        prepareLayout();

        // In stage coordinates y grows upward and setY places the bottom edge. DOWN leaves y at
        // the actor's top, so the tooltip sits above the actor with the pointer below the content.
        // UP moves it below the actor with the pointer on top.
        switch (direction) {
            case UP: {
                x = target.x - width / 2f;
                y = target.y - (height + actor.getHeight());

                pointer.setRotation(180);
                add(container).growX().row();
                add(content).grow();
            } break;
            case DOWN: {
                x = target.x - width / 2f;

                pointer.setRotation(0);
                container.top().center();
                add(content).grow().row();
                add(container).padTop(-20f).growX();
            } break;
            case LEFT: {
                // LEFT places the tooltip to the right of the actor, with the pointer on its left
                // side, vertically centred on the actor. RIGHT mirrors this on the actor's left.
                x = target.x + actor.getWidth() / 2f;
                y = target.y - (height + actor.getHeight()) / 2f;
                pointer.setRotation(270);

                container.right();
                add(container).growY().padRight(-65f).padBottom(10f);
                add(content).growX().minHeight(180);
                // The pointer cell is added first and overlaps the content through negative
                // padding, so the content is moved behind it; Math.max keeps the index
                // non-negative.
                content.setZIndex(Math.max(0, container.getZIndex()-1));

            } break;
            case RIGHT: {
                x = target.x - (width + actor.getWidth() / 2f);
                y = target.y - (height + actor.getHeight()) / 2f;
                pointer.setRotation(90);

                container.left();
                add(content).growX().minHeight(180);
                add(container).growY().padLeft(-60);
            } break;
        }

        // Positions use only the content's preferred size, not the pointer row.
        setX(x + offsetX);
        setY(y + offsetY);

        GameApp.getInstance().getTooltipManager().showTooltip(this);
    }

    /**
     * Hook run after the automatic direction choice; subclasses override it to force a direction.
     */
    public void prepareLayout() {

    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void hide() {
        GameApp.getInstance().getTooltipManager().hideTooltip(this);
    }

}
