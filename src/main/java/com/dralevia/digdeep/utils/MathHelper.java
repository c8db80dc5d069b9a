/*
 * Static float helpers for clamping, linear remapping between ranges, a fixed input-to-integer
 * scale built on remap, and 3D gradient noise. remap goes through inverseLerp, which clamps first,
 * so results stay within the output range whenever the input bounds differ. blend reads the
 * permutation table filled once in the static block; the table is doubled to 512 entries so hashed
 * indices can run past 255 without wrapping.
 */
package com.dralevia.digdeep.utils;

public class MathHelper {
    /**
     * Limits x to [min, max]; if min is greater than max the result is min.
     */
    public static float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Example: remap(5, 0, 10, 100, 200) gives an inverseLerp of 0.5 and returns 150; an x outside
     * [input1, input2] is clamped first.
     */
    public static float remap(float x, float input1, float input2, float output1, float output2) {
        final float diffOutput = output2 - output1;

        final float i = inverseLerp(x, input1, input2);

        return diffOutput * i + output1;
    }

    public static int scaleToInt(long time) {
        return scaleToIntWithFactor(time, 1.0f);
    }

    public static int scaleToIntWithFactor(long time, float factor) {
        // Maps 0..28800 onto 1..factor*100 and rounds; with factor 1, 14400 remaps to 50.5 and
        // rounds to 51, and any input past 28800 gives 100.
        return com.badlogic.gdx.math.MathUtils.round(remap(time, 0, 28800, 1, factor * 100.0f));
    }

    public static float inverseLerp(float x, float min, float max) {
        final float clamp = clamp(x, min, max);
        // Requires min != max; equal bounds give 0/0, which is NaN in float.
        return (clamp - min) / (max - min);
    }

    /**
     * Smooth 3D gradient noise (Ken Perlin's improved noise), scaled to 0..1. The shake
     * interpolations sample it along y as progress grows and use z as a per-shake seed, so each
     * shake follows its own smooth random curve; 0.5 is the centre.
     */
    public static float blend(float x, float y, float z) {
        // Integer lattice cell of each coordinate, masked to 0..255 so it can index the table.
        int xi = (int) Math.floor(x) & 255, yi = (int) Math.floor(y) & 255, zi = (int) Math.floor(z) & 255;
        // Fractional position inside the cell, in [0, 1).
        x -= (float) Math.floor(x);
        y -= (float) Math.floor(y);
        z -= (float) Math.floor(z);
        // fade eases each fraction with 6t^5 - 15t^4 + 10t^3, whose first and second derivatives
        // are zero at 0 and 1, so the noise stays smooth across cell borders.
        float u = fade(x), v = fade(y), w = fade(z);
        // Hashes the eight cell corners through the table; indices such as a + 1 and aa + 1 reach
        // up to 511, which the doubled table covers.
        int a = PERM[xi] + yi, aa = PERM[a] + zi, ab = PERM[a + 1] + zi;
        int b = PERM[xi + 1] + yi, ba = PERM[b] + zi, bb = PERM[b + 1] + zi;
        // Blends the eight corner gradients, along x with u, then along y with v, then along z
        // with w.
        float n = lerpNoise(w,
                lerpNoise(v, lerpNoise(u, grad(PERM[aa], x, y, z), grad(PERM[ba], x - 1, y, z)),
                        lerpNoise(u, grad(PERM[ab], x, y - 1, z), grad(PERM[bb], x - 1, y - 1, z))),
                lerpNoise(v, lerpNoise(u, grad(PERM[aa + 1], x, y, z - 1), grad(PERM[ba + 1], x - 1, y, z - 1)),
                        lerpNoise(u, grad(PERM[ab + 1], x, y - 1, z - 1), grad(PERM[bb + 1], x - 1, y - 1, z - 1))));
        // Shifting and halving maps the raw -1..1 noise to 0..1, and the clamp keeps the result
        // inside that range.
        return clamp((n + 1f) / 2f, 0f, 1f);
    }

    private static float fade(float t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static float lerpNoise(float t, float a, float b) {
        return a + t * (b - a);
    }

    private static float grad(int hash, float x, float y, float z) {
        // The low four bits pick one of twelve edge-direction gradients, four of them repeated,
        // and the return is its dot product with the offset.
        int h = hash & 15;
        float u = h < 8 ? x : y;
        float v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    private static final int[] PERM = new int[512];

    static {
        int[] p = {151, 160, 137, 91, 90, 15, 131, 13, 201, 95, 96, 53, 194, 233, 7, 225, 140, 36, 103, 30, 69,
                142, 8, 99, 37, 240, 21, 10, 23, 190, 6, 148, 247, 120, 234, 75, 0, 26, 197, 62, 94, 252, 219, 203,
                117, 35, 11, 32, 57, 177, 33, 88, 237, 149, 56, 87, 174, 20, 125, 136, 171, 168, 68, 175, 74, 165,
                71, 134, 139, 48, 27, 166, 77, 146, 158, 231, 83, 111, 229, 122, 60, 211, 133, 230, 220, 105, 92,
                41, 55, 46, 245, 40, 244, 102, 143, 54, 65, 25, 63, 161, 1, 216, 80, 73, 209, 76, 132, 187, 208,
                89, 18, 169, 200, 196, 135, 130, 116, 188, 159, 86, 164, 100, 109, 198, 173, 186, 3, 64, 52, 217,
                226, 250, 124, 123, 5, 202, 38, 147, 118, 126, 255, 82, 85, 212, 207, 206, 59, 227, 47, 16, 58, 17,
                182, 189, 28, 42, 223, 183, 170, 213, 119, 248, 152, 2, 44, 154, 163, 70, 221, 153, 101, 155, 167,
                43, 172, 9, 129, 22, 39, 253, 19, 98, 108, 110, 79, 113, 224, 232, 178, 185, 112, 104, 218, 246, 97,
                228, 251, 34, 242, 193, 238, 210, 144, 12, 191, 179, 162, 241, 81, 51, 145, 235, 249, 14, 239, 107,
                49, 192, 214, 31, 181, 199, 106, 157, 184, 84, 204, 176, 115, 121, 50, 45, 127, 4, 150, 254, 138,
                236, 205, 93, 222, 114, 67, 29, 24, 72, 243, 141, 128, 195, 78, 66, 215, 61, 156, 180};
        // Copies the 256-entry table twice so PERM[i] and PERM[i + 256] hold the same value.
        for (int i = 0; i < 256; i++) {
            PERM[i] = p[i];
            PERM[256 + i] = p[i];
        }
    }
}
