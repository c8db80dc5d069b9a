/*
 * Event holding the BaseDialog it concerns, read and written through its accessors.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.ui.dialogs.BaseDialog;

public class DialogOpenEvent extends Event {

    private BaseDialog baseDialog;

    public BaseDialog getBaseDialog() {
        return baseDialog;
    }

    public void setBaseDialog(BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
    }
}
