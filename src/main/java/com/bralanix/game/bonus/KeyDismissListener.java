/*
 * Key listener for a dialog: releasing the back key dismisses the dialog, reports "fanhui" with
 * true to the optional callback and consumes the event; every other key event returns false.
 */
package com.bralanix.game.bonus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bralanix.game.dialog.Dialogs.DialogCallback;

class KeyDismissListener implements DialogInterface.OnKeyListener {

    private final DialogCallback listener;

    KeyDismissListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode,
            final KeyEvent event) {
        // Matching only ACTION_UP makes one back press act once rather than on both its down and
        // up events.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (listener != null) {
                listener.onAction("fanhui", true);
            }
            return true;
        }
        return false;
    }

}
