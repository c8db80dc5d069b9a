/*
 * Particle component that holds a minimum and a maximum particle count and reads them from and
 * writes them to JSON under matching keys.
 */
package particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import components.ParticleComponent;

public abstract class ParticleCountSettings extends ParticleComponent {
    /**
     * The minimum defaults to 0 and the maximum to 4 until read overwrites them.
     */
    public int minParticleCount;
    public int maxParticleCount = 4;
    @Override
    public void read (Json json, JsonValue jsonData)
    {
        minParticleCount = (Integer) json.readValue("minParticleCount", int.class, jsonData);
        maxParticleCount = (Integer)json.readValue("maxParticleCount", int.class, jsonData);
    }

    @Override
    public void write(Json json)
    {
        json.writeValue("minParticleCount", minParticleCount);
        json.writeValue("maxParticleCount", maxParticleCount);
    }
}
