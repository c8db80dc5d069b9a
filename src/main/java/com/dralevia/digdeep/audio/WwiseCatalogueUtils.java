/*
 * Builds a map from constant name to value that covers every public static long field of
 * WwiseCatalogue and its nested classes, and answers name lookups from that map. The first
 * getInstance call creates the instance and runs the reflection walk, and later calls reuse the
 * same map.
 */
package com.dralevia.digdeep.audio;

import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.badlogic.gdx.utils.reflect.ClassReflection;

public final class WwiseCatalogueUtils {
    private static WwiseCatalogueUtils wwiseCatalogueUtil;

    private final ObjectMap<String, Long> AUDIO_RESOURCES_MAP = new ObjectMap<>();

    public WwiseCatalogueUtils() throws ReflectionException {
        initResources(WwiseCatalogue.class);
    }

    /**
     * The first call builds the map and can throw ReflectionException; later calls return the
     * stored instance.
     */
    public static WwiseCatalogueUtils getInstance() throws ReflectionException {
        if (wwiseCatalogueUtil == null) {
            wwiseCatalogueUtil = new WwiseCatalogueUtils();
        }
        return wwiseCatalogueUtil;
    }

    // Collects every static long constant of the class and its nested classes by field name
    private void initResources(Class c) throws ReflectionException {
        // getFields lists public fields only, so a non-public constant would not be collected.
        Field[] fields = ClassReflection.getFields(c);
        for (Field field : fields) {
            // Only primitive long fields qualify; Long, int or instance fields are skipped.
            if (field.isStatic() && long.class.equals(field.getType()) ) {
                // get(null) works because the field is static, and the value comes back boxed.
                Long value = (Long) field.get(null);
                // A name already present is overwritten.
                AUDIO_RESOURCES_MAP.put(field.getName(), value);
            }
        }
        // The recursion descends through every nesting level; for WwiseCatalogue it visits the six
        // nested classes once each.
        Class[] declaredClasses = c.getDeclaredClasses();
        if(declaredClasses != null && declaredClasses.length > 0) {
            for(Class cch: declaredClasses) {
                initResources(cch);
            }
        }
    }
    
    public long getAudioResourceByName(String resName) {
        // An unknown name makes get return null, and unboxing that null to long throws
        // NullPointerException.
        return AUDIO_RESOURCES_MAP.get(resName);
    }
}
