/*
 * Declares an empty interface with no members, used as a type tag by dialogs.
 */
package com.dralevia.digdeep.ui.dialogs;

public interface DialogMarker {
}
