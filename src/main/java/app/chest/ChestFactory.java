/*
 * Picks a generator by chest id and returns a newly built chest. Any id other than tutorial-chest
 * or shop-master-chest throws GdxRuntimeException naming the id.
 */
package app.chest;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class ChestFactory {

    public static Chest createChest(String id) {
        ChestGenerator generator = null;

        if(id.equals("tutorial-chest")) {
            generator = new TutorialChest();
        }

        if(id.equals("shop-master-chest")) {
            generator = new MasterChest();
        }

        if(generator == null) {
            throw new GdxRuntimeException("Trying to resolve chest , do not exists, id = " + id);
        }

        return generator.generate();
    }
}
