/*
 * Extends AbstractWarehouse so that material changes fire a WarehouseChangeEvent through
 * EventManager, carrying the material, the change and the resulting amount.
 */
package com.dralevia.digdeep.data;

import com.dralevia.digdeep.data.userdata.WarehouseUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.WarehouseChangeEvent;

public class Warehouse extends AbstractWarehouse {

	@Override
	public void addMaterial (String material, int amount) {
		super.addMaterial(material, amount);

		WarehouseChangeEvent warehouseChangeEvent = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
		warehouseChangeEvent.setMaterial(material);
		warehouseChangeEvent.setChangeAmount(amount);
		// Read after the base class has applied the change, so the event carries the new total
		// while the change amount is the requested one.
		warehouseChangeEvent.setFinalAmount(warehouseUserData.getMaterialAmount(material));
		EventManager.getInstance().fireEvent(warehouseChangeEvent);
	}

	@Override
	public void setMaterial (String material, int amount, boolean fireEvent) {
		// The old amount is read before overwriting so the change can be derived: going from 30 to
		// 50 fires a change of 20 and a final amount of 50. Passing false for fireEvent updates
		// the amount silently.
		int currAmount = warehouseUserData.getMaterialAmount(material);
		warehouseUserData.setMaterial(material, amount);

		if(fireEvent) {
			WarehouseChangeEvent warehouseChangeEvent = EventManager.getInstance().obtainEvent(WarehouseChangeEvent.class);
			warehouseChangeEvent.setMaterial(material);
			warehouseChangeEvent.setChangeAmount(amount - currAmount);
			warehouseChangeEvent.setFinalAmount(amount);
			EventManager.getInstance().fireEvent(warehouseChangeEvent);
		}
	}


	public Warehouse (WarehouseUserData userData) {
		super(userData);
	}
}
