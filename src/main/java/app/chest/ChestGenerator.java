package app.chest;

/**
 * Builds a chest's contents; one implementation per chest id (see {@link ChestFactory}).
 */
public interface ChestGenerator {

    Chest generate();
}
