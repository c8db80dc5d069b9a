/*
 * Fetches an unlockable's data by passing its id and the requested class to its type's lookup.
 */
package com.dralevia.digdeep.data;

public final class UnlockableDataUtils {

	public static Object getUnlockableData(IUnlockable iUnlockable, Class klass) {
		return iUnlockable.type().getDataById(klass, iUnlockable.id());
	}

}
