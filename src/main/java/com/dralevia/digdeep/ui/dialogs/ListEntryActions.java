/*
 * Callbacks that act on list entries, each identified by a string id.
 */
package com.dralevia.digdeep.ui.dialogs;

public interface ListEntryActions {
	void addItem(String id);

	void updateItem(String id);

	void remove(String id);
}
