package reflect.inject;

/**
 * Hands out an object of the requested class, with the result typed to match the argument.
 */
public interface Provider {

    <T> T getInstance(Class<T> clazz);

}
