/*
 * Background table that leaves its show and hide behavior to subclasses.
 */
package app.ui.cards;

import com.dralevia.digdeep.utils.BackgroundTable;

public abstract class AnimatedPanel extends BackgroundTable {

    public abstract void show();
    public abstract void hide();

}
