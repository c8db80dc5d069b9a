/*
 * Parses one JSON entry describing a value fed to a Talos particle effect. The value is either a
 * fixed three-number value or a position, rotation, transparency or colour taken from a named
 * Spine bone. EffectPlayer reads these entries on every update and sets the scale from the bone's
 * world X scale before reading the offsets.
 */
package app.particles;

import com.badlogic.gdx.utils.JsonValue;
import com.talosvfx.talos.runtime.values.NumericalValue;

import com.badlogic.gdx.math.Vector2;

public class EffectAttachment {

    public enum AttachmentMode {
        STATIC, // fixed value read from the JSON
        ATTACHED // follows a skeleton bone
    }

    public enum AttachmentType {
        POSITION,
        ROTATION,
        TRANSPARENCY,
        COLOR
    }

    public NumericalValue value = new NumericalValue();
    public AttachmentMode type;
    public Vector2 offset;
    public AttachmentType attachmentType = AttachmentType.POSITION;
    public String boneName;
    public int slotId = 0;
    public float scale = 1F;

    public EffectAttachment (JsonValue jsonData) {
        // Missing slotId becomes -1, which replaces the field's initial 0.
        slotId = jsonData.getInt("slotId", -1);
        // A missing type means STATIC. A name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        type = AttachmentMode.valueOf(jsonData.getString("type", AttachmentMode.STATIC.name()));
        if(type == AttachmentMode.ATTACHED) {
            attachmentType = AttachmentType.valueOf(jsonData.getString("attachmentType", attachmentType.name()));
            boneName = jsonData.getString("boneName");
            // Only attached entries set offset, and they need an "offset" object, so getOffsetX
            // and getOffsetY apply only to them.
            offset = new Vector2(jsonData.get("offset").getFloat("x", 0F),
                    jsonData.get("offset").getFloat("y", 0F));
        } else {
            JsonValue x = jsonData.get("value");
            // Static entries need a "value" array with at least three numbers.
            value.set(x.get(0).asFloat(), x.get(1).asFloat(), x.get(2).asFloat());
        }

    }

    public AttachmentType getAttachmentType() {
        return attachmentType;
    }

    public String getBoneName() {
        return boneName;
    }

    public int getSlotId() {
        return slotId;
    }

    public NumericalValue getValue() {
        return value;
    }
    /**
     * For example, an x offset of 10 with scale 2 returns 20.
     */
    public float getOffsetX() {
        return offset.x * scale;
    }
    public float getOffsetY() {
        return offset.y * scale;
    }
    public boolean isStatic() {
        return type == AttachmentMode.STATIC;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
