/*
 * Projects the eight corners of the -1 to 1 cube through the given matrix with Matrix4.prj, then
 * fits each of six planes through three of those corners. Corner and plane objects are allocated
 * once per instance and overwritten on every setFromMatrix call.
 */
package math.geometry;

import com.badlogic.gdx.math.Matrix4;

/**
 * Eight corner points and six planes of a frustum, computed from a matrix.
 */
public class Frustum {

    protected static final Vector3[] NDC_CORNERS = new Vector3[]{
            // near clip
            new Vector3(-1f, -1f, -1f),
            new Vector3(+1f, -1f, -1f),
            new Vector3(+1f, +1f, -1f),
            new Vector3(-1f, +1f, -1f),
            // far clip
            new Vector3(-1f, -1f, +1f),
            new Vector3(+1f, -1f, +1f),
            new Vector3(+1f, +1f, +1f),
            new Vector3(-1f, +1f, +1f)
    };

    /**
     * The same eight corners flattened to 24 floats as x, y, z triples, the layout that the
     * projection call reads with stride 3.
     */
    protected static final float[] NDC_CORNER_VALUES = new float[NDC_CORNERS.length * 3];

    static {
        int index = 0;
        for (Vector3 corner : NDC_CORNERS) {
            NDC_CORNER_VALUES[index++] = corner.x;
            NDC_CORNER_VALUES[index++] = corner.y;
            NDC_CORNER_VALUES[index++] = corner.z;
        }
    }

    public final Vector3[] corners = new Vector3[]{
            new Vector3(),
            new Vector3(),
            new Vector3(),
            new Vector3(),
            new Vector3(),
            new Vector3(),
            new Vector3(),
            new Vector3()
    };
    protected final float[] cornerValues = new float[NDC_CORNER_VALUES.length];
    /**
     * Filled by setFromMatrix in the order near, far, left, right, top, bottom.
     */
    public final Plane[] planes = new Plane[6];

    public Frustum() {
        for (int i = 0; i < 6; ++i)
            planes[i] = new Plane(new Vector3(), 0);
    }

    private static final Vector3 tmpVector = new Vector3();

    public void setFromMatrix(Matrix4 matrix) {
        // Refilled from the template on each call because the projection rewrites cornerValues in
        // place. Without this copy, a second call would project points that were already
        // projected.
        System.arraycopy(NDC_CORNER_VALUES, 0, cornerValues, 0, NDC_CORNER_VALUES.length);
        Matrix4.prj(matrix.b, cornerValues, 0, 8, 3);
        // Unpacks the projected triples. Corner i is the image of NDC_CORNERS[i], and the plane
        // choices below rely on that order.
        for (int i = 0, j = 0; i < corners.length; ++i) {
            Vector3 corner = corners[i];
            corner.x = cornerValues[j++];
            corner.y = cornerValues[j++];
            corner.z = cornerValues[j++];
        }

        // near clip plane
        planes[0].set(corners[1], corners[0], corners[2]);
        // far clip plane
        planes[1].set(corners[4], corners[5], corners[7]);
        // left clip plane
        planes[2].set(corners[0], corners[4], corners[3]);
        // right clip plane
        planes[3].set(corners[5], corners[1], corners[6]);
        // top clip plane
        planes[4].set(corners[2], corners[3], corners[6]);
        // bottom clip plane
        planes[5].set(corners[4], corners[0], corners[1]);
    }

}
