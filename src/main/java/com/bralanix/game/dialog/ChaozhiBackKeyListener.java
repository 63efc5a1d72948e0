/*
 * Closes the Chaozhi dialog when the back key is released, then reports "fanhui" to the callback
 * if one was given.
 */
package com.bralanix.game.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChaozhiBackKeyListener implements DialogInterface.OnKeyListener {

    private final Dialogs.DialogCallback callback;

    ChaozhiBackKeyListener(Dialogs.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles each press once, and the down event falls through with
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            v.dismiss();
            if (callback != null) {
                callback.onAction("fanhui", true);
            }
            // Consuming the release keeps the dialog's own back handling from also acting on it.
            return true;
        }

        return false;
    }
}
