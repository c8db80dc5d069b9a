/*
 * Stands in for a real drawing surface and, instead of producing pixels, turns each supported draw
 * call into a DrawableNode that holds a colour, an alpha fraction and an integer bounding box,
 * collected in commands. The Canvas overrides send their work to a few private-style helpers:
 * addDrawCommand for shapes and bitmaps, addText for text, drawArcBounds for arcs, and fillClip
 * for whole-area fills. Every recorded box passes through a reduced transform made of per-axis
 * scale, mirror flags and translation, and is then intersected with a single rectangular clip.
 * save and restore keep that transform and clip on the states stack. Clip calls can only shrink
 * the clip rectangle, and some draw calls record nothing.
 */
package app.canvas;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RenderNode;
import android.graphics.fonts.Font;
import android.graphics.text.MeasuredText;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

import hc.Intrinsics;
import mc.RangesKt;
import pc.CharsKt;
import ra.RectConverter;
import ra.ReflectionUtil;
import app.wireframe.NoWhenBranchMatchedException;
import app.wireframe.Result;
import app.wireframe.ResultKt;
import xb.CollectionsKt;
import ya.capture.model.node.draw.DrawableNode;

/**
 * Canvas that renders nothing and instead records the approximate bounds, colour and alpha
 * of each draw call as a list of drawable nodes.
 */
public class RecordingCanvas extends Canvas {
    /**
     * Spans from -Float.MAX_VALUE to Float.MAX_VALUE, so it works as "no clip". It is the starting
     * clip and the clip of the base saved state.
     */
    public static final RectF UNBOUNDED = new RectF(-3.4028235E38f, -3.4028235E38f, Float.MAX_VALUE, Float.MAX_VALUE);
    /**
     * Stack of saved transforms and clips. Index 0 is the base state added by the constructor, and
     * restoreState refuses to restore to it, so it stays for the life of the canvas.
     */
    public final ArrayList<SavedState> states = new ArrayList<>();
    /**
     * Scratch buffer that concat fills with the nine values of a Matrix. It is reused on every
     * call so that no new array is allocated.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Shared scratch rectangle, overwritten by addDrawCommand, addText, drawPath, the clip and
     * reject helpers and drawBitmap with a matrix. Callers copy its fields into arguments before
     * any helper writes to it again.
     */
    public final RectF scratchBounds = new RectF();
    /**
     * Reused paint for the colour-only fills (drawColor, drawARGB, drawRGB). Its xfermode, blend
     * mode and colour are reset before each such fill.
     */
    public final Paint paint = new Paint();
    /**
     * Toggled by each negative scale factor. When set, addDrawCommand reflects x coordinates
     * across the clip width before translating.
     */
    public boolean mirrorX;
    public boolean mirrorY;
    /**
     * Translation in already-scaled units. translate and concat multiply their offsets by the
     * current scale before adding them here.
     */
    public float translateX;
    public float translateY;
    /**
     * Accumulated magnitude of horizontal scale. scale folds only the absolute value in here and
     * tracks the sign in mirrorX.
     */
    public float scaleX = 1.f;
    public float scaleY = 1.f;
    /**
     * Current clip in translated coordinates. It only shrinks through intersectClip and is
     * replaced wholesale by restoreState.
     */
    public final RectF clipBounds;

    /**
     * Output list of DrawableNode entries in the order the draw calls arrived.
     */
    public final ArrayList commands;
    /**
     * The clip starts as a copy of UNBOUNDED, so later in-place intersections never alter the
     * shared constant. The base state holds the identity transform.
     */
    public RecordingCanvas() {
        clipBounds = new RectF(UNBOUNDED);
        commands = new ArrayList();
        states.add(new SavedState(false, false, 0.0f, 0.0f, 1.0f, 1.0f, UNBOUNDED));
    }

    /**
     * Immutable snapshot of the transform and clip, taken by pushState. Its clipRect is read only
     * through RectF.set when restoring.
     */
    public static final class SavedState {
        public final RectF clipRect;
        public final boolean mirrorX;
        public final boolean mirrorY;
        public final float scaleX;
        public final float scaleY;
        public final float translateX;
        public final float translateY;

