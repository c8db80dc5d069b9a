/*
 * Tag interface implemented by CloudSaveDialog and SaveFoundDialog; it declares no members.
 */
package com.dralevia.digdeep.ui.dialogs;

public interface SaveDialogMarker {
}
