/*
 * Contract for producing a new Chest; ChestFactory picks the implementation by id.
 */
package chest;

public interface ChestBuilder {
    Chest build();
}
