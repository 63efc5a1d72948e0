package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * The "back to game" button closes settings and reports "fanhui", the same as close, so the game
 * resumes.
 */
class SettingBackGameListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;

    SettingBackGameListener(Dialog dialog, Dialogs.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onAction("fanhui", true);
        }
    }
}
