/*
 * Holds the JSON settings for one effect bound to an animation. These are the Talos effect name,
 * the standalone and draw-behind flags, a position attachment, a list of value attachments, and
 * start and complete event names.
 */
package app.particles;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class EffectData {

    public EffectAttachment positionAttachment;
    public Array<EffectAttachment> attachments;
    public String effectName;
    public boolean standalone;
    public boolean behind;
    public String startEvent;
    public String completeEvent;

    public EffectData (JsonValue jsonData) {
        attachments = new Array<>();
        effectName = jsonData.getString("effectName");
        behind = jsonData.getBoolean("isBehind", false);
        standalone = jsonData.getBoolean("isStandalone", false);
        JsonValue bx_slotId = jsonData.get("positionAttachment");
        JsonValue bx_listAttached = jsonData.get("valueAttachments");

        // "positionAttachment" is required, and each entry of "valueAttachments" is parsed in
        // order.
        positionAttachment = new EffectAttachment(bx_slotId);

        for (JsonValue data : bx_listAttached) {
            attachments.add(new EffectAttachment(data));
        }
        startEvent = jsonData.getString("startEvent");
        completeEvent = jsonData.getString("completeEvent");
    }

}