        public SavedState(boolean mirrorX, boolean mirrorY, float translateX, float translateY, float scaleX, float scaleY, RectF clipRect) {
            Intrinsics.checkNotNullParameter(clipRect, "clipRect");
            this.mirrorX = mirrorX;
            this.mirrorY = mirrorY;
            this.translateX = translateX;
            this.translateY = translateY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.clipRect = clipRect;
        }
    }
    /**
     * Snapshots the current state on top of the stack and returns its index, which becomes the
     * value save() hands back. Example: on a fresh canvas the stack has one entry, so the first
     * save returns 1 and getSaveCount becomes 2. The clip is copied so that later clipping does
     * not change the snapshot.
     */
    public final int pushState() {
        states.add(new SavedState(mirrorX, mirrorY, translateX, translateY, scaleX, scaleY, new RectF(clipBounds)));
        return CollectionsKt.getLastIndex(states);
    }
    /**
     * Restores the snapshot at index and pops it together with every entry above it. Example: with
     * the stack at size 3, restoreState(1) applies entry 1 and removes entries 2 and 1, which
     * leaves the size at 1.
     */
    public final void restoreState(int index) {
        // Index 0 is the base state. Restoring to it would pop the whole stack, so more restores
        // than saves are rejected here.
        if (index == 0) {
            throw new IllegalStateException("Underflow in restore - more restores than saves");
        } else if (index > CollectionsKt.getLastIndex(states)) {
            return;
        }
        SavedState savedState = states.get(index);
        Intrinsics.checkNotNullExpressionValue(savedState, "states[saveCount]");
        SavedState state = savedState;
        mirrorX = state.mirrorX;
        mirrorY = state.mirrorY;
        translateX = state.translateX;
        translateY = state.translateY;
        scaleX = state.scaleX;
        scaleY = state.scaleY;
        // The clip is copied into the existing clipBounds object rather than swapped for it, so
        // the saved snapshot is never aliased and later intersections cannot change it.
        clipBounds.set(state.clipRect);
        // Drop the restored state and everything above it, from the top down.
        for (int i : RangesKt.reversed(RangesKt.until(index, states.size()))) {
            states.remove(i);
        }
    }
    /**
     * Central recorder for shapes and bitmaps: it scales, mirrors, translates and clips the box
     * and appends a DrawableNode. Example with no mirroring, scale 2 and translation (5,5): the
     * box (10,20,50,40) becomes (25,45,105,85) before clipping. The rect flag marks callers that
     * draw plain rectangles.
     */
    public final void addDrawCommand(float left, float top, float right, float bottom, int color, boolean rect) {
        Integer alpha = Color.alpha(color);
        Integer num = (alpha > 0 ? alpha : null);
        // A fully transparent colour cannot show, so it is dropped before any geometry is
        // computed.
        if (num == null) {
            return;
        }
        int alpha2 = num.intValue();
        // Shapes smaller than three pixels in either direction are ignored.
        if (right - left < 3.0f || bottom - top < 3.0f) {
            return;
        }
        // Scale is applied about the origin first, so translation is never scaled twice.
        float access = left * scaleX;
        float access2 = top * scaleY;
        float access3 = right * scaleX;
        float access4 = bottom * scaleY;
        // Reflects across the clip width. Example: with clip width 100 and box 10..50, this gives
        // 90 and 50, and the swap below orders them as 50..90.
        if (mirrorX) {
            float width = clipBounds.width();
            access = width - access;
            access3 = width - access3;
            // Reflection reverses the order of the two edges, so they are swapped back to keep
            // left <= right for the intersect below.
            if (access > access3) {
                float swap = access;
                access = access3;
                access3 = swap;
            }
        }
        float access5 = access;
        if (mirrorY) {
            float height = clipBounds.height();
            access2 = height - access2;
            access4 = height - access4;
            if (access2 > access4) {
                float swap = access2;
                access2 = access4;
                access4 = swap;
            }
        }
        scratchBounds.set(access5 + translateX, access2 + translateY, access3 + translateX, access4 + translateY);
        // RectF.intersect shrinks scratchBounds to the overlap and returns false, leaving it
        // unchanged, when there is none. A box fully outside the clip is therefore not recorded.
        if (!scratchBounds.intersect(clipBounds)) {
            return;
        }
        Rect bounds = RectConverter.toRect(scratchBounds);
        // Only rectangle callers with alpha 0xff are marked solid. Example: 0xFF336699 from
        // drawRect is solid, while 0x80336699 or any oval is not.
        boolean isSolidRect = rect && color >>> 24 == 0xff;
        ArrayList arrayList = commands;
        Integer valueOf = Integer.valueOf(color);
        // Alpha is stored as a fraction. Example: alpha 128 becomes about 0.502.
        Float valueOf2 = alpha2 / 255.0f;

        // Shapes pass null in the third slot, while addText puts a value derived from the text
        // height there.
        arrayList.add(new DrawableNode(valueOf, valueOf2, null, bounds, isSolidRect));
    }

