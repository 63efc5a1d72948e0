/*
 * Click listener that closes a given dialog and then, when a callback was supplied, reports the
 * action "fanhui" with true to it.
 */
package com.bralanix.game.bonus;

import android.app.Dialog;
import android.view.View;

import com.bralanix.game.dialog.Dialogs.DialogCallback;

class DialogCloseListener implements View.OnClickListener {

    private final Dialog dialog;
    private final DialogCallback listener;

    DialogCloseListener(Dialog dialog, DialogCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the callback runs with the dialog already closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onAction("fanhui", true);
        }
    }

}
