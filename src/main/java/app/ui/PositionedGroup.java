/*
 * A scene2d Group positioned and sized at construction and drawn without a transform; only its
 * children, not the group itself, take touches.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class PositionedGroup extends Group {
    public PositionedGroup(int x, int y, float width, float height) {
        setTransform(false);
        setTouchable(Touchable.childrenOnly);
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }
}
