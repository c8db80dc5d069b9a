/*
 * Fills flat vertex and index arrays for a width by height grid of quads. build replaces both
 * arrays and must run before they are read. Each vertex holds x, y, packed color, u and v, and
 * each cell becomes two triangles.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;

public class GridMesh {

    public float[] vertices;
    public short[] indices;
    int floatsPerVertex = 5;
    private int columns = 0;
    private int rows = 0;
    private float width = 0;
    private float height = 0;

    private int offsetX = 0;
    private int offsetY = 0;

    public void build(float width, float height, int columns, int rows) {

        this.columns = columns;
        this.rows = rows;
        this.width = width;
        this.height = height;

        // x steps along r and y along c, so rows counts cells across and columns counts cells up;
        // width 100 with rows 4 gives cells 25 wide.
        float cellWidth = width / rows;
        float cellHeight = height / columns;

        // With columns 2 and rows 3 this gives 3 * 4 = 12 vertices, or 60 floats.
        vertices = new float[floatsPerVertex * (columns + 1) * (rows + 1)];

        indices = new short[rows * columns * (3 * 2)];


        for (int c = 0; c <= columns; c++) {

            for (int r = 0; r <= rows; r++) {

                // Vertices run in lines of rows + 1 per c; with rows 3, c 1 and r 2 give vertex 6.
                int vid = c * (rows + 1) + r;

                vertices[vid * floatsPerVertex + 0] = r * cellWidth; //x
                vertices[vid * floatsPerVertex + 1] = c * cellHeight; //y
                vertices[vid * floatsPerVertex + 2] = Color.WHITE.toFloatBits(); // packed color

                // our u,v
                vertices[vid * floatsPerVertex + 3] = ((float) r) / ((float) rows);
                vertices[vid * floatsPerVertex + 4] = ((float) c) / ((float) columns);

                if (r < rows && c < columns) {
                    // Six index slots per cell; the next line of vertices starts at (c + 1) *
                    // (rows + 1), and ids must fit the short cast.
                    int is = (c * rows + r) * 6;

                    indices[is + 0] = (short) (vid + 1);
                    indices[is + 1] = (short) (vid);
                    indices[is + 2] = (short) ((c + 1) * (rows + 1) + r);
                    indices[is + 3] = (short) ((c + 1) * (rows + 1) + r);
                    indices[is + 4] = (short) ((c + 1) * (rows + 1) + r + 1);
                    indices[is + 5] = (short) (vid + 1);
                }

            }

        }
    }
}
