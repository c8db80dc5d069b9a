/*
 * Wraps TextureAtlas with a name-to-region HashMap built once in the constructor, so findRegion is
 * a single hash lookup instead of a scan of the region list.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class NamedTextureAtlas extends TextureAtlas{

    HashMap<String, AtlasRegion> regionsByName;

    public NamedTextureAtlas (TextureAtlasData data) {
        super(data);
        indexRegions();
    }

    private void indexRegions () {
        Array<AtlasRegion> regions = getRegions();
        regionsByName = new HashMap<>(regions.size);
        for (int i = 0, n = regions.size; i < n; i++) {
            // If two regions share a name, the first one wins.
            if (!regionsByName.containsKey(regions.get(i).name)) regionsByName.put(regions.get(i).name, regions.get(i));
        }
    }

    /**
     * Returns null for an unknown name; regions added after construction are not in the map.
     */
    @Override
    public AtlasRegion findRegion (String name) {
        return regionsByName.get(name);
    }
}
