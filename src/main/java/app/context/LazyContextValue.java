/*
 * Reads a string from the Android context through ContextValues on the first getValue call and
 * returns that cached result afterwards; a null result is cached too and is not read again.
 */
package app.context;

import app.util.ContextValues;

import android.content.Context;

public class LazyContextValue implements ValueProvider {
    private final Context context;
    private String cachedValue;
    private boolean loaded = false;

    public LazyContextValue(Context context) {
        this.context = context;
    }

    @Override
    public String getValue() {
        if (!loaded) {
            cachedValue = ContextValues.read(context);
            loaded = true; // Mark as loaded
        }
        return cachedValue != null ? cachedValue : null; // Return the cached value or null
    }
}
