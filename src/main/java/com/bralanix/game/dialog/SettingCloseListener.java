/*
 * Dismisses the settings dialog when its close button is tapped, then reports "fanhui" if a
 * callback exists, as the back key does.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

class SettingCloseListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;

    SettingCloseListener(Dialog dialog, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is already gone when the callback runs.
        dialog.dismiss();
        if (callback != null) {
            callback.onAction("fanhui", true);
        }
    }
}
