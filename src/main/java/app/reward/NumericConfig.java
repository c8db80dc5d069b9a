/*
 * Contract for a value that an implementer exposes both as a long and as a float.
 */
package app.reward;

public interface NumericConfig {
    
    long getLongValue();

    float getFloatValue();
}
