package ads.mediation.extras;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.ads.mediation.e_2;

import java.util.HashMap;

/**
 * Holds extra objects by key.
 */
@Deprecated
public final class ExtrasHolder implements e_2 {

    /**
     * Starts empty and nothing here adds to it, so every lookup returns null unless entries are
     * added elsewhere.
     */
    private final HashMap<String, Object> extras = new HashMap<String, Object>();

    /**
     * Retrieves the extra associated with the given key. Returns null if no extra exists for the
     * given key.
     */
    @RecentlyNullable
    public Object getExtra(@RecentlyNonNull final String key) {
        // A missing key and a key mapped to null both return null and cannot be told apart.
        return extras.get(key);
    }
}
