/*
 * Builds a fixed chest: capacity 100, limit 25, and 20 each of iron and coal.
 */
package chest;

public class TutorialChestBuilder implements ChestBuilder {
    private Chest chest;

    @Override
    public Chest build() {
        chest = new Chest();
        chest.setCapacity(100);
        chest.setLimit(25);

        chest.addItem("iron", 20);
        chest.addItem("coal", 20);

        return chest;
    }
}
