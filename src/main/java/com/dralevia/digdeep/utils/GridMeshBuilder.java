/*
 * Builds vertex and index arrays for a flat grid of rows by columns quads spanning width by
 * height. Each vertex holds five floats: x, y, the packed white colour, and u and v running from 0
 * to 1 across the grid. Vertices are stored row by row, columns + 1 per row, and each quad gets
 * two triangles of six indices. Callers read the public vertices and indices arrays after
 * buildGrid.
 */
package com.dralevia.digdeep.utils;

public class GridMeshBuilder {

    private int rows;
    private int columns;
    private float width;
    private float height;

    public float[] vertices;
    public short[] indices;

    int vertexStride = 5;
    private int vertexCount = 0;
    private int indexCount = 0;

    public GridMeshBuilder() {

    }

    public void buildGrid(float width, float height, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;

        this.width = width;
        this.height = height;
        final com.badlogic.gdx.graphics.Color color = com.badlogic.gdx.graphics.Color.WHITE;

        float rectPartWidth = width / (float) columns;
        float rectPartHeight = height / (float) rows;

        int vertexColumns = columns + 1;
        // Example: 2 rows by 3 columns gives 3 * 4 = 12 vertices, so 60 floats, and 6 quads, so 36
        // indices.
        vertices = new float[vertexStride * (rows + 1) * (columns + 1)];

        indices = new short[(2 * 3)* (rows) * (columns)];

        int index = 0;
        // Counts quads written; each quad fills six index slots.
        int indexCount = 0;
        for (int y = 0; y <= rows; y++) {
            for (int x = 0; x <= columns; x++) {
                //add all the vertices
                vertices[vertexStride * index + 0] = x * rectPartWidth;
                vertices[vertexStride * index + 1] = y * rectPartHeight;

                vertices[vertexStride * index + 2] = color.toFloatBits();
                vertices[vertexStride * index + 3] = (x / (float) columns);
                vertices[vertexStride * index + 4] = (y / (float) rows);

                // the last column and row only add vertices, no quads
                if (x == columns) {
                    index++;
                    continue;
                }
                if (y == rows) {
                    index++;
                    continue;
                }


                // A quad uses index and index + 1 in one vertex row and the same two columns one
                // row up, at index + vertexColumns and index + vertexColumns + 1. (rows + 1) *
                // (columns + 1) must stay below 32768 for these short casts to hold the right
                // values.
                short topRight = (short) (index + 1);
                short bottomLeft = (short) index;
                short bottomRight = (short) (index + vertexColumns + 1);
                short topLeft = (short) (index + vertexColumns);

                indices[indexCount * 6 + 0] = (topRight);
                indices[indexCount * 6 + 1] = (bottomLeft);
                indices[indexCount * 6 + 2] = (topLeft);

                indices[indexCount * 6 + 3] = (topLeft);
                indices[indexCount * 6 + 4] = (bottomRight);
                indices[indexCount * 6 + 5] = (topRight);


                index++;
                indexCount++;

            }
        }


    }
}
