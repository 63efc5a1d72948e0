/*
 * Closes its dialog on a tap of the view it is attached to and notifies no one.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

class NewGuideDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    NewGuideDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
