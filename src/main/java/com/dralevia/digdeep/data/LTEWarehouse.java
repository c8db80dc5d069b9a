/*
 * Warehouse that announces material changes through the EventManager. Every addMaterial fires an
 * LTEWarehouseChangeEvent with the material, the change and the resulting amount. Because spend
 * goes through addMaterial, spends fire it too, while setMaterial fires it only when asked.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.userdata.WarehouseUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;

public class LTEWarehouse extends AbstractWarehouse {

    public LTEWarehouse(WarehouseUserData warehouseUserData) {
        super(warehouseUserData);
    }

    @Override
    public void addMaterial(String material, int amount) {
        // Stores the change first so that the final amount read below already includes it; adding
        // -2 to 5 reports a change of -2 and a final amount of 3.
        super.addMaterial(material, amount);

        LTEWarehouseChangeEvent e = EventManager.getInstance().obtainEvent(LTEWarehouseChangeEvent.class);
        e.setMaterial(material);
        e.setChangeAmount(amount);
        e.setFinalAmount(warehouseUserData.getMaterialAmount(material));

        EventManager.getInstance().fireEvent(e);
    }

    public boolean canAffordMaterials(ObjectIntMap<String> materials) {
        // An empty requirement map is always affordable; any material whose stock is below its
        // required count makes the result false.
        if (materials.size > 0) {
            for (ObjectIntMap.Entry<String> requiredMaterial : materials) {
                if (getMaterialAmount(requiredMaterial.key) < requiredMaterial.value) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setMaterial(String material, int amount, boolean fireChange) {
        // The old amount is read before it is overwritten so the event can report the difference;
        // for example, setting 10 to 4 gives a change of -6.
        int oldAmount = warehouseUserData.getMaterialAmount(material);
        warehouseUserData.setMaterial(material, amount);

        if (fireChange) {
            LTEWarehouseChangeEvent e = EventManager.getInstance().obtainEvent(LTEWarehouseChangeEvent.class);
            e.setMaterial(material);
            int change = amount - oldAmount;
            e.setChangeAmount(change);
            e.setFinalAmount(amount);

            EventManager.getInstance().fireEvent(e);
        }
    }

    public void spendMaterials(ObjectIntMap<String> materials) {
        // Each entry is spent in turn through spend, which throws at the first missing or short
        // material after earlier ones have already been deducted.
        for (int i = 0; i < materials.keys().toArray().size; i++) {
            String mat = materials.keys().toArray().get(i);
            Integer num = materials.get(mat, 0);
            spendMaterial(mat, num);
        }
    }

    public void spendMaterial(String materialId, Integer num) {
        spend(materialId, num);
    }

}
