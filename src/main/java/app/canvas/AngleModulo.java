package app.canvas;

import gc.Function2;
import hc.Lambda;

/** Floating-point modulo whose result always has the sign of the divisor. */
public final class AngleModulo extends Lambda implements Function2 {
    public static final AngleModulo INSTANCE = new AngleModulo();
    public AngleModulo() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        float floatValue = ((Number) obj).floatValue();
        float floatValue2 = ((Number) obj2).floatValue();
        // Java % keeps the dividend's sign. Adding the divisor and applying % again turns -10 mod
        // 360 into 350.
        return Float.valueOf(((floatValue % floatValue2) + floatValue2) % floatValue2);
    }
}
