package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the VIP dialog and reports "fanhui" when a callback is present.
 */
class VipCloseListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;

    VipCloseListener(Dialog dialog, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, so the callback can open another dialog, such as the
        // pay dialog.
        dialog.dismiss();
        if (callback != null) {
            // checked is always true on close.
            callback.onAction("fanhui", true);
        }
    }
}
