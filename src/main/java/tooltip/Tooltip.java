/*
 * Base tooltip that places itself around a target actor and points an arrow at it. showAt measures
 * the content, picks a side from the screen edges, adds arrow and content rows in the order that
 * side needs, positions the tooltip and registers it with the game's tooltip manager. Rows are
 * added on each call, so the subclasses clear children before calling it.
 */
package tooltip;

import math.Point2D;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class Tooltip extends BackgroundPane {

    /**
     * Reused by getPreferredSize, which returns this same instance, so callers must copy the
     * values before the next call.
     */
    private final Point2D tmpPosition = new Point2D();

    protected WrappedLabel label;

    protected Table contentTable = new BackgroundPane();
    /**
     * Default only; showAt picks the direction again each time.
     */
    private Direction direction = Direction.DOWN;

    private Image arrow;
    private Table arrowContainer = new Table();

    public Tooltip(WidgetRegistry.SizeClass sizeClass) {
        label = WidgetRegistry.newTrackedEmptyButton(sizeClass, MarkupColor.JASMINE);
        label.setAlignment(1);
        label.setWrap(true);

        arrow = new Image(SpriteCache.get("ui-tooltip-pointer"));
        arrow.setSize(116, 17);
        arrow.setScaling(Scaling.b);
        arrow.setOrigin(1);
        arrowContainer.add(arrow);
        arrowContainer.setOrigin(1);

    }

    public Point2D getPreferredSize() {
        // Layout runs first so the preferred sizes reflect the current label text.
        contentTable.layout();
        return tmpPosition.set(contentTable.getPrefWidth(), contentTable.getPrefHeight());
    }

    public void showAt(Actor actor) {
        GameScreen.getContext().getEvents().postGlobalEvent(2241433722L);

        Point2D size = getPreferredSize();
        // Anchor is the actor's top centre in stage coordinates.
        Point2D position = actor.localToStageCoordinates(new Point2D(actor.getWidth() / 2f, actor.getHeight()));

        float width = size.x;
        float height = size.y;
        float x = position.x;
        float y = position.y;

        // subX is the left edge if the tooltip is centred over the actor.
        float subX = x - width / 2f;
        float subY = y;

        // Checks run in order: left margin 163, right viewport edge, top edge, otherwise above.
        // Example: centre x 200 and width 300 give subX 50, so it opens to the actor's right with
        // x 250 for a 100-wide actor.
        if (subX < 163) {
            x = x + actor.getWidth() / 2f;
            // Puts y at the actor's vertical centre minus half the tooltip height, centring the
            // tooltip beside the actor.
            y = y - (actor.getHeight() + size.y) / 2f;
            setDirection(Direction.LEFT);
        } else if (x + width > GameScreen.getContext().getWorld().getScreen().getViewport().getMaxX()) {
            x = position.x - (actor.getWidth() / 2 + width);
            y = y - (actor.getHeight() + size.y) / 2f;
            setDirection(Direction.RIGHT);
        } else if (y + height > GameScreen.getContext().getWorld().getScreen().getViewport().getMaxY()) {
            x = subX;
            // Drops the tooltip fully below the actor, with the arrow row placed on top.
            y = subY - (size.y + actor.getHeight());
            setDirection(Direction.UP);
        } else {
            x = subX;
            setDirection(Direction.DOWN);
        }

        // The arrow row is added before or after the content so it sits on the side facing the
        // actor.
        switch (direction) {
            case UP:
                arrow.setRotation(180f);
                add(arrowContainer).n().K();
                add(contentTable).m();
                break;
            case DOWN:
                arrow.setRotation(0f);
                arrowContainer.top().center();
                add(contentTable).m().K();
                add(arrowContainer).F(-20f).n();
                break;
            case LEFT:
                arrow.setRotation(270f);
                arrowContainer.right();
                add(arrowContainer).o().E(-65f).C(10f);
                add(contentTable).n().u(180f);
                contentTable.setZIndex(arrowContainer.getZIndex());
                break;
            case RIGHT:
                arrow.setRotation(90f);
                arrowContainer.left();
                add(contentTable).n().u(180f);
                add(arrowContainer).o().D(-60f);
                break;
        }

        // Position is applied after the rows are built, then the tooltip is handed to the manager
        // for display.
        setX(x);
        setY(y);
        GameScreen.getContext().getTooltips().showTooltip(this);
    }

    public void setDirection (Direction direction) {
        this.direction = direction;
    }

    public void hide() {
        GameScreen.getContext().getTooltips().hideTooltip(this);
    }

    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT,
    }
}
