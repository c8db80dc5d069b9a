/*
 * Builds a fixed starter chest: capacity 100, duration 25, and 20 each of iron and coal.
 */
package app.chest;

public class TutorialChest implements ChestGenerator {

    private Chest chest;

    @Override
    public Chest generate() {
        chest = new Chest();

        chest.setCapacity(100);
        chest.setDuration(25);

        chest.addItem("iron", 20);

        chest.addItem("coal", 20);

        return chest;
    }
}
