/*
 * Predicate that is true for a NodeVisitor whose getViewClass returns null, returned boxed as a
 * Boolean.
 */
package app.canvas;

import gc.Function1;
import hc.Intrinsics;
import hc.Lambda;
import ua.NodeVisitor;

public final class NullViewClassFilter extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final NullViewClassFilter INSTANCE = new NullViewClassFilter();

    public NullViewClassFilter() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        NodeVisitor visitor = (NodeVisitor)value;
        Intrinsics.checkNotNullParameter(visitor, "it");
        return visitor.getViewClass() == null;
    }
}
