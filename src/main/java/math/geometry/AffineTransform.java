/*
 * A mutable 2D affine transform held as the top two rows of a 3x3 matrix whose last row is 0 0 1.
 * Each operation changes the fields in place and returns this, so calls can be chained.
 * setTransform overwrites the fields from a position, rotation and scale. translate shifts the
 * origin along the transform's own axes. multiply premultiplies by another transform.
 */
package math.geometry;

import java.io.Serializable;

public final class AffineTransform implements Serializable {

    private static final long serialVersionUID = 1524569123485049187L;

    /**
     * The values of the transform matrix (in row-major order).
     */
    public float scaleX = 1f, shearX = 0f, translateX = 0f;
    public float shearY = 0f, scaleY = 1f, translateY = 0f;


    public AffineTransform multiply(AffineTransform worldTransform) {
        // All twelve inputs are copied to locals before any field is written, so the result stays
        // correct even when the argument is this.
        float mzm0 = worldTransform.scaleX, mzm1 = worldTransform.shearX, mzm2 = worldTransform.translateX;
        float mzm3 = worldTransform.shearY, mzm4 = worldTransform.scaleY, mzm5 = worldTransform.translateY;

        float vm0 = scaleX, vm1 = shearX, vm2 = translateX;
        float vm3 = shearY, vm4 = scaleY, vm5 = translateY;

        float t0 = mzm0 * vm2 + mzm1 * vm5 + mzm2;
        float t1 = mzm3 * vm2 + mzm4 * vm5 + mzm5;

        this.scaleX = mzm0 * vm0 + mzm1 * vm3;
        this.shearX = mzm0 * vm1 + mzm1 * vm4;
        this.translateX = t0;

        this.shearY = mzm3 * vm0 + mzm4 * vm3;
        this.scaleY = mzm3 * vm1 + mzm4 * vm4;
        this.translateY = t1;

        return this;
    }

    public AffineTransform setTransform(float x, float y, float rotation, float scaleX, float scaleY) {
        this.translateX = x;
        this.translateY = y;

        if (rotation == 0) {
            this.scaleX = scaleX;
            this.shearX = 0f;
            this.shearY = 0f;
            this.scaleY = scaleY;
        } else {
            final float sin = RandomUtils.sin(rotation);
            final float cos = RandomUtils.cos(rotation);
            // With cos 0 and sin 1, a quarter turn, this gives scaleX 0, shearX -scaleY, shearY
            // scaleX and scaleY 0.
            this.scaleX = cos * scaleX;
            this.shearX = -sin * scaleY;
            this.shearY = sin * scaleX;
            this.scaleY = cos * scaleY;
        }
        return this;
    }

    public AffineTransform translate(float x, float y) {
        // Example: with scaleX 2, scaleY 1 and no shear, translate(3, 4) adds 6 to translateX and
        // 4 to translateY.
        this.translateX += this.scaleX * x + this.shearX * y;
        this.translateY += this.shearY * x + this.scaleY * y;

        return this;
    }

    @Override
    public String toString() {
        return "[" + scaleX + "|" + shearX + "|" + translateX + "]\n[" + shearY + "|" + scaleY + "|" + translateY + "]\n[0.0|0.0|1.0]";
    }
}
