/*
 * Callback that hands a single GameMode value to its implementer.
 */
package app.reward;

import com.dralevia.digdeep.managers.GameMode;

public interface ResultCallback {
    void onResult(GameMode  gameMode);
}