    /**
     * Turns a straight horizontal or vertical line into a rectangle whose thickness is the stroke
     * width.
     */
    public final void addLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        Paint line = paint;
        float off = paint.getStrokeWidth() / 2.0f;
        float left;
        float top;
        float right;
        float bottom;
        // Only horizontal and vertical lines are recorded, widened by the stroke width.
        if (startX == stopX) {
            // Example: a vertical line from (10,0) to (10,50) with stroke width 4 gives the box
            // (8,0,12,50). A line with stroke width 0 has zero thickness and fails the three-pixel
            // check.
            left = startX - off;
            top = startY;
            right = stopX + off;
            bottom = stopY;
        } else
            if (startY == stopY) {
            left = startX;
            top = startY - off;
            right = stopX;
            bottom = stopY + off;
            } else {
                return;
            }
        // Lines are recorded as rectangles, so an opaque line counts as a solid rect.
        addDrawCommand(left, top, right, bottom, PaintKt.resolveColor(line), true);
    }

    /**
     * Records a text box of the given advance width at a baseline. The box is translated but not
     * scaled or mirrored. Its height comes from the paint's ascent and descent, and its left edge
     * follows the paint's text alignment.
     */
    public final void addText(float width, float x, float y, Paint paint) {
        int color = PaintKt.resolveColor(paint);
        Integer alpha = Color.alpha(color);
        Integer num = (alpha > 0 ? alpha : null);
        if (num == null) {
            return;
        }
        int alphaInt = num.intValue();
        // ascent is negative, so top lies above the baseline. Example: ascent -20, descent 5, y
        // 100 and translateY 0 give top 80 and bottom 105.
        float top = paint.ascent() + (translateY + y);
        float bottom = paint.descent() + (translateY + y);
        // A cheap vertical rejection against the clip happens before the alignment and the full
        // intersection.
        if (bottom < this.clipBounds.top) {
            return;
        } else if (top > this.clipBounds.bottom) {
            return;
        }
        Paint.Align textAlign = paint.getTextAlign();
        float x2;
        // A null alignment is treated as LEFT. For CENTER the box starts half the width to the
        // left of x, and for RIGHT it ends at x.
        switch (textAlign == null ? Paint.Align.LEFT : textAlign) {
            case LEFT:
                x2 = translateX + x;
                break;
            case CENTER:
                x2 = (translateX + x) - (width / 2);
                break;
            case RIGHT:
                x2 = (translateX + x) - width;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        float left = x2;
        this.scratchBounds.set(left, top, left + width, bottom);
        // Text entirely outside the clip is dropped. Otherwise the box is cut down to the visible
        // part.
        if (!this.scratchBounds.intersect(this.clipBounds)) {
            return;
        }
        Rect converted = RectConverter.toRect(this.scratchBounds);
        Rect bounds = converted;
        // The third value is half the box height, truncated. In the example above, (105-80)/2 =
        // 12.5 gives 12.
        commands.add(new DrawableNode(color, alphaInt / 255.0f, (int) ((bottom - top) / 2.0f), bounds, false));
    }

    /**
     * Estimates the bounding box of an arc inside the oval (left,top,right,bottom) and records it
     * with the paint's colour. The arc's end points give the box, widened to the oval's edge on
     * each side whose extreme angle (0, 90, 180 or 270 degrees) the arc passes through.
     */
    public final void drawArcBounds(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        float left2;
        float bottom2;
        float right2;
        float top2;
        // A zero sweep draws nothing.
        if (sweepAngle == 0.f) {
            return;
        }
        Paint paint2 = paint;
        // A sweep of 360 or more covers the whole oval, so the full oval box is used in the else
        // branch.
        if (sweepAngle < 360.0f) {
            float halfWidth = (right - left) / 2.f;
            float halfHeight = (bottom - top) / 2.f;
            float startAngleInRange = startAngle % 360.f;
            // The end angle is built from the raw start angle. A negative sweep puts it before the
            // start, and the min and max below reorder the two angles.
            float endAngle = Math.min(sweepAngle, 360.f) + startAngle;
            float startAngleInRange2 = Math.min(startAngleInRange, endAngle);
            float endAngle2 = Math.max(startAngleInRange, endAngle);
            // A wrapped modulo means the arc crosses the axis at 0, 90, 180 or 270 degrees.
            AngleModulo angleModulo = AngleModulo.INSTANCE;
            // An axis angle a lies inside the arc when shifting both ends by -a and wrapping into
            // [0,360) makes the start not less than the end. Example for start 0 and sweep 90: for
            // 0 degrees 0 >= 90 is false, and for 90 degrees 270 >= 0 is true. The arc reaches the
            // bottom extreme, so the oval's bottom edge is used.
            boolean modStart0Full = ((Number) angleModulo.invoke(Float.valueOf(startAngleInRange2), Float.valueOf(360.0f))).floatValue() >= ((Number) angleModulo.invoke(Float.valueOf(endAngle2), Float.valueOf(360.0f))).floatValue();
            boolean modStart90Full = ((Number) angleModulo.invoke(Float.valueOf(startAngleInRange2 - 90.0f), Float.valueOf(360.0f))).floatValue() >= ((Number) angleModulo.invoke(Float.valueOf(endAngle2 - 90.0f), Float.valueOf(360.0f))).floatValue();
            boolean modStart180Full = ((Number) angleModulo.invoke(Float.valueOf(startAngleInRange2 - 180.0f), Float.valueOf(360.0f))).floatValue() >= ((Number) angleModulo.invoke(Float.valueOf(endAngle2 - 180.0f), Float.valueOf(360.0f))).floatValue();
            boolean modStart270Full = ((Number) angleModulo.invoke(Float.valueOf(startAngleInRange2 - 270.0f), Float.valueOf(360.0f))).floatValue() >= ((Number) angleModulo.invoke(Float.valueOf(endAngle2 - 270.0f), Float.valueOf(360.0f))).floatValue();
            // End points relative to the centre, using radii halfWidth and halfHeight. Angles grow
            // clockwise, since positive y points down on a canvas.
            float angle0X = ((float) Math.cos(startAngleInRange2 * 3.1415927f / 180.0f))*halfWidth;
            float angle0Y = ((float) Math.sin(startAngleInRange2 * 3.1415927f / 180.0f))*halfHeight;
            float angle1X = ((float) Math.cos(endAngle2 * 3.1415927f / 180.0f))*halfWidth;
            float angle1Y = ((float) Math.sin(endAngle2 * 3.1415927f / 180.0f))*halfHeight;
            float centerX = left + halfWidth;
            float centerY = top + halfHeight;
            // Angle 180 is the left extreme and 270 is the top extreme. If the arc misses them,
            // the nearer of the two end points bounds that side. For the oval (0,0,100,100) with
            // start 0 and sweep 90, the box comes out as (50,50,100,100).
            if (modStart180Full) {
                left2 = left;
            } else {
                left2 = centerX + Math.min(angle0X, angle1X);
            }
            if (modStart270Full) {
                top2 = top;
            } else {
                top2 = centerY + Math.min(angle0Y, angle1Y);
            }
            if (modStart0Full) {
                right2 = right;
            } else {
                right2 = centerX + Math.max(angle0X, angle1X);
            }
            if (modStart90Full) {
                bottom2 = bottom;
            } else {
                bottom2 = centerY + Math.max(angle0Y, angle1Y);
            }
            // A wedge includes the centre point, so the box is grown to contain it.
            if (useCenter) {
                if (centerX < left2) {
                    left2 = centerX;
                }
                if (centerY < top2) {
                    top2 = centerY;
                }
                if (centerX > right2) {
                    right2 = centerX;
                }
                if (centerY > bottom2) {
                    bottom2 = centerY;
                }
            }
        } else {
            bottom2 = bottom;
            right2 = right;
            top2 = top;
            left2 = left;
        }
        // Arcs are never marked solid.
        addDrawCommand(left2, top2, right2, bottom2, PaintKt.resolveColor(paint2), false);
    }

    /**
     * Narrows a measured text run by the widths of its trimmed leading and trailing whitespace,
     * then shifts x so the box stays aligned. Example for CENTER: width 100, leading 10 and
     * trailing 20 give width 70 and x shifted by -5.
     */
    public final void drawAlignedText(float width, float textWidthBeforeSelection, float textWidthAfterSelection, float x, float rawY, Paint paint) {
        // Leading and trailing whitespace is excluded from the recorded text bounds.
        if (textWidthBeforeSelection != 0.0f || textWidthAfterSelection != 0.0f) {
            float beforeSelection = textWidthBeforeSelection;
            float afterSelection = textWidthAfterSelection;
            width -= afterSelection + beforeSelection;
            Paint.Align textAlign = paint.getTextAlign();
            switch (textAlign == null ? Paint.Align.LEFT : textAlign) {
                case LEFT:
                    x += beforeSelection;
                    break;
                case CENTER:
                    x += (beforeSelection - afterSelection) / 2.0f;
                    break;
                case RIGHT:
                    x -= afterSelection;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        addText(width, x, rawY, paint);
    }

    public final void drawBitmapRegion(Bitmap bitmap, Rect rect, float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
        int srcLeft;
        int srcTop;
        int srcRight;
        int srcBottom;
        // A null source rectangle means the whole bitmap is sampled.
        if (rect != null) {
            srcLeft = rect.left;
            srcTop = rect.top;
            srcRight = rect.right;
            srcBottom = rect.bottom;
        } else {
            srcRight = bitmap.getWidth();
            srcBottom = bitmap.getHeight();
            srcLeft = 0;
            srcTop = 0;
        }
        Bitmap bitmap2 = bitmap;
        Paint paint2 = paint;
        // The destination box is recorded with the colour that BitmapUtilsKt.averageColor returns
        // for the source region and paint, never marked solid.
        addDrawCommand(dstLeft, dstTop, dstRight, dstBottom, BitmapUtilsKt.averageColor(bitmap2, srcLeft, srcTop, srcRight, srcBottom, true, paint2), false);
    }

    /**
     * Treats the array as groups of four floats (startX, startY, stopX, stopY). It starts at the
     * offset and steps by 4 through offset + count, recording each group as a line.
     */
    public final void drawLinePoints(float[] floats, int i, int i2, Paint paint) {
        for (int i3 : RangesKt.step(RangesKt.until(i, i2 + i), 4)) {
            addLine(floats[i3 + 0], floats[i3 + 1], floats[i3 + 2], floats[i3 + 3], paint);
        }
    }

    /**
     * Records a nine-patch as its destination box, coloured by BitmapUtilsKt.averageColorOrDefault
     * of its bitmap. If no bitmap can be obtained, nothing is recorded.
     */
    public final void drawPatchRegion(NinePatch patch, float left, float top, float right, float bottom, Paint paint) {
        Bitmap bitmap = patch.getBitmap();
        if (bitmap == null) {
            // Fall back to the hidden field when the bitmap is not exposed.
            Object object = null;
            try {
                Result.Companion companion = Result.Companion;
                // The reflective read is wrapped in Result so that any exception becomes a failure
                // value instead of escaping the draw call.
                object = Result.b((Bitmap) ReflectionUtil.readField(patch, "mBitmap", false, 2, (Object) null));
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                object = Result.b(ResultKt.createFailure(th));
            }
            // A failed read is treated as a missing bitmap.
            bitmap = (Bitmap) (Result.f(object) ? null : object);
            if (bitmap == null) {
                return;
            }
        }
        addDrawCommand(left, top, right, bottom, BitmapUtilsKt.averageColorOrDefault(bitmap, 0, true, paint, 15), false);
    }

    /**
     * Records a fill of the whole current clip with the paint's colour.
     */
    public final void fillClip(Paint paint) {
        // The clip is stored in translated coordinates, and addDrawCommand adds the translation
        // again, so it is removed here first.
        float left = this.clipBounds.left - this.translateX;
        float top = this.clipBounds.top - this.translateY;
        float right = this.clipBounds.right - this.translateX;
        float bottom = this.clipBounds.bottom - this.translateY;
        // A clip fill counts as a rectangle, so an opaque fill is recorded as solid.
        addDrawCommand(left, top, right, bottom, PaintKt.resolveColor(paint), true);
    }

    /**
     * Loads the shared paint with the cached Xfermodes entry for mode and the given colour, then
     * fills the clip with it.
     */
    public final void fillWithMode(int color, PorterDuff.Mode mode) {
        Paint paint = this.paint;
        // CLEAR is the starting value, so the CLEAR case needs no assignment.
        PorterDuffXfermode xfermode = Xfermodes.CLEAR;
        Intrinsics.checkNotNullParameter(mode, "<this>");
        switch (mode) {
            case CLEAR:
                break;
            case SRC:
                xfermode = Xfermodes.SRC;
                break;
            case DST:
                xfermode = Xfermodes.DST;
                break;
            case SRC_OVER:
                xfermode = Xfermodes.SRC_OVER;
                break;
            case DST_OVER:
                xfermode = Xfermodes.DST_OVER;
                break;
            case SRC_IN:
                xfermode = Xfermodes.SRC_IN;
                break;
            case DST_IN:
                xfermode = Xfermodes.DST_IN;
                break;
            case SRC_OUT:
                xfermode = Xfermodes.SRC_OUT;
                break;
            case DST_OUT:
                xfermode = Xfermodes.DST_OUT;
                break;
            case SRC_ATOP:
                xfermode = Xfermodes.SRC_ATOP;
                break;
            case DST_ATOP:
                xfermode = Xfermodes.DST_ATOP;
                break;
            case XOR:
                xfermode = Xfermodes.XOR;
                break;
            case DARKEN:
                xfermode = Xfermodes.DARKEN;
                break;
            case LIGHTEN:
                xfermode = Xfermodes.LIGHTEN;
                break;
            case MULTIPLY:
                xfermode = Xfermodes.MULTIPLY;
                break;
            case SCREEN:
                xfermode = Xfermodes.SCREEN;
                break;
            case ADD:
                xfermode = Xfermodes.ADD;
                break;
            case OVERLAY:
                xfermode = Xfermodes.OVERLAY;
                break;
            default:
                // A PorterDuff.Mode value not listed above throws instead of falling back to a
                // default.
                throw new NoWhenBranchMatchedException();
        }
        paint.setXfermode(xfermode);
        this.paint.setColor(color);
        // BlendMode exists only from API 29. There, the blend mode is cleared after the xfermode
        // is set, so a mode left by drawColor(int, BlendMode) does not linger on the shared paint.
        if (Build.VERSION.SDK_INT >= 29) {
            this.paint.setBlendMode(null);
        }
        fillClip(this.paint);
    }
    /**
     * Trims whitespace from both ends of text[start, end). It measures the full run and the
     * trimmed leading and trailing parts with the paint, then hands the widths on for alignment. A
     * run that is empty or only whitespace records nothing.
     */
    public final void drawTrimmedText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        Integer start3;
        Integer end2;
        CharSequence charSequence = text;
        int i = start;
        int i2 = end;

        Intrinsics.checkNotNullParameter(charSequence, "<this>");
        // Forward scan for the first non-whitespace index. Example: for "  ab " with start 0 and
        // end 5 it stops at 2.
        int i3 = i;
        while (true) {
            if (i3 >= i2) {
                start3 = null;
                break;
            }
            int index = i3;
            i3++;
            if (!CharsKt.isWhitespace(charSequence.charAt(index))) {
                start3 = Integer.valueOf(index);
                break;
            }

        }
        Integer intOrNullStart = start3;
        if (intOrNullStart == null) {
            return;
        }
        int i4 = intOrNullStart.intValue();
        CharSequence charSequence2 = text;
        int i5 = start;
        int i6 = end;

        Intrinsics.checkNotNullParameter(charSequence2, "<this>");
        // Backward scan. The result is one past the last non-whitespace index, so it is 4 for "
        // ab ".
        Iterator<Integer> it = RangesKt.reversed(RangesKt.until(i5, i6)).iterator();
        while (true) {
            if (!it.hasNext()) {
                end2 = null;
                break;
            }
            int index2 = it.next();
            if (!CharsKt.isWhitespace(charSequence2.charAt(index2))) {
                end2 = Integer.valueOf(index2 + 1);
                break;
            }
        }
        Integer intOrNullEnd = end2;
        if (intOrNullEnd == null) {
            return;
        }
        int i7 = intOrNullEnd.intValue();
        Paint paint3 = paint;
        // The full width is measured over the untrimmed range. The trimmed parts are measured
        // separately and subtracted later, with a part of zero length skipped.
        float width = paint3.measureText(text, start, end);
        float beforeSelection = 0.f;
        float beforeSelection2 = i4 != i5 ? paint3.measureText(text, i5, i4) : 0.f;
        if (i7 != i6) {
            beforeSelection = paint3.measureText(text, i7, i6);
        }
        float x2 = x;
        float y2 = y;
        // In the "  ab " example, the widths passed on are those of "  " before the text and " "
        // after it.
        drawAlignedText(width,beforeSelection2 ,beforeSelection , x2, y2  , paint3);
    }
    /**
     * Char-array form of drawTrimmedText, where the range is given as a start index and a count
     * instead of an end index.
     */
    public final void drawTrimmedChars(char[] text, int start, int count, float x, float y, Paint paint) {
        Integer start3;
        Integer end2;
        char[] cArr = text;
        int i = start;

        Intrinsics.checkNotNullParameter(cArr, "<this>");
        // Exclusive end of the range. Example: start 3 and count 4 cover indices 3 to 6.
        int end3 = start + count;
        int i3 = start;
        while (true) {
            if (i3 >= end3) {
                start3 = null;
                break;
            }
            int index = i3;
            i3++;
            if (!CharsKt.isWhitespace(cArr[index])) {
                start3 = Integer.valueOf(index);
                break;
            }
        }
        Integer intOrNullStart = start3;
        if (intOrNullStart == null) {
            return;
        }
        int i4 = intOrNullStart.intValue();
        char[] cArr2 = text;
        int end4 = start + count;
        Intrinsics.checkNotNullParameter(cArr2, "<this>");
        Iterator<Integer> it = RangesKt.reversed(RangesKt.until(i, end4)).iterator();
        while (true) {
            if (!it.hasNext()) {
                end2 = null;
                break;
            }
            int index2 = it.next();
            if (!CharsKt.isWhitespace(cArr2[index2])) {
                end2 = Integer.valueOf(index2 + 1);
                break;
            }
        }
        Integer intOrNullEnd = end2;
        if (intOrNullEnd == null) {
            return;
        }
        int i5 = intOrNullEnd.intValue();
        Paint paint3 = paint;
        // Paint.measureText on a char array takes an index and a count, which is why the trimmed
        // parts pass their length (i4 - i, end4 - i5) instead of an end index.
        float width = paint3.measureText(cArr, start, count);
        float beforeSelection = 0.f;
        float beforeSelection2 = i4 != i ? paint3.measureText(cArr, i, i4 - i) : 0.f;
        if (i5 != end4) {
            beforeSelection = paint3.measureText(cArr, i5, end4 - i5);
        }
        float x2 = x;
        float y2 = y;
        drawAlignedText(width,beforeSelection2 ,beforeSelection , x2, y2  , paint3);
    }

    /**
     * Shrinks the clip to its overlap with the given rectangle after offsetting it by the current
     * translation. Scale and mirroring are not applied to it. Returns RectF.intersect's answer.
     */
    public final boolean intersectClip(float left, float top, float right, float bottom) {
        RectF rectF = this.clipBounds;
        float right2 = right + this.translateX;
        // If the rectangle misses the clip, RectF.intersect returns false and leaves the clip
        // unchanged instead of emptying it.
        return rectF.intersect(left + this.translateX, top + this.translateY, right2, bottom + this.translateY);
    }

    /**
     * Returns true when the translated rectangle does not overlap the clip at all.
     * RectF.intersects only compares the two rectangles, so the clip is left as it is.
     */
    public final boolean rejectRect(float left, float top, float right, float bottom) {
        this.scratchBounds.set(left, top, right, bottom);
        this.scratchBounds.offset(this.translateX, this.translateY);
        return !RectF.intersects(this.clipBounds, this.scratchBounds);
    }

    /**
     * drawARGB, drawRGB and the single-argument drawColor overloads all fill the clip using
     * SRC_OVER. drawRGB forces alpha 255.
     */
    @Override
    public void drawARGB(int a, int r, int g, int b) {
        fillWithMode(Color.argb(a, r, g, b), PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawArcBounds(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        Intrinsics.checkNotNullParameter(oval, "oval");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawArcBounds(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, useCenter, paint);
    }

    /**
     * The box is the bitmap's pixel size placed at (left, top).
     */
    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        addDrawCommand(left, top, left + width, top + height, BitmapUtilsKt.averageColor(bitmap, 0, 0, width, height, true, paint), false);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float right = width;
        float bottom = height;
        float left = 0.0f;
        float top = 0.0f;

        // A non-identity matrix is applied through mapRect, which gives the axis-aligned bounds of
        // the transformed bitmap, so rotation and skew only enlarge the box.
        if (!matrix.isIdentity()) {
            this.scratchBounds.set(0.0f, 0.0f, right, bottom);
            matrix.mapRect(this.scratchBounds);
            left = this.scratchBounds.left;
            top = this.scratchBounds.top;
            right = this.scratchBounds.right;
            bottom = this.scratchBounds.bottom;
        }
        addDrawCommand(left, top, right, bottom, BitmapUtilsKt.averageColor(bitmap, 0, 0, width, height, true, paint), false);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect rect, Rect rect2, Paint paint) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(rect2, "dst");
        drawBitmapRegion(bitmap, rect, rect2.left, rect2.top, rect2.right, rect2.bottom, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect rect, RectF rectF, Paint paint) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(rectF, "dst");
        drawBitmapRegion(bitmap, rect, rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
    }

    /**
     * Raw colour-array bitmaps record nothing; the method only checks the argument.
     */
    @Override
    public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint) {
        Intrinsics.checkNotNullParameter(colors, "colors");
    }

    @Override
    public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
        Intrinsics.checkNotNullParameter(colors, "colors");
    }

    /**
     * A circle is recorded as its square bounding box. A zero or negative radius records nothing.
     */
    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        if (radius <= 0.0f) {
            return;
        }
        addDrawCommand(cx - radius, cy - radius, cx + radius, cy + radius, PaintKt.resolveColor(paint), false);
    }

    @Override
    public void drawColor(int color) {
        fillWithMode(color, PorterDuff.Mode.SRC_OVER);
    }

    /**
     * The blend mode goes onto the shared paint and the xfermode is cleared. What is recorded is
     * still the clip-filling box in the colour from PaintKt.resolveColor.
     */
    @Override
    public void drawColor(int color, BlendMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.paint.setBlendMode(mode);
        this.paint.setXfermode(null);
        this.paint.setColor(color);
        fillClip(this.paint);
    }

    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        fillWithMode(color, mode);
    }

    @Override
    public void drawColor(long color, BlendMode mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        int color2 = Color.toArgb(color);
        this.paint.setBlendMode(mode);
        this.paint.setXfermode(null);
        this.paint.setColor(color2);
        fillClip(this.paint);
    }

    @Override
    public void drawColor(long color) {
        fillWithMode(Color.toArgb(color), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * The double round rect overloads, drawGlyphs, the point, positioned-text, render-node,
     * text-on-path and vertex calls check their arguments and record nothing.
     */
    @Override
    public void drawDoubleRoundRect(RectF outer, float outerRadiusX, float outerRadiusY, RectF inner, float innerRadiusX, float innerRadiusY, Paint paint) {
        Intrinsics.checkNotNullParameter(outer, "outer");
        Intrinsics.checkNotNullParameter(inner, "inner");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawDoubleRoundRect(RectF outer, float[] outerRadii, RectF inner, float[] innerRadii, Paint paint) {
        Intrinsics.checkNotNullParameter(outer, "outer");
        Intrinsics.checkNotNullParameter(outerRadii, "outerRadii");
        Intrinsics.checkNotNullParameter(inner, "inner");
        Intrinsics.checkNotNullParameter(innerRadii, "innerRadii");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawGlyphs(int[] glyphIds, int glyphOffset, float[] positions, int positionOffset, int glyphCount, Font font, Paint paint) {
        Intrinsics.checkNotNullParameter(glyphIds, "glyphIds");
        Intrinsics.checkNotNullParameter(positions, "positions");
        Intrinsics.checkNotNullParameter(font, "font");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        addLine(startX, startY, stopX, stopY, paint);
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        Intrinsics.checkNotNullParameter(pts, "pts");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawLinePoints(pts, offset, count, paint);
    }

    @Override
    public void drawLines(float[] pts, Paint paint) {
        Intrinsics.checkNotNullParameter(pts, "pts");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawLinePoints(pts, 0, pts.length, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(left, top, right, bottom, PaintKt.resolveColor(paint), false);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        Intrinsics.checkNotNullParameter(oval, "oval");
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(oval.left, oval.top, oval.right, oval.bottom, PaintKt.resolveColor(paint), false);
    }

    /**
     * Painting the whole canvas means filling the current clip.
     */
    @Override
    public void drawPaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        fillClip(paint);
    }

    @Override
    public void drawPatch(NinePatch patch, Rect rect, Paint paint) {
        Intrinsics.checkNotNullParameter(patch, "patch");
        Intrinsics.checkNotNullParameter(rect, "dst");
        drawPatchRegion(patch, rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    @Override
    public void drawPatch(NinePatch patch, RectF rectF, Paint paint) {
        Intrinsics.checkNotNullParameter(patch, "patch");
        Intrinsics.checkNotNullParameter(rectF, "dst");
        drawPatchRegion(patch, rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // exact=false asks for the bounds of the path's control points, which are never smaller
        // than the exact curve bounds.
        path.computeBounds(this.scratchBounds, false);
        addDrawCommand(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom, PaintKt.resolveColor(paint), false);
    }

    @Override
    public void drawPoint(float x, float y, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawPoints(float[] points, int offset, int count, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawPoints(float[] pts, Paint paint) {
        Intrinsics.checkNotNullParameter(pts, "pts");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawPosText(String text, float[] pos, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(pos, "pos");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawPosText(char[] text, int index, int count, float[] pos, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(pos, "pos");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawRGB(int r, int g, int b) {
        fillWithMode(Color.argb(255, r, g, b), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * The three drawRect overloads are the only shape calls that pass rect=true, so an opaque one
     * can be marked solid.
     */
    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(left, top, right, bottom, PaintKt.resolveColor(paint), true);
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        Intrinsics.checkNotNullParameter(r, "r");
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(r.left, r.top, r.right, r.bottom, PaintKt.resolveColor(paint), true);
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(rect.left, rect.top, rect.right, rect.bottom, PaintKt.resolveColor(paint), true);
    }

    @Override
    public void drawRenderNode(RenderNode renderNode) {
        Intrinsics.checkNotNullParameter(renderNode, "renderNode");
    }

    /**
     * Rounded rectangles use their full box but are never marked solid, since their corners are
     * not covered.
     */
    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(left, top, right, bottom, PaintKt.resolveColor(paint), false);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(paint, "paint");
        addDrawCommand(rect.left, rect.top, rect.right, rect.bottom, PaintKt.resolveColor(paint), false);
    }



    /**
     * The CharSequence and String text calls all go through whitespace trimming. The String form
     * without a range covers the whole string.
     */
    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedText(text, start, end, x, y, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedText(text, 0, text.length(), x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedText(text, start, end, x, y, paint);
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedChars(text, index, count, x, y, paint);
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedText(text, start, end, x, y, paint);
    }

    /**
     * A MeasuredText run already knows its width, so it goes straight to addText, without
     * whitespace trimming.
     */
    @Override
    public void drawTextRun(MeasuredText text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        addText(text.getWidth(start, end), x, y, paint);
    }

    /**
     * The char-array run passes its end argument into the count slot of drawTrimmedChars.
     */
    @Override
    public void drawTextRun(char[] text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        drawTrimmedChars(text, start, end, x, y, paint);
    }

    @Override
    public void drawVertices(Canvas.VertexMode mode, int vertexCount, float[] verts, int vertOffset, float[] texs, int texOffset, int[] colors, int colorOffset, short[] indices, int indexOffset, int indexCount, Paint paint) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(verts, "verts");
        Intrinsics.checkNotNullParameter(paint, "paint");
    }

    /**
     * clipOut operations leave the clip unchanged and report a non-empty clip.
     */
    @Override
    public boolean clipOutPath(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return true;
    }

    @Override
    public boolean clipOutRect(float left, float top, float right, float bottom) {
        return true;
    }

    @Override
    public boolean clipOutRect(int left, int top, int right, int bottom) {
        return true;
    }

    @Override
    public boolean clipOutRect(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        int i = rect.left;
        return true;
    }

    @Override
    public boolean clipOutRect(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        float f = rect.left;
        return true;
    }

    /**
     * A path clip is approximated by its exact bounds rectangle.
     */
    @Override
    public boolean clipPath(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        path.computeBounds(this.scratchBounds, true);
        return intersectClip(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom);
    }

    @Override
    public boolean clipPath(Path path, Region.Op op) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(op, "op");
        // Only INTERSECT can be applied to a single rectangle clip. Every other op leaves the clip
        // as it is and returns true.
        switch (op) {
            case  INTERSECT:
                path.computeBounds(this.scratchBounds, true);
                return intersectClip(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom);
            default:
                return true;
        }
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return intersectClip(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
        Intrinsics.checkNotNullParameter(op, "op");
        switch (op) {
            case  INTERSECT:
                return intersectClip(left, top, right, bottom);
            default:
                return true;
        }
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return intersectClip(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return intersectClip(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * DIFFERENCE and the remaining ops keep the clip unchanged, the same as the RectF overload
     * below.
     */
    @Override
    public boolean clipRect(Rect rect, Region.Op op) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(op, "op");

        switch (op) {
            case  INTERSECT:
                return intersectClip(rect.left, rect.top, rect.right, rect.bottom);
            case DIFFERENCE:
                int i = rect.left;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean clipRect(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return intersectClip(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean clipRect(RectF rect, Region.Op op) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(op, "op");
        switch (op) {
            case  INTERSECT:
                return intersectClip(rect.left, rect.top, rect.right, rect.bottom);
            case DIFFERENCE:
                float f = rect.left;
                return true;
            default:
                return true;
        }
    }

    /**
     * Folds a matrix into the state. The translation is scaled by the current scale before the
     * scale itself is updated, which matches translate followed by scale. Example: with scaleX 2,
     * a matrix translating by 10 adds 20 to translateX. Skew and perspective entries are ignored,
     * and a null matrix has no effect.
     */
    @Override
    public void concat(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        // Only translation and scale are taken from the matrix.
        matrix.getValues(this.matrixValues);
        // Android Matrix stores the x and y translation at indices 2 and 5, and the x and y scale
        // at indices 0 and 4.
        this.translateX += matrixValues[2] * this.scaleX;
        this.translateY += matrixValues[5] * this.scaleY;
        this.scaleX *= matrixValues[0];
        this.scaleY *= matrixValues[4];
    }

    /**
     * Reports the clip in the caller's coordinates by removing the translation. The edges and the
     * translation are each truncated to int first. The return value tells whether the clip is
     * non-empty.
     */
    @Override
    public boolean getClipBounds(Rect rect) {
        if (rect != null) {
            rect.set((int) this.clipBounds.left, (int) this.clipBounds.top, (int) this.clipBounds.right, (int) this.clipBounds.bottom);
            rect.offset(-((int) this.translateX), -((int) this.translateY));
        }
        return !this.clipBounds.isEmpty();
    }

    /**
     * Width and height are those of the current clip, not of any bitmap. For the unbounded clip
     * the float width overflows to infinity, and casting it to int gives Integer.MAX_VALUE.
     */
    @Override
    public int getHeight() {
        return (int) this.clipBounds.height();
    }

    /**
     * The stack always holds at least the base state, so this starts at 1.
     */
    @Override
    public int getSaveCount() {
        return this.states.size();
    }

    @Override
    public int getWidth() {
        return (int) this.clipBounds.width();
    }

    @Override
    public boolean quickReject(float left, float top, float right, float bottom) {
        return rejectRect(left, top, right, bottom);
    }

    @Override
    public boolean quickReject(float left, float top, float right, float bottom, Canvas.EdgeType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        return rejectRect(left, top, right, bottom);
    }

    @Override
    public boolean quickReject(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        path.computeBounds(this.scratchBounds, true);
        return rejectRect(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom);
    }

    @Override
    public boolean quickReject(Path path, Canvas.EdgeType type) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(type, "type");
        path.computeBounds(this.scratchBounds, true);
        return rejectRect(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom);
    }

    @Override
    public boolean quickReject(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        return rejectRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public boolean quickReject(RectF rect, Canvas.EdgeType type) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(type, "type");
        return rejectRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Restores the most recent save. With no outstanding save this asks for index 0, and
     * restoreState throws.
     */
    @Override
    public void restore() {
        restoreState(getSaveCount() - 1);
    }

    /**
     * The count returned by save is the stack index it pushed, so it can be passed straight back
     * here.
     */
    @Override
    public void restoreToCount(int saveCount) {
        restoreState(saveCount);
    }

    /**
     * save and every saveLayer variant only push the transform and clip. Layer bounds, paint,
     * alpha and flags are ignored.
     */
    @Override
    public int save() {
        return pushState();
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, Paint paint) {
        return pushState();
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, Paint paint, int saveFlags) {
        return pushState();
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint) {
        return pushState();
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
        return pushState();
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return pushState();
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
        return pushState();
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        return pushState();
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return pushState();
    }

    /**
     * A negative factor flips the mirror flag on its axis. Example: scale(-1, 1) applied twice
     * sets mirrorX and then clears it again, and scaleX stays the same.
     */
    @Override
    public void scale(float sx, float sy) {
        // Negative scales are tracked as mirroring; only the magnitude is kept.
        if (sx < 0.0f) {
            this.mirrorX = !this.mirrorX;
        }
        if (sy < 0.0f) {
            this.mirrorY = !this.mirrorY;
        }
        // Only the magnitude is multiplied in, since the sign is carried by the mirror flags.
        this.scaleX *= Math.abs(sx);
        this.scaleY *= Math.abs(sy);
    }

    /**
     * No backing bitmap is needed, so the call is ignored.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
    }

    /**
     * Offsets are scaled by the current scale, because translateX and translateY are kept in
     * scaled units. Example: with scaleX 2, translate(10, 0) adds 20.
     */
    @Override
    public void translate(float dx, float dy) {
        this.translateX += dx * this.scaleX;
        this.translateY += dy * this.scaleY;
    }
}
