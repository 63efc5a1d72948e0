/*
 * Closes the shared dialog and starts purchase code "011" through Dialogs.payByCode.
 */
package com.bralanix.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class SharedSubmitListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Dialogs.DialogCallback callback;
    private final Context context;

    SharedSubmitListener(Dialog dialog, Dialogs.DialogCallback callback, Context context) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the dialog closes whether or not a purchase follows.
        dialog.dismiss();
        // With a null callback, the tap only dismisses and no purchase starts.
        if (callback != null) {
            Dialogs.payByCode(context, callback, "011");
        }
    }
}
