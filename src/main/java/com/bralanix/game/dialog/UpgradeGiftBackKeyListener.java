/*
 * Closes the upgrade-gift dialog when the back key is released, then reports "fanhui" to the
 * callback if one was given.
 */
package com.bralanix.game.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UpgradeGiftBackKeyListener implements DialogInterface.OnKeyListener {
    private final Dialogs.DialogCallback callback;

    UpgradeGiftBackKeyListener(Dialogs.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles each press once, and the down event falls through with
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (callback != null) {
                callback.onAction("fanhui", true);
            }
            // Consuming the release keeps the dialog's own back handling from also acting on it,
            // so each press closes and reports once.
            return true;
        }

        return false;
    }
}
