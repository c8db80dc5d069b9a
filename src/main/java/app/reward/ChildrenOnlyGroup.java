/*
 * Untransformed scene2d group at a fixed position and size; only its children, never the group
 * itself, receive touches.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Touchable;

public class ChildrenOnlyGroup extends com.badlogic.gdx.scenes.scene2d.Group {

    public ChildrenOnlyGroup(int x, int y, float width, float height) {
        setTransform(false);
        setTouchable(Touchable.childrenOnly);

        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }
}
