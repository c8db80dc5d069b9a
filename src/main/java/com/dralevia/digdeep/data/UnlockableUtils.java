/*
 * Fetches an unlockable's data by asking its type for the entry matching its id.
 */
package com.dralevia.digdeep.data;

public final class UnlockableUtils {
	public static Object getData(IUnlockable unlockable, Class<?> expected) {
		return unlockable.type().getDataById(expected, unlockable.id());
	}
}
