/*
 * Callbacks, keyed by item id, for selecting, upgrading and removing an item.
 */
package com.dralevia.digdeep.ui.dialogs;

public interface ManagerDialogListener {
	void onItemSelected (String itemId);
	void onItemUpgraded (String itemId);
	void onItemRemoved (String itemId);
}
