package app.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import java.util.ArrayList;

import capture.model.view.node.info.DrawableNode;

/**
 * Irá capturar as informações de um {@link Drawable}, baseado na área de renderização dele.
 */
public final class DrawableKt {
    /**
     * Shared mutable canvas and bitmaps: every method here reuses them, so calls must not overlap
     * across threads.
     */
    private static final Rect rect = new Rect();
    public static final Canvas recordingCanvas = new Canvas();
    // Bitmap 1x1 reutilizado para amostragem de ColorDrawable sem alocações
    public static final Bitmap pixelBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    // Bitmap 6x6 reutilizado para evitar alocações
    public static final Bitmap generalBitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
    /**
     * A 10x10 bitmap, used only when the 6x6 sample averages to 0.
     */
    public static final Bitmap fallbackBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

    /**
     * Shared recorder: forEachRecorded empties its command list after each use.
     */
    public static final RecordingCanvas recorder = new RecordingCanvas();

    /**
     * Calcula a cor de um {@link Drawable} para uma dada área de bounds.
     */
    public static int sampleColor(Drawable drawable, Rect rect) {
        // The counter and the elapsed time (added in finally) cover every exit: the ColorDrawable
        // path, the retry path and exceptions.
        GlobalState.drawCount++;
        long start = System.nanoTime();
        try {
            // Fast path: ColorDrawable - cor sólida, que também pode estar com transformações
            if (drawable instanceof ColorDrawable) {
                // Cleared first, so a transparent drawable reads back 0 and not the previous
                // call's pixel.
                pixelBitmap.setPixel(0, 0, 0);
                recordingCanvas.setBitmap(pixelBitmap);

                var bounds = ((ColorDrawable) drawable).getBounds();
                int save = recordingCanvas.save();
                // Moves the drawable's top-left corner onto pixel (0,0). This path samples that
                // one pixel and ignores the rect argument.
                CanvasKt.translateCanvas(recordingCanvas, -bounds.left, -bounds.top);
                drawable.draw(recordingCanvas);
                // Undoes the translation so the shared canvas starts untransformed on the next
                // call.
                recordingCanvas.restoreToCount(save);

                return pixelBitmap.getPixel(0, 0);
            }

            Drawable target = drawable;

            // Desembrulha DrawableWrapper para obter o Drawable real
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only one wrapper level is removed. A wrapper with no child is sampled itself.
                if (target instanceof DrawableWrapper) {
                    target = ((DrawableWrapper) target).getDrawable();
                    if (target == null) target = drawable;
                }
            }

            // Resultado zerado: tenta novamente com o bitmap maior
            int color = renderScaledPixel(target, rect, generalBitmap);
            // A 0 result, meaning a fully transparent average, is sampled once more on the larger
            // bitmap.
            return color != 0
                ? color
                : renderScaledPixel(target, rect, fallbackBitmap);
        } finally {
            long elapsed = System.nanoTime() - start;
            GlobalState.totalNanos += elapsed;
        }
    }

    /**
     * Uses only the bitmap width, so the bitmap is assumed square. For a 120x60 rect and a 6-wide
     * bitmap, the raw ratios passed to mc.e_2.f are 12 and 3, with bounds 1 and 6.
     */
    public static int renderScaledPixel(Drawable target, Rect rect, Bitmap sampleBitmap) {
        float sampleSize = sampleBitmap.getWidth();
        int targetW = rect.width();
        int targetH = rect.height();

        // Calcula as dimensões proporcionais ao aspect ratio, mantendo o size
        int sampleW = (int) mc.e_2.f(targetW * sampleSize / targetH, 1.0F, sampleSize);
        int sampleH = (int) mc.e_2.f(targetH * sampleSize / targetW, 1.0F, sampleSize);

        // Maps the whole rect onto the sampleW x sampleH corner. A zero-width or zero-height rect
        // divides by zero here.
        float scaleX = (float) sampleW / targetW;
        float scaleY = (float) sampleH / targetH;

        var renderBlock = new gc.l_2<Canvas, wb.x_2>() {
            @Override
            public wb.x_2 invoke(Canvas canvas) {
                canvas.setBitmap(sampleBitmap);

                // Limpa o bitmap antes de desenhar
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // Escala para caber o drawable no sample bitmap
                canvas.scale(scaleX, scaleY);
                // Applied after the scale, so rect.left and rect.top are in the drawable's own
                // coordinates.
                canvas.translate(-rect.left, -rect.top);

                // Renderiza
                target.draw(canvas);

                return wb.x_2.a;
            }
        };

        // On O and later the shared canvas is reused, and save/restore keeps scale and translate
        // from carrying over. Older versions get a new Canvas each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reutiliza o canvas compartilhado
            int save = recordingCanvas.save();
            renderBlock.invoke(recordingCanvas);
            recordingCanvas.restoreToCount(save);
        } else {
            renderBlock.invoke(new Canvas());
        }

        return BitmapKt.averageColorOrDefault(sampleBitmap, sampleH, false, null, 55);
    }

    /**
     * Executa o desenhar do {@link Drawable} em um {@link RecordingCanvas}.
     */
    public static void forEachRecorded(Drawable drawable, gc.l_2<? super DrawableNode, wb.x_2> action) {
        // The action runs after the recorder state is restored. It must not call forEachRecorded
        // itself, because the shared list is cleared afterwards.
        int save = recorder.pushState();
        drawable.draw(recorder);
        recorder.restoreState(save);
        for (DrawableNode node : (ArrayList<DrawableNode>) recorder.commands) action.invoke(node);
        recorder.commands.clear();
    }
    
    /**
     * Calcula os bounds de um {@link Drawable}, baseado em sua renderização.
     */
    public static Rect computeBounds(Drawable drawable) {
        Rect result = new Rect();

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) drawable;
            int count = layer.getNumberOfLayers();

            for (int i = 0; i < count; i++) {
                // Mask layers (as in a ripple) only limit where content shows and draw nothing
                // themselves, so they are left out of the bounds.
                if (layer.getId(i) == android.R.id.mask) continue;
                Drawable child = layer.getDrawable(i);
                // Rect.union ignores empty rects, so empty children do not stretch the result
                // toward the origin.
                result.union(computeBounds(child));
            }
        } else if (drawable instanceof InsetDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Drawable inner = ((InsetDrawable) drawable).getDrawable();
                if (inner == null) return result;
                result.union(computeBounds(inner));
            } else {
                // Fallback para API < 23
                forEachRecorded(drawable, node -> {
                    result.union(node.getBounds());
                    return wb.x_2.a;
                });
            }
        } else if (drawable instanceof StateListDrawable) {
            // Only the drawable for the current state is measured.
            Drawable current = ((StateListDrawable) drawable).getCurrent();
            if (current == null) return result;
            result.union(computeBounds(current));
        } else if (drawable instanceof GradientDrawable) {
            // Bounds come from the recorded draw calls rather than getBounds().
            forEachRecorded(drawable, node -> {
                result.union(node.getBounds());
                return wb.x_2.a;
            });
        } else {
            result.set(drawable.getBounds());
        }

        return result;
    }

    /**
     * Transforma o {@link Drawable} atual em um {@link DrawableNode} de informações.
     */
    public static DrawableNode toDrawableInfo(Drawable drawable) {
        var rect = computeBounds(drawable);
        var color = sampleColor(drawable, rect);
        int alpha = Color.alpha(color);
        boolean opaque = (drawable instanceof ColorDrawable) && (alpha == 255);
        // A fully transparent sample yields null. Only a fully opaque ColorDrawable is marked
        // opaque.
        return alpha > 0 ? new DrawableNode(color, alpha / 255f, null, rect, opaque) : null;
    }

    /**
     * Retorna se o {@link Drawable} atual é estático ou não.
     * <p>
     * Entende-se como um drawable não estático aqueles que possuem movimentação atrelado ao estado ou tempo.
     */
    public static boolean isStatic(Drawable drawable) {
        return !((drawable instanceof AnimatedVectorDrawable)
                || (drawable instanceof AnimatedStateListDrawable));
    }
}
