package com.bralanix.game.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * The "back to game" button reports "exit_game", not "fanhui"; receivers must treat it
 * accordingly.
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
            callback.onAction("exit_game", true);
        }
    }
}
