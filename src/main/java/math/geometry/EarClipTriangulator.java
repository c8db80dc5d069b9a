/*
 * Triangulates a polygon by ear clipping. triangulate lays out an index list in a fixed walk order
 * and caches an orientation sign for each corner. clipAll then repeatedly takes a position from
 * findEar, cuts it with clipEar and recomputes the signs of the two new neighbours until three
 * corners remain. Positions shift down as corners are removed, so neighbour positions are
 * recomputed after each cut.
 */
package math.geometry;

import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ShortArray;

/**
 * Takes a polygon represented by polygon vertex positions (x, y) that can be convex or concave and returns a list of triangle indices.
 */
public class EarClipTriangulator {
    private final ShortArray indices = new ShortArray();
    private final IntArray reflexFlags = new IntArray();
    private final ShortArray triangles = new ShortArray();

    private int vertexCount;
    private short[] vertexIndices;
    private float[] vertices;

    private int signedArea(int currentIndex) {
        short[] indices = this.vertexIndices;
        int index0rel = previousIndex(currentIndex);
        int index1rel = currentIndex;
        int index2rel = nextIndex(currentIndex);
        // Positions map through vertexIndices to vertex numbers. Doubling a vertex number gives
        // the x offset in the flat array, with y right after it.
        int index0 = indices[index0rel] * 2;
        int index1 = indices[index1rel] * 2;
        int index2 = indices[index2rel] * 2;

        float[] vertices = this.vertices;
        float x0 = vertices[index0], y0 = vertices[index0 + 1];
        float x1 = vertices[index1], y1 = vertices[index1 + 1];
        float x2 = vertices[index2], y2 = vertices[index2 + 1];

        int area = orientation(x0, y0, x1, y1, x2, y2);
        return area;
    }

    private void clipEar(int earIndex) {
        short[] vertexIndices = this.vertexIndices;
        ShortArray triangles = this.triangles;

        triangles.b(vertexIndices[previousIndex(earIndex)]);
        triangles.b(vertexIndices[earIndex]);
        triangles.b(vertexIndices[nextIndex(earIndex)]);

        indices.g(earIndex);
        reflexFlags.k(earIndex);

        // The ring is now one shorter, so previousIndex and nextIndex wrap over fewer positions.
        vertexCount--;
    }

    /**
     * Prefers the first true ear. Failing that, it takes the first corner not flagged -1, and as a
     * last resort position 0, so every loop pass in clipAll cuts one corner.
     */
    private int findEar() {
        int vertexCount = this.vertexCount;
        for (int index = 0; index < vertexCount; index++) {
            if (isEar(index)) {
                return index;
            }
        }

        int[] reflexFlags = this.reflexFlags.a;

        for (int index = 0; index < vertexCount; ++index) {
            if (reflexFlags[index] != -1) {
                return index;
            }
        }
        return 0;
    }

    private boolean isEar(int i) {
        int[] reflexFlags = this.reflexFlags.a;

        if (reflexFlags[i] == -1) {
            return false;
        }

        // The scan below runs from the corner after next around to previous, which skips the
        // triangle's own three corners.
        int previous = previousIndex(i);
        int next = nextIndex(i);

        short[] vertexIndices = this.vertexIndices;

        int previousRel = vertexIndices[previous] * 2;
        int i1 = vertexIndices[i] * 2;
        int nextRel = vertexIndices[next] * 2;

        float[] vertices = this.vertices;

        float a_x = vertices[previousRel], a_y = vertices[previousRel + 1];
        float b_x = vertices[i1], b_y = vertices[i1 + 1];
        float c_x = vertices[nextRel], c_y = vertices[nextRel + 1];

        // only vertices not flagged 1 can lie inside the candidate ear
        for (int j = nextIndex(next); j != previous; j = nextIndex(j)) {
            if (reflexFlags[j] == 1) {
                continue;
            }

            int indexRel = vertexIndices[j] * 2;

            float p_x = vertices[indexRel], p_y = vertices[indexRel + 1];

            // A point counts as inside when all three edge tests give 0 or more, so a point on an
            // edge also blocks the ear.
            if (orientation(c_x, c_y, a_x, a_y, p_x, p_y) < 0) {
                continue;
            }
            if (orientation(a_x, a_y, b_x, b_y, p_x, p_y) < 0) {
                continue;
            }
            if (orientation(b_x, b_y, c_x, c_y, p_x, p_y) < 0) {
                continue;
            }
            return false;
        }
        return true;
    }

