package app.canvas;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import util.ColorFormatter;

public final class PaintKt {
    // Bitmap 1x1 reutilizado para amostragem de cores
    public static final Bitmap pixelBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    // Canvas estático reutilizável para pixel samplings
    public static final Canvas scratchCanvas = new Canvas(pixelBitmap);

    /**
     * Faz o resolver a cor de pintura atual dentro do canvas.
     * <p>
     * Obs: esse método deve ser usado somente se for obrigatoriamente das propriedades que envolvem filtros, shaders
     * e entre outros na cor de pintura, caso contrário ele retornará somente a cor atribuida na variável {@code color}
     * da pintura.
     */
    public static int resolveColor(Paint paint) {
        // Only a shader, color filter or mask filter changes the drawn color. Otherwise getColor()
        // is exact and nothing is drawn.
        if (((paint.getShader() != null) || (paint.getColorFilter() != null))
                || (paint.getMaskFilter() != null)) {
            // The caller's Paint is changed temporarily, and both values are put back before
            // returning.
            var prevPathEffect = paint.getPathEffect();
            var prevCap = paint.getStrokeCap();

            // Remove efeitos de path e stroke cap para evitar afetar a área de desenhar o gerador de pixel
            paint.setPathEffect(null);
            // Stops a path effect such as a dash, or a cap, from leaving the one pixel partly
            // covered or empty.
            paint.setStrokeCap(Paint.Cap.BUTT);

            // Gera uma pixel 1x1 e captura somente a cor dela
            pixelBitmap.setPixel(0, 0, Color.TRANSPARENT);
            // Covers only pixel (0,0). A gradient shader therefore reports its color at the origin
            // of its own space.
            scratchCanvas.drawRect(0, 0, 1, 1, paint);

            paint.setPathEffect(prevPathEffect);
            paint.setStrokeCap(prevCap);

            return pixelBitmap.getPixel(0, 0);
        }
        return paint.getColor();
    }

    /**
     * Verifica se a pintura necessita de renderizar os pixels da imagem, baseado nas
     * propriedades do {@link Paint}.
     */
    public static boolean requiresLayer(Paint paint) {
        // Verifica se existe alguma blend mode (exceto SRC*), entre outros
        var needsBlend = false;
        // BlendMode exists from Q on. Below Q blending is never checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var blendMode = paint.getBlendMode();
            // A null mode and the SRC, SRC_IN, SRC_OUT and SRC_OVER modes do not count as
            // blending.
            needsBlend = (blendMode != null) && (blendMode != BlendMode.SRC) &&
                    (blendMode != BlendMode.SRC_IN) && (blendMode != BlendMode.SRC_OUT) &&
                    (blendMode != BlendMode.SRC_OVER);
        }
        return needsBlend || ((((paint.getColorFilter() != null) || (paint.getMaskFilter() != null))
                || (paint.getPathEffect() != null)) || (paint.getShader() != null));
    }

    /**
     * Converte o {@link Paint} para uma String formatada de informações.
     */
    public static String describe(Paint paint) {
        BlendMode blendName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blendName = paint.getBlendMode();
        }

        // Filters, effects and shaders appear by class name only. Absent ones, and blendMode
        // before Q, print as "null".
        String colorFilter = paint.getColorFilter() == null ? null : paint.getColorFilter().getClass().getSimpleName();
        String maskFilter = paint.getMaskFilter() == null ? null : paint.getMaskFilter().getClass().getSimpleName();
        String pathEffect = paint.getPathEffect() == null ? null : paint.getPathEffect().getClass().getSimpleName();
        String shader = paint.getShader() == null ? null : paint.getShader().getClass().getSimpleName();

        return new StringBuilder()
                .append("Paint(color: ").append(ColorFormatter.format(paint.getColor())).append(", blendMode: ").append(blendName)
                .append(", colorFilter: ").append(colorFilter).append(", maskFilter: ").append(maskFilter)
                .append(", pathEffect: ").append(pathEffect).append(", shader: ").append(shader)
                .append(", style: ").append(paint.getStyle()).append(", strokeWidth: ").append(paint.getStrokeWidth())
                .append(')')
                .toString();
    }
}
