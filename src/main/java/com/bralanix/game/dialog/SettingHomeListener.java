/*
 * Dismisses the settings dialog and reports "back_homePage" instead of "fanhui", which is how the
 * caller tells this button from close.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

class SettingHomeListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;

    SettingHomeListener(Dialog dialog, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is already gone when the callback runs.
        dialog.dismiss();
        if (callback != null) {
            callback.onAction("back_homePage", true);
        }
    }
}
