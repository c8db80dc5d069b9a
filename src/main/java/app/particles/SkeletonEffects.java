/*
 * Parses a skeleton's effect-binding JSON into a two-level map from skin name to animation name to
 * a list of EffectData. Callers then look up the effects bound to a given skin and animation.
 */
package app.particles;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SkeletonEffects  {

    public ObjectMap<String, ObjectMap<String, Array<EffectData>>> bindings;
    public String skeletonName;

    public SkeletonEffects(JsonValue jsonData) {
        bindings = new ObjectMap<>();
        JsonValue boneness = jsonData.get("skeleton");
        skeletonName = boneness.getString("skeletonName");
        for(JsonValue info: boneness.get("boundEffects")) {
            String skinName = info.getString("skin");
            String animationName = info.getString("animation");
            JsonValue dataByxx = info.get("data");
            EffectData data = new EffectData(dataByxx);
            // Inner maps and lists are created on first use. Several entries for the same skin and
            // animation add up in file order.
            if(!bindings.containsKey(skinName)) {
                bindings.put(skinName, new ObjectMap<String, Array<EffectData>>());
            }
            if(!bindings.get(skinName).containsKey(animationName)) {
                bindings.get(skinName).put(animationName, new Array<EffectData>());
            }
            bindings.get(skinName).get(animationName).add(data);
        }

    }

    /**
     * Returns null when either the skin or the animation has no bindings.
     */
    public Array<EffectData> getBindings(String skinName, String animationName) {
        ObjectMap<String, Array<EffectData>> bySkin = bindings.get(skinName);
        return bySkin == null ? null : bySkin.get(animationName);
    }

    /**
     * Returns the live map, not a copy.
     */
    public ObjectMap<String, ObjectMap<String, Array<EffectData>>> getBoundEffects() {
        return bindings;
    }

}
