package app.canvas;

import util.ClassFinder;

/**
 * Equivalente a {@link EditTextSpec}, mas somente para o {@code TextInputEditText}.
 */
public final class TextInputEditTextSpec extends EditTextSpec {
    /**
     * Looked up by name, so this class builds without the Material library as a dependency.
     */
    public final nc.b_2<?> textInputEditTextClass = ClassFinder.forName("com.google.android.material.textfield.TextInputEditText");

    @Override
    public nc.b_2<?> getTargetClass() {
        return textInputEditTextClass;
    }
}