    private void clipAll() {
        int[] reflexFlags = this.reflexFlags.a;

        while (this.vertexCount > 3) {
            int earIndex = findEar();
            clipEar(earIndex);

            int previous = previousIndex(earIndex);
            // After the cut, the old next corner sits at position earIndex, unless the last
            // position was cut, in which case it wraps to 0. Example: with 5 corners, cutting
            // position 4 leaves 4 corners, with previous 3 and next 0.
            int next = earIndex == this.vertexCount ? 0 : earIndex;

            reflexFlags[previous] = signedArea(previous);
            reflexFlags[next] = signedArea(next);
        }

        // Fewer than three input corners skip both the loop and this branch, so no triangle is
        // produced.
        if (this.vertexCount == 3) {
            short[] vertexIndices = this.vertexIndices;
            ShortArray triangles = this.triangles;
            triangles.b(vertexIndices[0]);
            triangles.b(vertexIndices[1]);
            triangles.b(vertexIndices[2]);
        }
    }

    /**
     * @param vertices     Polygon vertex positions.
     * @param verticesOffs The index of the first vertex value to use.
     * @param verticesCount The number of vertex positions to use, a multiple of 2.
     * @return Triangle indices, three per triangle. The returned array is reused by later calls.
     */
    public ShortArray triangulate(float[] vertices, int verticesOffs, int verticesCount) {
        this.vertices = vertices;

        // An odd count drops its last value, and verticesOffs is likewise halved to a vertex
        // number.
        int vertexCount = verticesCount / 2;
        this.vertexCount = vertexCount;

        // Initialize source indices.
        int vertexOffset = verticesOffs / 2;
        ShortArray indicesArray = this.indices;
        indicesArray.c();
        indicesArray.d(vertexCount);
        indicesArray.b = vertexCount;

        short[] indices = indicesArray.a;
        this.vertexIndices = indices;

        // Indices go in order when the helper reports clockwise input and in reverse otherwise, so
        // convex corners get the same sign for every input.
        if (TransformHelper.isClockwise(vertices, verticesOffs, verticesCount)) {
            for (short i = 0; i < vertexCount; i++)
                indices[i] = (short) (vertexOffset + i);
        } else {
            for (int i = 0, n = vertexCount - 1; i < vertexCount; i++)
                indices[i] = (short) (vertexOffset + n - i);
        }

        // Initialize reflex flags.
        IntArray reflexFlags = this.reflexFlags;

        reflexFlags.e();
        reflexFlags.f(vertexCount);

        // Each sign uses the corner's neighbours in the final index order, so this step must
        // follow the index fill.
        for (int i = 0; i < vertexCount; i++) {
            int area = signedArea(i);
            reflexFlags.a(area);
        }

        ShortArray trianglesArray = this.triangles;
        trianglesArray.c();
        // Reserves capacity for n - 2 triangles of 3 indices each; the max guards against n below
        // 2.
        trianglesArray.d(Math.max(0, vertexCount - 2) * 3);

        clipAll();

        return trianglesArray;
    }

    private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        // Negated cross product of p2 - p1 and p3 - p1. A left turn such as (0,0), (1,0), (1,1)
        // gives -1, a right turn gives 1 and collinear points give 0.
        float value = p1x * (p3y - p2y) + p2x * (p1y - p3y) + p3x * (p2y - p1y);
        int sign = (int) Math.signum(value);
        return sign;
    }

    /**
     * @param vertices Polygon vertex positions; the whole array is used.
     */
    public ShortArray triangulateAll(float[] vertices) {
        return triangulate(vertices, 0, vertices.length);
    }

    private int nextIndex(int index) {
        int newIndex = (index + 1) % this.vertexCount;
        return newIndex;
    }

    private int previousIndex(int index) {
        int newIndex = (index == 0 ? this.vertexCount : index) - 1;
        return newIndex;
    }
}
