/*
 * Gives each renderable a local offset, a size and an optional parent. Absolute coordinates come
 * from adding up offsets along the parent chain. Subclasses set their size and offset, then draw
 * at getX and getY.
 */
package app.mine;

public abstract class BaseRenderable implements Renderable {
    protected float offsetX, offsetY;
    private float width, height;
    private BaseRenderable parent;

    public boolean dirty = false;

    /**
     * Walks every ancestor recursively. With a grandparent at offset 10 and a parent at offset 5,
     * a child gets 15 here.
     */
    private float getParentX () {
        if (hasParent()) {
            return parent.getOffsetX() + parent.getParentX();
        }
        return 0;
    }

    private float getParentY () {
        if (hasParent()) {
            return parent.getOffsetY() + parent.getParentY();
        }
        return 0;
    }

    public void setPosition2 (float x, float y) {
        setOffsetX(x);
        setOffsetY(y);
    }

    public float getHeight2() {
        return height;
    }

    public float getWidth2() {
        return width;
    }

    /**
     * A child at offset 3 under that chain lands at x = 18. A renderable without a parent uses its
     * own offset as is.
     */
    public float getX () {
        return getParentX() + getOffsetX();
    }

    public float getY () {
        return getParentY() + getOffsetY();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getOrder() {
        return 0;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setParent(BaseRenderable parent) {
        this.parent = parent;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
