/*
 * Swallows both the press and the release of the back key so the dialog ignores it, while every
 * other key keeps its default handling.
 */
package com.bralanix.game.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
