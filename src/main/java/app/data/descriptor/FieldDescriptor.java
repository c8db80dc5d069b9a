/*
 * Represents a named field plus a map of extra properties keyed by class, as an immutable value
 * object. Instances come only from of, which always attaches an empty map, so two descriptors with
 * the same name are equal and hash alike. equals, hashCode and toString all read both fields,
 * keeping equality consistent with hashing.
 */
package app.data.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    /**
     * Private so that of is the only way to create an instance.
     */
    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
    }

    @Override
    public int hashCode() {
        // Combines both fields the way equals compares them, so equal descriptors always share a
        // hash; for example an empty map adds its hash 0, leaving 31 times the name's hash.
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    public static FieldDescriptor of(String name) {
        // Reuses the shared immutable empty map instead of allocating one per call.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        // Prints only the map's values, so the class keys do not appear in the output.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

}
