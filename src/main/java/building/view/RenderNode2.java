/*
 * Renderable node whose absolute position is its own offset plus the offsets of every ancestor up
 * the parent chain. Width and height are stored as set and read back through getWidth2 and
 * getHeight2.
 */
package building.view;

/**
 * A generic renderable entity
 */
public abstract class RenderNode2 implements Renderable {



    private RenderNode2 parent;

    protected float offsetX, offsetY;
    private float width, height;
    public boolean highlighted = false;

    /**
     * Adds up the offsets of the parent, grandparent and so on: a parent offset of 100 and a
     * grandparent offset of 50 give 150; with no parent the result is 0.
     */
    private float computeParentX() {
        if (hasParent()) {
            return parent.getOffsetX() + parent.computeParentX();
        }
        return 0;
    }

    private float computeParentY() {
        if (hasParent()) {
            return parent.getOffsetY() + parent.computeParentY();
        }
        return 0;
    }


    public void setOffset(float ox, float oy) {
        setOffsetX(ox);
        setOffsetY(oy);
    }

    public float getHeight2 () {
        return height;
    }

    public float getWidth2 () {
        return width;
    }

    /**
     * Ancestors' offsets plus this node's own; with no parent it equals offsetX.
     */
    public float getX () {
        float result = 0;

        result = computeParentX() + getOffsetX();

        return result;
    }

    /**
     * Same sum as getX, using the vertical offsets.
     */
    public float getY () {
        float result = 0;

        result = computeParentY() + getOffsetY();

        return result;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * @return the layer of this node, 0 by default
     */
    public int getLayer() {
        return 0;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public void setHeight (float height) {
        this.height = height;
    }

    /**
     * Once set, the parent's offsets and its ancestors' offsets move this node; null detaches it.
     */
    public void setParent (RenderNode2 parent) {
        this.parent = parent;
    }

    public void setWidth (float width) {
        this.width = width;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
