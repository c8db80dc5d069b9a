package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * Two black panels that slide toward each other from above and below the area; the message sits in
 * the bottom panel.
 */
public class SlidingMessage extends Group {

    private final Table topPanel;
    private final Table bottomPanel;
    private final Label messageLabel;

    public SlidingMessage(int x, int y, float width, float height) {
        // Touch goes to children only, so the group's own empty area does not catch input.
        setTransform(false);
        setTouchable(Touchable.childrenOnly);

        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);

        topPanel = new Table();

        topPanel.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        topPanel.setWidth(width);
        // Each panel is half the height of the group.
        topPanel.setHeight(getHeight() / 2.0f);

        addActor(topPanel);

        bottomPanel = new Table();
        bottomPanel.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        bottomPanel.setWidth(width);
        bottomPanel.setHeight(getHeight() / 2.0f);
        bottomPanel.top();
        addActor(bottomPanel);

        messageLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_60, MarkupColor.WHITE);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(1);
        // Wrapped label at half the group width, with 30 above and 20 below it inside the bottom
        // panel.
        bottomPanel.add(messageLabel).growX().width(getWidth() / 2.0f).pad(30, 0, 20, 0);

        // Start position: top panel just above the area, bottom panel just below it, so both begin
        // out of view.
        topPanel.setY(getHeight());
        bottomPanel.setY(bottomPanel.getHeight() * -1.0f);
    }

    public void hide(final Runnable callback) {
        // Slides the panels back to their start positions over 1 second; the callback runs only
        // after the bottom panel's move ends.
        topPanel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, getHeight(), 1f, com.badlogic.gdx.math.Interpolation.o)));
        bottomPanel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, bottomPanel.getHeight() * -1.0f, 1f, com.badlogic.gdx.math.Interpolation.o), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        })));
    }

    public void show() {
        // Each panel moves in by one sixth of the height over 1.5 seconds; for height 600, top
        // goes to y 500 and bottom to y 0.
        topPanel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, getHeight() - (getHeight() / 6.0f), 1.5f, com.badlogic.gdx.math.Interpolation.o)));
        bottomPanel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(0, -bottomPanel.getHeight() + (getHeight() / 6.0f), 1.5f, com.badlogic.gdx.math.Interpolation.o)));
    }

    public void setText(String text) {
        messageLabel.setText(text);
    }
}
