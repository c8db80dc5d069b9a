/*
 * Computes the average color of a rectangle of a bitmap. It can sample a coarse grid instead of
 * every pixel, and it can pass the result through a paint. Nearly transparent pixels only dilute
 * the alpha. When the paint needs a layer, DrawPaintBlock draws the average into a shared 1x1
 * bitmap and the result is read back from it.
 */
package app.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import hc.m_2;
import mc.e_2;

public final class BitmapUtilsKt {
    /**
     * Shared 1x1 target for paint-processed averages; scratchCanvas draws into it and
     * computeAverageColor reads its single pixel.
     */
    public static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    public static final Canvas scratchCanvas = new Canvas(placeholderBitmap);

    public static final int averageColor(
        Bitmap b, int left, int top, int right, int bottom, boolean subsample, Paint paint)
    {
        m_2.f(b, "<this>");
        // getPixel cannot read HARDWARE bitmaps, so such bitmaps are averaged from a software
        // ARGB_8888 copy.
        if (Build.VERSION.SDK_INT >= 26 && b.getConfig() == Bitmap.Config.HARDWARE) {
            b = b.copy(Bitmap.Config.ARGB_8888, false);
            m_2.e(b, "copy");
        }
        return computeAverageColor(b, left, top, right, bottom, subsample, paint);
    }

    public static final int computeAverageColor(
        Bitmap b, int left, int top, int right, int bottom, boolean subsample, Paint paint)
    {
        int red = 0, green = 0, blue = 0, alphaSum = 0, total = 0, opaque = 0;
        int width = right - left;
        int height = bottom - top;
        int iStep, jStep;

        if (subsample) {
            // The step is one seventh of the longer side, at least 1, and the start shifts toward
            // the middle of a step; a 70x20 area gives step 10 and moves the start 3 right and 1
            // down.
            int step = Math.max((width > height ? width : height) / 7, 1);
            iStep = step;
            jStep = step;
            left += (width / iStep) / 2;
            top += (height / jStep) / 2;
        } else {
            iStep = 1;
            jStep = 1;
        }

        // pixels with alpha below 16 only count towards the total
        for (int x : e_2.j(e_2.k(left, right), iStep)) {
            for (int y : e_2.j(e_2.k(top, bottom), jStep)) {
                int pixel = b.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                total += 1;

                if (alpha >= 16) {
                    alphaSum += alpha;
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    opaque += 1;
                }
            }
        }

        int averageColor;

        if (opaque > 0) {
            // Transparent samples pull alpha toward 255 by their squared share: with 4 samples, 2
            // counted and alpha sum 400, the share is 0.5 and alpha is 255 - 55 * 0.75 = 213.
            float transparentShare = 1 - (float) opaque / total;
            int argb = Color.argb(
                (int) (255 - (255 - alphaSum / opaque) * (1 - transparentShare * transparentShare)),
                red / opaque,
                green / opaque,
                blue / opaque
            );
            boolean requiresLayerResult = paint != null && PaintKt.requiresLayer(paint);
            if (requiresLayerResult) {
                // Clears the pixel first so a paint that draws nothing yields 0 rather than the
                // previous call's result.
                placeholderBitmap.setPixel(0, 0, 0);
                DrawPaintBlock drawPaintBlock = DrawPaintBlock.INSTANCE;
                Bitmap pixelBitmap = PaintKt.pixelBitmap;
                m_2.f(paint, "<this>");
                m_2.f(drawPaintBlock, "block");
                // draws the color through the paint into the 1x1 bitmap and reads the result back
                int color = paint.getColor();
                paint.setColor(argb);
                drawPaintBlock.invoke(paint);
                // Restores the caller's paint color after the draw.
                paint.setColor(color);
                averageColor = placeholderBitmap.getPixel(0, 0);
            } else {
                averageColor = argb;
            }
        } else {
            // Also reached for an empty area, where total stays 0 and no division happens.
            averageColor = 0;
        }

        return averageColor;
    }

    // default-arguments form: the bits of mask select which values fall back to defaults
    public static int averageColor$default(Bitmap bitmap, int bottom, boolean subsample, Paint paint, int mask) {
        // Example: mask 0x3C averages the whole bitmap without subsampling or paint.
        return averageColor(bitmap, 0, 0, (mask & 4) != 0 ? bitmap.getWidth() : 0, (mask & 8) != 0 ? bitmap.getHeight() : bottom,
                (mask & 0x10) != 0 ? false : subsample, (mask & 0x20) != 0 ? null : paint);
    }

    public static final String describeBitmap(Bitmap bitmap) {
        m_2.f(bitmap, "<this>");
        return "Bitmap(width: " + bitmap.getWidth() +
            ", height: " + bitmap.getHeight() +
            ", config: " + bitmap.getConfig() + ")";
    }
}
