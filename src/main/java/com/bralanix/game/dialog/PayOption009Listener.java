/*
 * Starts purchase code "009" on a tap through Dialogs.payByCode, leaving the menu open and passing
 * the callback on without a null check.
 */
package com.bralanix.game.dialog;

import android.content.Context;
import android.view.View;

class PayOption009Listener implements View.OnClickListener {
    private final Context context;
    private final Dialogs.DialogCallback callback;

    PayOption009Listener(Context context, Dialogs.DialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Dialogs.payByCode(context, callback, "009");
    }
}
