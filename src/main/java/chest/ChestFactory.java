/*
 * Resolves a chest id to a builder and returns the chest it builds; only tutorial-chest and
 * shop-master-chest are known.
 */
package chest;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class ChestFactory {
    public static Chest create(String chestId) {
        ChestBuilder builder = null;

        if (chestId.equals("tutorial-chest")) builder = new TutorialChestBuilder();
        if (chestId.equals("shop-master-chest")) builder = new RandomMasterChestBuilder();

        // Unknown ids throw GdxRuntimeException; a null id fails earlier with a
        // NullPointerException from equals.
        if (builder == null) throw new GdxRuntimeException("Trying to resolve chest , do not exists, id = " + chestId);

        return builder.build();
    }
}
